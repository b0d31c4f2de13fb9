/*
 * Runs a four-choice drill over radical rows 125 to 247. Each question shows one row's column-2
 * text, and four panels show column-1 text from that row and three others. onCreate opens DrillDb,
 * loadRadicals fills a queue of cursor positions whose column 12 is "0", and nextQuestion draws
 * from that queue and fetches three distractors through pickDistractor. The static handleAnswer
 * takes the tapped cursor position and updates the score and progress bars, the AsaApp counters
 * and the database marks. When the queue is empty it appends a summary to the AsaApp logs.
 * saveProgress, called from onPause and onSaveInstanceState, either resets the stored counters or
 * writes them to the radicals table.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import app.drill.Base64Codec;
import app.drill.RadDrillClickListener4;

/**
 * Drill state lives in public fields so the static handleAnswer can read and change it through the
 * instance it is given.
 */
public class RadDrillMnRad2
        extends Activity {
    /**
     * Shared application object. Its mnRad2Correct and mnRad2Answered carry the running counts
     * across instances, and htmlLog and textLog receive the end-of-session summary.
     */
    public AsaApp app;
    /**
     * Counts of answered and correct questions. onCreate seeds both from AsaApp, so a reopened
     * activity continues the same tally.
     */
    public int answeredCount = 0;
    public int correctCount = 0;
    /**
     * Rows of the chosen range from DrillDb.radicalRange. Column 0 is the row id, column 1 feeds
     * the choice panels, column 2 the question text and duplicate checks, and column 12 decides
     * whether a row is queued.
     */
    public Cursor radicalCursor;
    public TKpanel choicePanelFour;
    public TKpanel choicePanelOne;
    public TKpanel choicePanelThree;
    public TKpanel choicePanelTwo;

    /**
     * These are static, so every instance shares them, and decodeString overwrites all three on
     * each call.
     */
    public static byte[] encodedBytes;
    public static byte[] decodedBytes;
    public static String decodedText;
    public TextView examplePanel;
    /**
     * Cursor position last returned by pickDistractor.
     */
    public int distractorIndex;
    public DrillDb dbHelper;
    /**
     * Cursor positions of the four rows, shuffled before being shown in choice panels one to four
     * in that order.
     */
    public int[] choiceOrder;
    /**
     * Column-2 texts of the correct row (slot 0) and the distractors. They are compared to reject
     * duplicate distractors, and a non-empty slot 0 tells saveProgress a question is on screen.
     */
    public String[] choiceTexts;
    public MProgressbar scoreBar;
    public TextView scoreText;
    public MProgressbar progressBar;
    public TextView progressText;
    public Qpanel questionPanel;
    public Button skipButton;
    public View mainPanel;
    public View secondPanel;
    public View thirdPanel;
    public WebView infoWebView;
    public TextView feedbackText;
    public TextView infoText;
    /**
     * Rows of the range the cursor did not return, as a decimal string: for rows 125–247 (123
     * rows) and a 120-row cursor it is "3".
     */
    public String excludedCount;
    public String extraLabel;
    public String extraText;
    /**
     * Tag of the main panel, compared with "tablet", "sw600dp" and "sw720dp" to choose larger text
     * sizes.
     */
    public String screenSize = "";
    public TextView kanjiPanel;
    public TextView meaningPanel;
    public TextView variantsPanel;
    public TextView namePanel;
    public String defaultFlag = "0";
    /**
     * Id of the row in play, kept as text and parsed with Integer.parseInt before each DrillDb
     * call.
     */
    public String currentId = "1";
    public Button nextButton;
    /**
     * Index into the queue list, not a cursor position.
     */
    public int pickedIndex;
    public String progressLabel;
    public int progressPercent = 0;
    public String scoreLabel;
    public int scorePercent = 0;
    public String sampleText;
    public int totalCount = 0;
    public int rangeSize;
    public TextView rangeLabel;
    public String radicalWord;
    /**
     * Cursor position of the right answer for the current question.
     */
    public int correctIndex;
    /**
     * Raw list of cursor positions stored as strings. nextQuestion removes each one it draws, so
     * no row is asked twice in a session.
     */
    public final ArrayList unansweredIndices = new ArrayList();
    /**
     * answered stops a question from being scored twice, canAdvance gates nextQuestion, and
     * hasItems false means the drill is over or could not start.
     */
    public boolean answered = false;
    public boolean canAdvance = true;
    public boolean hasItems = true;
    /**
     * Queue size after the current question was drawn; zero means the question on screen is the
     * last.
     */
    public int remainingCount;

    // Scores the chosen answer; returns true when it was the correct one.
    public static boolean handleAnswer(RadDrillMnRad2 activity, int index) {
        // index is compared with correctIndex and, on a miss, passed to moveToPosition, so callers
        // pass a cursor position, not a panel number.
        activity.skipButton.setVisibility(View.VISIBLE);
        activity.feedbackText.setTextColor(Color.TRANSPARENT);

        // A right answer re-enables nextQuestion. A wrong one leaves canAdvance false, so the user
        // must still tap the right choice before moving on, unless it was the last question.
        if (index == activity.correctIndex) {
            activity.canAdvance = true;
            // Only the first tap on a question changes the counts; later taps skip to setting
            // answered and return the same result.
            if (!activity.answered) {
                int newCorrect = activity.correctCount + 1;
                activity.correctCount = newCorrect;
                int newAnswered = activity.answeredCount + 1;
                activity.answeredCount = newAnswered;
                // Integer division truncates: 7 correct of 9 answered gives 700 / 9 = 77. Progress
                // divides by totalCount, so 10 answered of 123 rows gives 8.
                activity.scorePercent = newCorrect * 100 / newAnswered;
                activity.progressPercent = newAnswered * 100 / activity.totalCount;
                activity.app.mnRad2Correct = activity.correctCount;
                activity.app.mnRad2Answered = activity.answeredCount;
                activity.scoreBar.progress = activity.scorePercent;
                activity.scoreText.setText(new StringBuilder().append(activity.scoreLabel).append("       ")
                        .append(activity.scorePercent).append("  %").toString());
                activity.scoreBar.invalidate();
                activity.progressBar.progress = activity.progressPercent;
                activity.progressText.setText(new StringBuilder().append(activity.progressLabel).append("    ")
                        .append(activity.answeredCount).append("  /  ").append(activity.totalCount).toString());
                activity.progressBar.invalidate();
                // The row is marked done in the database before the end check, whether or not
                // questions remain.
                activity.dbHelper.markMnRadTwoDone(Integer.parseInt(activity.currentId));
                // While the queue still holds entries the method stops here; otherwise it falls
                // through to close the session.
                if (activity.remainingCount != 0) {
                    activity.answered = true;
                    return true;
                }
                activity.canAdvance = true;
                // Closing the session appends the date, the range and the final score to both
                // AsaApp logs, the HTML one with <BR> breaks and the text one with newlines.
                activity.sessionOpen = false;
                Date currentTime = new Date();
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(activity.getApplicationContext());
                activity.app.htmlLog.add(new StringBuilder().append("Date: ").append(dateFormat.format(currentTime))
                        .toString());
                activity.app.textLog.add(new StringBuilder().append("Date: ").append(dateFormat.format(currentTime))
                        .toString());
                activity.app.htmlLog.add(new StringBuilder()
                        .append("<BR>Meaning >> Radical  ").append(activity.rangeStart)
                        .append(" - ").append(activity.rangeEnd)
                        .append(" <BR>").toString());
                activity.app.htmlLog.add(new StringBuilder()
                        .append("Score: ").append(activity.scorePercent).append("  %<BR><BR>").toString());
                activity.app.textLog.add(new StringBuilder()
                        .append("\nMeaning >> Radical  ").append(activity.rangeStart)
                        .append(" - ").append(activity.rangeEnd)
                        .append(" \n").toString());
                activity.app.textLog.add(new StringBuilder()
                        .append("Score:  ").append(activity.scorePercent).append("  %\n\n").toString());
                activity.questionPanel.setTextColor(Color.BLUE);
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP: the three tablet tags get 24 sp and every
                // other tag 18 sp.
                if (!activity.screenSize.equals("tablet") && !activity.screenSize.equals("sw600dp")
                        && !activity.screenSize.equals("sw720dp")) {
                    activity.questionPanel.setTextSize(2, 18.0f);
                } else {
                    activity.questionPanel.setTextSize(2, 24.0f);
                }
                // Picks the end message by excludedCount: none, exactly one, or more, each with
                // its own string resource.
                if (activity.excludedCount.equals("0")) {
                    activity.questionPanel.setText(activity.getString(R.string.over));
                } else if (activity.excludedCount.equals("1")) {
                    activity.questionPanel.setText(new StringBuilder().append(activity.getString(R.string.over)).append("\n( ").append(activity.excludedCount).append(activity.getString(R.string.over_known_excluded)).toString());
                } else {
                    activity.questionPanel.setText(new StringBuilder().append(activity.getString(R.string.over)).append("\n( ").append(activity.excludedCount).append(activity.getString(R.string.over_known_excluded2)).toString());
                }
                activity.feedbackText.setText("");
                activity.nextButton.setVisibility(View.INVISIBLE);
                // With hasItems false, nextQuestion does nothing, and saveProgress resets the
                // counts once the queue is empty.
                activity.hasItems = false;
            }
            activity.answered = true;
            return true;
        }

        // A wrong first tap counts as answered but not correct, so the score falls: 7 correct of
        // 10 answered gives 70.
        if (!activity.answered) {
            int newAnswered2 = activity.answeredCount + 1;
            activity.answeredCount = newAnswered2;
            activity.scorePercent = activity.correctCount * 100 / newAnswered2;
            activity.progressPercent = newAnswered2 * 100 / activity.totalCount;
            activity.app.mnRad2Correct = activity.correctCount;
            activity.app.mnRad2Answered = activity.answeredCount;
            activity.scoreBar.progress = activity.scorePercent;
            activity.scoreText.setText(new StringBuilder().append(activity.scoreLabel).append("    ")
                    .append(activity.scorePercent).append(" %").toString());
            activity.scoreBar.invalidate();
            activity.progressBar.progress = activity.progressPercent;
            activity.progressText.setText(new StringBuilder().append(activity.progressLabel).append("    ")
                    .append(activity.answeredCount).append("  /  ").append(activity.totalCount).toString());
            activity.progressBar.invalidate();
            // currentId still holds the right row's id set by nextQuestion, so the missed row is
            // added to the repeat list and marked done first.
            activity.radicalCursor.moveToPosition(activity.correctIndex);
            activity.dbHelper.addRadicalToRepeatList(Integer.parseInt(activity.currentId));
            activity.dbHelper.markMnRadTwoDone(Integer.parseInt(activity.currentId));
            // Then the row the user wrongly chose is loaded and also added to the repeat list,
            // leaving currentId pointing at that row.
            activity.radicalCursor.moveToPosition(index);
            activity.currentId = activity.radicalCursor.getString(0);
            activity.dbHelper.addRadicalToRepeatList(Integer.parseInt(activity.currentId));
            // Same end check as the right-answer path, and the session-closing steps below match
            // it.
            if (activity.remainingCount != 0) {
                activity.answered = true;
                return false;
            }
            activity.canAdvance = true;
            activity.sessionOpen = false;
            Date currentTime2 = new Date();
            DateFormat dateFormat2 = android.text.format.DateFormat.getDateFormat(activity.getApplicationContext());
            activity.app.htmlLog.add(new StringBuilder().append("Date: ").append(dateFormat2.format(currentTime2))
                    .toString());
            activity.app.textLog.add(new StringBuilder().append("Date: ").append(dateFormat2.format(currentTime2))
                    .toString());
            activity.app.htmlLog.add(new StringBuilder()
                    .append("<BR>Meaning >> Radical  ").append(activity.rangeStart)
                    .append(" - ").append(activity.rangeEnd)
                    .append(" <BR>").toString());
            activity.app.htmlLog.add(new StringBuilder()
                    .append("Score: ").append(activity.scorePercent).append("  %<BR><BR>").toString());
            activity.app.textLog.add(new StringBuilder()
                    .append("\nMeaning >> Radical  ").append(activity.rangeStart)
                    .append(" - ").append(activity.rangeEnd)
                    .append("\n").toString());
            activity.app.textLog.add(new StringBuilder()
                    .append("Score:  ").append(activity.scorePercent).append("  %\n\n").toString());
            activity.questionPanel.setTextColor(Color.BLUE);
            if (!activity.screenSize.equals("tablet") && !activity.screenSize.equals("sw600dp")
                    && !activity.screenSize.equals("sw720dp")) {
                activity.questionPanel.setTextSize(2, 18.0f);
            } else {
                activity.questionPanel.setTextSize(2, 24.0f);
            }
            if (activity.excludedCount.equals("0")) {
                activity.questionPanel.setText(activity.getString(R.string.over));
            } else if (activity.excludedCount.equals("1")) {
                activity.questionPanel.setText(new StringBuilder().append(activity.getString(R.string.over)).append("\n( ").append(activity.excludedCount).append(activity.getString(R.string.over_known_excluded)).toString());
            } else {
                activity.questionPanel.setText(new StringBuilder().append(activity.getString(R.string.over)).append("\n( ").append(activity.excludedCount).append(activity.getString(R.string.over_known_excluded2)).toString());
            }
            activity.feedbackText.setText("");
            activity.nextButton.setVisibility(View.INVISIBLE);
            activity.hasItems = false;
        }
        activity.answered = true;
        return false;
    }

    public String rangeStart;
    public String rangeEnd;
    public int queueSize;
    public boolean sessionOpen = true;

    // Decodes the given text and XORs it with the bytes of the radical label.
    public final String decodeString(String encoded) {
        try {
            encodedBytes = Base64Codec.decode(encoded);
            decodedBytes = new byte[encodedBytes.length];
            byte[] key = radicalWord.getBytes();
            int keyLen = key.length;
            for (int k = 0; k < encodedBytes.length; k++) {
                decodedBytes[k] = (byte) ((encodedBytes[k]) ^ (key[k % keyLen]));
            }
            decodedText = new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            System.out.println(ex.getMessage());
            System.out.println("UnsupportedEncodingException");
        }
        return decodedText;
    }

    public final void nextQuestion() {
        // Does nothing once the drill is over. While the current question has not been answered
        // right, it only shows the pleaseanswer prompt in red.
        if (!this.hasItems) {
            return;
        }
        if (!this.canAdvance) {
            this.feedbackText.setText(com.zalvito.asahikanji.jlpt.R.string.pleaseanswer);
            this.feedbackText.setTextColor(Color.RED);
            this.questionPanel.invalidate();
            return;
        }
        // Cleared here and set back to true only by handleAnswer, on a right answer or at the end
        // of the session.
        this.canAdvance = false;
        Button skipBtn = this.skipButton;
        if (skipBtn != null) {
            skipBtn.setVisibility(View.INVISIBLE);
        }
        // Markers and text slots from the previous question are cleared so the duplicate check
        // starts fresh.
        this.choicePanelOne.showMarker = false;
        this.choicePanelTwo.showMarker = false;
        this.choicePanelThree.showMarker = false;
        this.choicePanelFour.showMarker = false;
        for (int clearIdx = 0; clearIdx < 4; ++clearIdx) {
            this.choiceTexts[clearIdx] = "";
        }

        ArrayList unanswered = this.unansweredIndices;
        this.remainingCount = unanswered.size();
        // With an empty queue it returns with canAdvance already false and the old panels left on
        // screen.
        if (this.remainingCount <= 0) return;
        // Uniform draw over the queue: with 5 entries, Math.random() * 5 truncates to 0 through 4.
        this.pickedIndex = (int) (Math.random() * this.remainingCount);
        String pickedEntry = (String) unanswered.get(this.pickedIndex);
        this.correctIndex = Integer.parseInt(pickedEntry);
        this.choiceOrder[0] = this.correctIndex;
        this.radicalCursor.moveToPosition(this.correctIndex);
        this.choiceTexts[0] = this.radicalCursor.getString(2);
        this.questionPanel.setText(this.radicalCursor.getString(2));
        this.currentId = this.radicalCursor.getString(0);
        // The drawn entry leaves the queue before any answer, so remainingCount counts only the
        // questions still to come.
        unanswered.remove(this.pickedIndex);
        this.remainingCount = unanswered.size();

        this.answered = false;
        int i = 1;
        while (i < 4) {
            this.distractorIndex = this.pickDistractor(this.correctIndex);
            // Redraws while the candidate's column-2 text equals one already held in slots 0 to 2,
            // so the chosen rows carry different question texts.
            while (this.choiceTexts[0].equals( this.sampleText) || this.choiceTexts[1].equals( this.sampleText) || this.choiceTexts[2].equals( this.sampleText)) {
                this.distractorIndex = this.pickDistractor(this.correctIndex);
            }
            this.choiceOrder[i] = this.distractorIndex;
            this.choiceTexts[i] = this.sampleText;
            i++;
        }

        // Each slot swaps with a random slot from 0 to 3, so the right row can land in any panel.
        // correctIndex keeps its cursor position, so scoring does not depend on where it ends up.
        Random rng = new Random();
        for (i = 0; i < 4; ++i) {
            int target = rng.nextInt(4);
            int tempValue = this.choiceOrder[i];
            this.choiceOrder[i] = this.choiceOrder[target];
            this.choiceOrder[target] = tempValue;
        }
        // Panels show column 1 of each row, while the question shows column 2 of the right row.
        this.radicalCursor.moveToPosition(this.choiceOrder[0]);
        this.choicePanelOne.setText(this.radicalCursor.getString(1));
        this.radicalCursor.moveToPosition(this.choiceOrder[1]);
        this.choicePanelTwo.setText(this.radicalCursor.getString(1));
        this.radicalCursor.moveToPosition(this.choiceOrder[2]);
        this.choicePanelThree.setText(this.radicalCursor.getString(1));
        this.radicalCursor.moveToPosition(this.choiceOrder[3]);
        this.choicePanelFour.setText(this.radicalCursor.getString(1));

    }


    /**
     * Draws random positions from 0 to totalCount-1 until one differs from correctPosition, then
     * loads that row's column-2 text into sampleText. The loop ends only with at least two rows,
     * which the 10-row minimum in loadRadicals provides before any question is asked.
     */
    public final int pickDistractor(int correctPosition) {
        int nPosition = (int) (Math.random() * totalCount);
        while (true) {
            if( nPosition != correctPosition) break;
            nPosition = (int) (Math.random() * totalCount);
        }
        this.radicalCursor.moveToPosition(nPosition);
        this.sampleText = this.radicalCursor.getString(2);
        return nPosition;
    }


    public final void loadRadicals() {
        // dbHelper must already be open, as onCreate ensures. startManagingCursor ties the cursor
        // to the activity lifecycle.
        this.radicalCursor = this.dbHelper.radicalRange(this.rangeStart, this.rangeEnd);
        startManagingCursor(this.radicalCursor);
        this.totalCount = this.radicalCursor.getCount();
        // Compares the nominal range size with the number of rows the query returned.
        this.excludedCount = Integer.toString(this.rangeSize -
                this.totalCount);
        this.hasItems = true;
        // With fewer than 10 rows, hasItems becomes false and the queue is left as it was, so
        // onCreate shows the extend_rad message instead of a question.
        if (!(totalCount < 10)) {
        Cursor rc2 = radicalCursor;
        if (rc2 != null) rc2.moveToFirst();
        ArrayList unanswered = this.unansweredIndices;
        unanswered.clear();
        for (int i = 0; i < this.radicalCursor.getCount(); i++) {
            this.radicalCursor.moveToPosition(i);
            // Only rows whose column 12 (d4) is "0" are queued. totalCount still counts every row, so
            // progress is measured against all of them.
            if(this.radicalCursor.getString(12).equals("0")) unanswered.add(String.valueOf(i));
        }
        // Number of queued rows before any draw.
        this.remainingCount = unanswered.size();

        } else
        this.hasItems = false;
    }

    public final void saveProgress() {
        // An empty queue with no question still on screen resets the shared counters so the next
        // session starts at zero. On a fresh instance this also happens when fewer than 10 rows
        // loaded, because the queue was never filled.
        if (this.unansweredIndices.size() == 0 && !(this.hasItems && !"".equals(this.choiceTexts[0]))) {
            this.app.mnRad2Correct = 0;
            this.app.mnRad2Answered = 0;
            this.dbHelper.resetMnRadTwoDone();
            this.dbHelper.zeroMnRadTwoScore(AsaApp.radCardRowId);
        } else {
            // Stores the counts in the row keyed by AsaApp.radCardRowId. onPause and onSaveInstanceState
            // both call this, and they write the same values.
            ContentValues values = new ContentValues();
            // correctCount goes to column d4 and answeredCount to column exkanji. onCreate does
            // not read these back; it takes the counts from AsaApp.
            values.put("d4", Integer.valueOf(this.correctCount));
            values.put("exkanji", Integer.valueOf(this.answeredCount));
            ((SQLiteDatabase) this.dbHelper.db).update("radicals", values, "_id=?", new String[]{String.valueOf(AsaApp.radCardRowId)});
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The layout holds the drill panel m1 and the other panels m2 and m3 that onKeyDown
        // switches between.
        setContentView( R.layout.raddrill4);

        mainPanel = findViewById( R.id.m1);
        secondPanel = findViewById( R.id.m2);
        thirdPanel = findViewById(R.id.m3);

        // The layout must set a tag on m1, because toString is called on it directly.
        this.screenSize = (this.mainPanel.getTag().toString());
        this.rangeLabel = (TextView) findViewById(R.id.rad_range);
        this.infoText = (TextView) findViewById(R.id.i_tx);
        // This resource string is the XOR key decodeString uses.
        this.radicalWord = getString(R.string.rad);
        this.app = (AsaApp)getApplicationContext();
        this.dbHelper = new DrillDb(this);
        // The database is opened before loadRadicals, which queries it at once.
        this.dbHelper.open();

            // The range is fixed here, so rangeSize is 247 - 125 + 1 = 123.
            this.rangeStart = "125";
            this.rangeEnd = "247";

        // The counts carry over through AsaApp, so the bars continue where a previous instance
        // stopped.
        this.answeredCount = this.app.mnRad2Answered;
        this.correctCount = this.app.mnRad2Correct;
        this.rangeSize = Integer.valueOf(this.rangeEnd).intValue() - Integer.valueOf(this.rangeStart).intValue() + 1;
        this.rangeLabel.setText(Integer.toString(Integer.valueOf(this.rangeStart).intValue()) + getString(R.string.to) + Integer.toString(Integer.valueOf(this.rangeEnd).intValue()));


        this.skipButton =  findViewById( R.id.button_on_s);
        // Each listener gets a numeric code: 3 here, 4 to 10 for the buttons and question panel
        // below, and 11, 0, 1 and 2 for the four choice panels.
        this.skipButton.setOnClickListener(new RadDrillClickListener4(this, 3));
        this.loadRadicals();
        Typeface typeface = AsaApp.kanjiTypeface;

        this.choicePanelOne = findViewById(R.id.tkpanel1);
        this.choicePanelOne.setTypeface(typeface);
        this.choicePanelTwo = findViewById(R.id.tkpanel2);
        this.choicePanelTwo.setTypeface(typeface);
        this.choicePanelThree = findViewById(R.id.tkpanel3);
        this.choicePanelThree.setTypeface(typeface);
        this.choicePanelFour = findViewById(R.id.tkpanel4);
        this.choicePanelFour.setTypeface(typeface);
        this.questionPanel = findViewById( R.id.qpanel);
        this.feedbackText = findViewById(R.id.nextrad);
        this.feedbackText.setTextColor(Color.BLUE);
        this.scoreBar = findViewById( R.id.scorebar);
        this.scoreText = findViewById( R.id.score);
        this.scoreLabel = getString(R.string.score);
        this.scoreText.setText(scoreLabel);
        this.progressBar = findViewById( R.id.progressbar);
        this.progressText = findViewById( R.id.progress);
        this.progressLabel = getString(R.string.progress);
        this.progressText.setText(progressLabel);

        this.kanjiPanel =  findViewById( R.id.fkpanel);
        this.kanjiPanel.setTypeface(typeface);
        this.meaningPanel = findViewById( R.id.meaningpanel);
        this.variantsPanel = findViewById( R.id.variants);
        this.variantsPanel.setTypeface(typeface);
        this.namePanel =  findViewById( R.id.namepanel);
        this.examplePanel = findViewById( R.id.expanel);
        this.examplePanel.setTypeface(typeface);

        this.infoWebView = findViewById(R.id.webview);
        this.infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
        this.infoWebView.loadUrl("file:///android_asset/infoRadDrills.html");
        this.infoWebView.getSettings().setBuiltInZoomControls(true);
        // Both arrays must exist before the nextQuestion call below, which writes into them.
        this.choiceTexts = new String[4];
        this.choiceOrder = new int[4];

        if(hasItems) {

            this.hasItems = true;
            // nextQuestion leaves canAdvance false already; the next line keeps that explicit.
            this.nextQuestion();
            this.canAdvance = false;
            // Guards against division by zero: restored counts of 4 correct of 5 give 80, and none
            // answered gives 0.
            if (this.answeredCount > 0) {
                this.scorePercent = this.correctCount * 100 / this.answeredCount;
            } else {
                this.scorePercent = 0;
            }
            if (this.totalCount > 0) {
                this.progressPercent = this.answeredCount * 100 / this.totalCount;
            } else {
                this.progressPercent = 0;
            }
            this.scoreBar.progress = this.scorePercent;

            this.scoreText.setText(scoreLabel + "   " +
                scorePercent +"   %");

            this.progressBar.progress = this.progressPercent;

            this.progressText.setText(progressLabel + "    " +
                answeredCount +  "  /  " + totalCount);

        } else {
            // With no drill, the question panel shows extend_rad at 22 sp on tablet tags or 16 sp
            // otherwise, and the skip button and feedback are hidden.
            this.answered = false;
                this.questionPanel.setTextColor(Color.BLUE);
                if (this.screenSize.equals("tablet") || this.screenSize.equals("sw600dp") || this.screenSize.equals("sw720dp")) {
                    questionPanel.setTextSize(2, 22.0f);
                } else {
                    questionPanel.setTextSize(2, 16.0f);
                }
            this.questionPanel.setText(R.string.extend_rad);
            if (this.skipButton != null) this.skipButton.setVisibility(View.INVISIBLE);
            feedbackText.setTextColor(Color.TRANSPARENT);
        }

        Button buttonReset =  findViewById( R.id.button_on_b);
        buttonReset.setOnClickListener(new RadDrillClickListener4(this, 4));

        Button buttonInfo =  findViewById( R.id.button_on_i);
        buttonInfo.setOnClickListener(new RadDrillClickListener4(this, 5));

        Button bk_back =  findViewById( R.id.bk_button);
        bk_back.setOnClickListener(new RadDrillClickListener4(this, 6));

        Button bk_info_back =  findViewById( R.id.bk_info_button);
        bk_info_back.setOnClickListener(new RadDrillClickListener4(this, 7));


        this.nextButton =  findViewById( R.id.button_on_n);
        this.nextButton.setOnClickListener(new RadDrillClickListener4(this, 8));


        Button buttonRange =  findViewById( R.id.button_on_r);
        buttonRange.setOnClickListener(new RadDrillClickListener4(this, 9));

        this.questionPanel.setOnClickListener(new RadDrillClickListener4(this, 10));
        this.choicePanelOne.setOnClickListener(new RadDrillClickListener4(this, 11));
        this.choicePanelTwo.setOnClickListener(new RadDrillClickListener4(this, 0));
        this.choicePanelThree.setOnClickListener(new RadDrillClickListener4(this, 1));
        this.choicePanelFour.setOnClickListener(new RadDrillClickListener4(this, 2));
        
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes the cursor and the database helper opened in onCreate.
        if (this.radicalCursor != null) {
            this.radicalCursor.close();
        }

        if (this.dbHelper != null) {
            this.dbHelper.close();
        }
    }

@Override
public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is handled here. It first closes the second or third panel and shows the main
		// one; only from the main view does it return RESULT_OK and finish. Returning true
		// consumes the key either way.
		if(keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		if(this.secondPanel.isShown() || this.thirdPanel.isShown()) {
		this.secondPanel.setVisibility(View.GONE);
		this.thirdPanel.setVisibility(View.GONE);
		this.mainPanel.setVisibility(View.VISIBLE);
		} else {
		setResult(RESULT_OK, new Intent());
		finish();
		}
		return true;
}

    @Override
    public final void onPause() {
        super.onPause();
        // Saving on every pause writes the current counts, or resets them, whenever the activity
        // leaves the foreground.
        this.saveProgress();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same values onPause does.
        this.saveProgress();
    }
}
