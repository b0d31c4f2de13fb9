/*
 * Runs a four-choice quiz in which a radical is shown and the user picks its meaning, over the
 * radicals row range 125 to 247 loaded from DrillDb. onCreate restores running counts from AsaApp,
 * loads the rows whose column 6 is "0" into a queue of cursor positions, and shows the first
 * question. showQuestion draws a queued row plus three distinct distractor meanings, and the click
 * listeners pass the chosen row to handleAnswer, which scores it, updates bars and app counters,
 * and writes done and repeat marks to the database. When the queue empties, the result is appended
 * to the app's HTML and text logs, and saveProgress either stores or resets the counts on pause.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import app.drill.Base64Codec;
import app.drill.RadDrillClickListener2;
import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class RadDrillRadMn2 extends Activity {
    /**
     * Cursor row shown in each of the four answer slots, after shuffling.
     */
    public int[] choiceOrder;
    /**
     * Cursor positions, kept as strings, of rows not yet asked in this round; showQuestion removes
     * one per question.
     */
    public final ArrayList<String> pendingIndexes = new ArrayList<>();
    public int correctCount, pickedPos, correctPos, distractorPos;
    public int correctPercent, progressPercent;
    public int totalCount;
    public String currentRadId, rangeStart, rangeEnd, sizeTag;
    public int rangeSize, remaining, qIndex;
    public String[] choiceTexts;
    public String distractorMeaning, radLabel, scoreLabel, cText, bText, excludedCount, knownFlag;
    public String progressLabel;
    public int answeredCount;
    /**
     * answered limits scoring to the first tap on each question; canAnswer gates showQuestion so
     * that a new question needs a correct tap first; hasItems false means no questions remain or
     * none could be loaded.
     */
    public boolean canAnswer, hasItems, notFinished, answered;

    public AsaApp app;
    public TextView rangeLabel, infoText, nextRadText, scoreView, progressView, kanjiPanel, meaningView, nameView, variantsView, expPanel;
    public View firstPanel, secondPanel, thirdPanel;
    public MProgressbar scoreBar, progressBar;
    public Qpanel questionPanel;
    public TKpanel choicePanel1, choicePanel2, choicePanel3, choicePanel4;
    public WebView infoWebView;
    public Cursor cursor;
    public Button showButton, nextButton;
    public DrillDb dbHelper;

    /**
     * canAnswer starts true so the first showQuestion call in onCreate can draw a question.
     */
    public RadDrillRadMn2() {
        knownFlag = "0";
        currentRadId = "1";
        totalCount = 0;
        correctCount = 0;
        answeredCount = 0;
        correctPercent = 0;
        progressPercent = 0;
        answered = false;
        canAnswer = true;
        hasItems = true;
        notFinished = true;
        sizeTag = "";
    }

    /**
     * Returns true only when the tapped row i equals correctPos. Only the first tap per question
     * changes the score, because answered is set on every path that counts. A wrong first tap
     * leaves canAnswer false, so showQuestion prompts until the right choice is tapped. Later taps
     * just show the button and hide the prompt.
     */
    public static boolean handleAnswer(RadDrillRadMn2 drill2, int i) {
        drill2.showButton.setVisibility(View.VISIBLE);
        // Colour 0 is fully transparent, which hides any "please answer" prompt left by
        // showQuestion.
        drill2.nextRadText.setTextColor(0);
        if (i == drill2.correctPos) {
            drill2.canAnswer = true;
            if (!drill2.answered) {
                drill2.correctCount = drill2.correctCount + 1;
                drill2.answeredCount = drill2.answeredCount + 1;
                // Integer percentages: 2 correct out of 3 answered gives 200/3 = 66, and 3
                // answered out of 123 rows gives 300/123 = 2.
                drill2.correctPercent = drill2.correctCount * 100 / drill2.answeredCount;
                drill2.progressPercent = drill2.answeredCount * 100 / drill2.totalCount;
                drill2.app.getClass();
                drill2.app.radMn2Correct = drill2.correctCount;
                drill2.app.radMn2Answered = drill2.answeredCount;
                drill2.scoreBar.progress = drill2.correctPercent;
                TextFormatter.setScoreText(drill2.correctPercent,
                        new StringBuilder().append(drill2.scoreLabel).append("       "), "  %", drill2.scoreView);
                drill2.scoreBar.invalidate();
                drill2.progressBar.progress = drill2.progressPercent;
                TextFormatter.setCountText(new StringBuilder().append(drill2.progressLabel).append("    ")
                        .append(drill2.answeredCount).append("  /  "), drill2.totalCount, drill2.progressView);
                drill2.progressBar.invalidate();
                // Correct first tap: the asked radical is marked done but is not added to the
                // repeat list.
                drill2.dbHelper.markRadMnTwoDone(Integer.parseInt(drill2.currentRadId));
                // remaining was set after this question's row left the queue, so 0 means this was
                // the last question of the round.
                if (drill2.remaining == 0) {
                    drill2.canAnswer = true;
                    drill2.notFinished = false;
                    Date date = new Date();
                    // Uses the device's locale date format for the log lines.
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(drill2.getApplicationContext());
                    ArrayList arrayList = drill2.app.htmlLog;
                    ArrayList arrayList2 = drill2.app.textLog;
                    TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), arrayList);
                    TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), arrayList2);
                    // Appends the same range and score record twice, with BR tags for the HTML log
                    // and newlines for the text log.
                    TextFormatter.addWithText(new StringBuilder("<BR>Radical >> Meaning  ").append(drill2.rangeStart)
                            .append(" - "), drill2.rangeEnd, " <BR>", arrayList);
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), drill2.correctPercent, "  %<BR><BR>",
                            arrayList);
                    TextFormatter.addWithText(new StringBuilder("\nRadical >> Meaning  ").append(drill2.rangeStart)
                            .append(" - "), drill2.rangeEnd, " \n", arrayList2);
                    TextFormatter.addScoreLine(new StringBuilder("Score:  "), drill2.correctPercent, "  %\n\n",
                            arrayList2);
                    // -16776961 is opaque blue (0xFF0000FF).
                    drill2.questionPanel.setTextColor(-16776961);
                    // The layout tag read in onCreate decides whether the larger tablet text size
                    // is used.
                    if (drill2.sizeTag.equals("tablet") || drill2.sizeTag.equals("sw600dp") || drill2.sizeTag.equals("sw720dp")) {
                        drill2.questionPanel.setTextSize(2, 24.0f);
                    } else {
                        drill2.questionPanel.setTextSize(2, 18.0f);
                    }
                    // excludedCount counts range rows the query did not return; "1" selects the
                    // singular string and larger values the plural.
                    if (drill2.excludedCount.equals("0")) {
                        drill2.questionPanel.setText(drill2.getString(R.string.over));
                    } else if (drill2.excludedCount.equals("1")) {
                        drill2.questionPanel.setText(drill2.getString(R.string.over) + "\n( " + drill2.excludedCount + drill2.getString(R.string.over_known_excluded));
                    } else {
                        drill2.questionPanel.setText(drill2.getString(R.string.over) + "\n( " + drill2.excludedCount + drill2.getString(R.string.over_known_excluded2));
                    }
                    drill2.nextRadText.setText("");
                    drill2.nextButton.setVisibility(View.INVISIBLE);
                    // Clearing hasItems makes later showQuestion calls do nothing and lets
                    // saveProgress reset the stored counts.
                    drill2.hasItems = false;
                }
            }
            drill2.answered = true;
            return true;
        }

        // Wrong answer
        if (!drill2.answered) {
            drill2.answeredCount = drill2.answeredCount + 1;
            drill2.correctPercent = drill2.correctCount * 100 / drill2.answeredCount;
            drill2.progressPercent = drill2.answeredCount * 100 / drill2.totalCount;
            drill2.app.getClass();
            drill2.app.radMn2Correct = drill2.correctCount;
            drill2.app.radMn2Answered = drill2.answeredCount;
            drill2.scoreBar.progress = drill2.correctPercent;
            TextFormatter.setScoreText(drill2.correctPercent,
                    new StringBuilder().append(drill2.scoreLabel).append("    "), " %", drill2.scoreView);
            drill2.scoreBar.invalidate();
            drill2.progressBar.progress = drill2.progressPercent;
            TextFormatter.setCountText(new StringBuilder().append(drill2.progressLabel).append("    ")
                    .append(drill2.answeredCount).append("  /  "), drill2.totalCount, drill2.progressView);
            drill2.progressBar.invalidate();
            // The asked radical goes to the repeat list and is marked done. Then the cursor moves
            // to the tapped row and that radical's id replaces currentRadId and is added to the
            // repeat list as well.
            drill2.cursor.moveToPosition(drill2.correctPos);
            DrillDb dbHelper2 = drill2.dbHelper;
            dbHelper2.addRadicalToRepeatList(Integer.parseInt(drill2.currentRadId));
            drill2.dbHelper.markRadMnTwoDone(Integer.parseInt(drill2.currentRadId));
            drill2.cursor.moveToPosition(i);
            drill2.currentRadId = drill2.cursor.getString(0);
            drill2.dbHelper.addRadicalToRepeatList(Integer.parseInt(drill2.currentRadId));
            // The end-of-round logging matches the correct-answer branch, but the text log's range
            // line ends without a space before the newline.
            if (drill2.remaining == 0) {
                drill2.canAnswer = true;
                drill2.notFinished = false;
                Date date2 = new Date();
                DateFormat dateFormat2 = android.text.format.DateFormat.getDateFormat(drill2.getApplicationContext());
                ArrayList arrayList3 = drill2.app.htmlLog;
                ArrayList arrayList4 = drill2.app.textLog;
                TextFormatter.addDateLine(dateFormat2, date2, new StringBuilder("Date: "), arrayList3);
                TextFormatter.addDateLine(dateFormat2, date2, new StringBuilder("Date: "), arrayList4);
                TextFormatter.addWithText(new StringBuilder("<BR>Radical >> Meaning  ").append(drill2.rangeStart)
                        .append(" - "), drill2.rangeEnd, " <BR>", arrayList3);
                TextFormatter.addScoreLine(new StringBuilder("Score: "), drill2.correctPercent, "  %<BR><BR>",
                        arrayList3);
                TextFormatter.addWithText(new StringBuilder("\nRadical >> Meaning  ").append(drill2.rangeStart)
                        .append(" - "), drill2.rangeEnd, "\n", arrayList4);
                TextFormatter.addScoreLine(new StringBuilder("Score:  "), drill2.correctPercent, "  %\n\n",
                        arrayList4);
                drill2.questionPanel.setTextColor(-16776961);
                if (drill2.sizeTag.equals("tablet") || drill2.sizeTag.equals("sw600dp") || drill2.sizeTag.equals("sw720dp")) {
                    drill2.questionPanel.setTextSize(2, 24.0f);
                } else {
                    drill2.questionPanel.setTextSize(2, 18.0f);
                }
                if (drill2.excludedCount.equals("0")) {
                    drill2.questionPanel.setText(drill2.getString(R.string.over));
                } else if (drill2.excludedCount.equals("1")) {
                    drill2.questionPanel.setText(drill2.getString(R.string.over) + "\n( " + drill2.excludedCount + drill2.getString(R.string.over_known_excluded));
                } else {
                    drill2.questionPanel.setText(drill2.getString(R.string.over) + "\n( " + drill2.excludedCount + drill2.getString(R.string.over_known_excluded2));
                }
                drill2.nextRadText.setText("");
                drill2.nextButton.setVisibility(View.INVISIBLE);
                drill2.hasItems = false;
            }
            drill2.answered = true;
            return false;
        }
        // A repeated wrong tap changes nothing.
        return false;
    }

    // Base64-decodes the input and XORs it with the radical label bytes.
    public final String decryptString(String encoded) {
        encryptedBytes = Base64Codec.decode(encoded);
        decodedBytes = new byte[encryptedBytes.length];
        byte[] keyBytes = radLabel.getBytes();
        int keyLen = keyBytes.length;
        int i = 0;
        while (i < encryptedBytes.length) {
            decodedBytes[i] = (byte) (encryptedBytes[i] ^ keyBytes[i % keyLen]);
            i++;
        }
        try {
            // The result is kept in the static decodedText, which every instance of this class
            // shares.
            decodedText = new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
            System.out.println("UnsupportedEncodingException");
        }
        return decodedText;
    }

    // Bytes that will be used for decryption.
    public static byte[] encryptedBytes;
    public static byte[] decodedBytes;

    // String for returning decoded String.
    public static String decodedText;


    /**
     * Does nothing when hasItems is false. If the current question has not been answered correctly
     * (canAnswer false), it shows a red prompt instead of a new question. Otherwise it clears the
     * markers and slot texts and draws a random queued row as the new question.
     */
    public final void showQuestion() {
        if (this.hasItems) {
            if (this.canAnswer) {
                this.canAnswer = false;
                if (this.showButton != null) {
                    this.showButton.setVisibility(View.INVISIBLE);
                }
                this.choicePanel1.showMarker = false;
                this.choicePanel2.showMarker = false;
                this.choicePanel3.showMarker = false;
                this.choicePanel4.showMarker = false;
                // The slots must be cleared before drawing, because the duplicate check below
                // compares against them and empty slots must not match a real meaning.
                for (int i = 0; i < 4; i++) {
                    this.choiceTexts[i] = "";
                }
                ArrayList<String> arrayList = this.pendingIndexes;
                this.remaining = arrayList.size();
                if (this.remaining > 0) {
                    // Uniform pick over the queue. With 40 rows left and Math.random() = 0.5,
                    // index 20 is taken.
                    this.pickedPos = (int) (Math.random() * ((double) this.remaining));
                    this.correctPos = Integer.parseInt(arrayList.get(this.pickedPos));
                    this.choiceOrder[0] = this.correctPos;
                    this.cursor.moveToPosition(this.correctPos);
                    // Column 2 is used as the meaning text for answers and column 1 as the
                    // question text.
                    this.choiceTexts[0] = this.cursor.getString(2);
                    this.questionPanel.setText(this.cursor.getString(1));
                    this.currentRadId = this.cursor.getString(0);
                    // Once removed, the row cannot be asked again in this round; remaining is
                    // refreshed so handleAnswer can detect the last question.
                    arrayList.remove(this.pickedPos);
                    this.remaining = arrayList.size();
                    this.answered = false;
                    for (int i2 = 1; i2 < 4; i2++) {
                        this.distractorPos = pickDistractor(this.correctPos);
                        // A new distractor is drawn until its meaning differs from the correct
                        // meaning and from the distractors already placed, so no two slots show
                        // the same text.
                        while (this.choiceTexts[0].equals(this.distractorMeaning) || this.choiceTexts[1].equals(this.distractorMeaning) || this.choiceTexts[2].equals(this.distractorMeaning)) {
                            this.distractorPos = pickDistractor(this.correctPos);
                        }
                        this.choiceOrder[i2] = this.distractorPos;
                        this.choiceTexts[i2] = this.distractorMeaning;
                    }
                    // Each slot is swapped with a random slot, which moves the correct row away
                    // from slot 0. correctPos stays the row number, so no slot index needs
                    // tracking.
                    Random random = new Random();
                    for (int i3 = 0; i3 < 4; i3++) {
                        int nextInt = random.nextInt(4);
                        int i4 = this.choiceOrder[i3];
                        this.choiceOrder[i3] = this.choiceOrder[nextInt];
                        this.choiceOrder[nextInt] = i4;
                    }
                    // Each panel shows the column 2 meaning of the row now in its slot.
                    this.cursor.moveToPosition(this.choiceOrder[0]);
                    String string = this.cursor.getString(2);
                    this.choicePanel1.setText(string);
                    this.cursor.moveToPosition(this.choiceOrder[1]);
                    String string2 = this.cursor.getString(2);
                    this.choicePanel2.setText(string2);
                    this.choicePanel2.invalidate();
                    this.cursor.moveToPosition(this.choiceOrder[2]);
                    String string3 = this.cursor.getString(2);
                    this.choicePanel3.setText(string3);
                    this.cursor.moveToPosition(this.choiceOrder[3]);
                    String string4 = this.cursor.getString(2);
                    this.choicePanel4.setText(string4);
                    this.choicePanel4.invalidate();
                    return;
                }
                return;
            }
            // -65536 is opaque red (0xFFFF0000).
            this.nextRadText.setText(com.zalvito.asahikanji.jlpt.R.string.pleaseanswer);
            this.nextRadText.setTextColor(-65536);
            this.questionPanel.invalidate();
        }
    }

    /**
     * Draws row positions from 0 to totalCount-1 until one differs from row i. Rows already asked
     * can also be drawn. distractorMeaning is set as a side effect, and the cursor is left on the
     * drawn row.
     */
    public final int pickDistractor(int i) {
        int random;
        do {
            // With totalCount 123 and Math.random() = 0.5, position 61 is chosen.
            random = (int) (Math.random() * ((double) this.totalCount));
        } while (random == i);
        this.cursor.moveToPosition(random);
        this.distractorMeaning = this.cursor.getString(2);
        return random;
    }

    public final void loadRadicals() {
        // The cursor must stay open and is closed in onDestroy, because every question and answer
        // repositions it.
        this.cursor = this.dbHelper.radicalRange(this.rangeStart, this.rangeEnd);
        startManagingCursor(this.cursor);
        this.totalCount = this.cursor.getCount();
        // rangeSize is 123 for rows 125 to 247. If 120 rows come back, excludedCount becomes "3".
        this.excludedCount = Integer.toString(this.rangeSize - this.totalCount);
        // With fewer than ten rows the drill is not run, and the queue is not rebuilt.
        if (this.totalCount < 10) {
            this.hasItems = false;
            return;
        }
        this.hasItems = true;
        if (this.cursor != null) {
            this.cursor.moveToFirst();
        }
        ArrayList<String> arrayList = this.pendingIndexes;
        arrayList.clear();
        for (int i = 0; i < this.cursor.getCount(); i++) {
            this.cursor.moveToPosition(i);
            // Only rows whose column 6 is "0" are queued, so a restarted activity skips rows
            // already recorded in that column.
            if (this.cursor.getString(6).equals("0")) {
                arrayList.add(String.valueOf(i));
            }
        }
        this.remaining = arrayList.size();
    }

    /**
     * An empty pendingIndexes with hasItems false means the drill finished or was never filled
     * because fewer than ten rows loaded, and both cases reset the counters in app. Otherwise the
     * counts go into the
     * radicals row whose _id is AsaApp.radCardRowId: correctCount under "d2" and answeredCount under
     * "jpname".
     */
    public final void saveProgress() {
        // When the last question is still on screen and unanswered, the queue is already empty,
        // but hasItems is true and slot 0 holds text. In that case the counts are saved, not
        // reset.
        if (this.pendingIndexes.size() == 0 && !(this.hasItems && !"".equals(this.choiceTexts[0]))) {
            this.app.radMn2Correct = 0;
            this.app.radMn2Answered = 0;
            this.app.getClass();
            this.dbHelper.resetRadMnTwoDone();
            this.dbHelper.zeroRadMnTwoScore(AsaApp.radCardRowId);
            return;
        }
        DrillDb helper = this.dbHelper;
        // The counts are written into columns named "d2" and "jpname" of one fixed radicals row.
        ContentValues values = TextFormatter.newValues(helper);
        values.put("d2", Integer.valueOf(this.correctCount));
        values.put("jpname", Integer.valueOf(this.answeredCount));
        ((SQLiteDatabase) helper.db).update("radicals", values, "_id=" + AsaApp.radCardRowId, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag on m1 reports which layout size was inflated; later branches use it to choose
        // text sizes.
        setContentView(R.layout.raddrill2);
        this.firstPanel = findViewById(R.id.m1);
        this.secondPanel = findViewById(R.id.m2);
        this.thirdPanel = findViewById(R.id.m3);
        this.sizeTag = this.firstPanel.getTag().toString();
        this.rangeLabel = (TextView) findViewById(R.id.rad_range);
        this.infoText = (TextView) findViewById(R.id.i_tx);
        this.radLabel = getString(R.string.rad);
        this.app = (AsaApp) getApplicationContext();
        // The database must be open before loadRadicals runs its query.
        this.dbHelper = new DrillDb(this);
        this.dbHelper.open();
        // Radical range covered by this drill
        this.rangeStart = "125";
        this.rangeEnd = "247";
        // Counts come back from AsaApp fields that handleAnswer updates on every scored tap, so a
        // recreated activity continues the same totals.
        this.answeredCount = this.app.radMn2Answered;
        this.correctCount = this.app.radMn2Correct;
        // Inclusive range size: 247 - 125 + 1 = 123.
        this.rangeSize = Integer.valueOf(this.rangeEnd).intValue() - Integer.valueOf(this.rangeStart).intValue() + 1;
        this.rangeLabel.setText(Integer.toString(Integer.valueOf(this.rangeStart).intValue()) + getString(R.string.to) + Integer.toString(Integer.valueOf(this.rangeEnd).intValue()));
        this.showButton = findViewById(R.id.button_on_s);
        this.showButton.setOnClickListener(new RadDrillClickListener2(this, 3));
        // Runs before the views are looked up, because the result decides below whether the
        // no-items message or the first question is shown.
        loadRadicals();
        this.choicePanel1 = findViewById(R.id.tkpanel1);
        this.choicePanel2 = findViewById(R.id.tkpanel2);
        this.choicePanel3 = findViewById(R.id.tkpanel3);
        this.choicePanel4 = findViewById(R.id.tkpanel4);
        this.questionPanel = findViewById(R.id.qpanel);
        this.questionPanel.setTypeface(AsaApp.kanjiTypeface);
        this.nextRadText = (TextView) findViewById(R.id.nextrad);
        this.nextRadText.setTextColor(-16776961);
        this.scoreBar = (MProgressbar) findViewById(R.id.scorebar);
        this.scoreView = (TextView) findViewById(R.id.score);
        this.scoreLabel = getString(R.string.score);
        this.scoreView.setText(this.scoreLabel);
        this.progressBar = (MProgressbar) findViewById(R.id.progressbar);
        this.progressView = (TextView) findViewById(R.id.progress);
        this.progressLabel = getString(R.string.progress);
        this.progressView.setText(this.progressLabel);
        this.kanjiPanel = (TextView) findViewById(R.id.fkpanel);
        this.kanjiPanel.setTypeface(AsaApp.kanjiTypeface);
        this.meaningView = (TextView) findViewById(R.id.meaningpanel);
        this.variantsView = (TextView) findViewById(R.id.variants);
        this.variantsView.setTypeface(AsaApp.kanjiTypeface);
        this.nameView = (TextView) findViewById(R.id.namepanel);
        this.expPanel = (TextView) findViewById(R.id.expanel);
        this.expPanel.setTypeface(AsaApp.kanjiTypeface);
        this.infoWebView = (WebView) findViewById(R.id.webview);
        this.infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
        this.infoWebView.loadUrl("file:///android_asset/infoRadDrills.html");
        this.infoWebView.getSettings().setBuiltInZoomControls(true);
        // These arrays must exist before showQuestion fills them in the else branch.
        this.choiceTexts = new String[4];
        this.choiceOrder = new int[4];
        // Fewer than ten rows were loaded, so the panel asks the user to extend the range and
        // hides the show button.
        if (!this.hasItems) {
            this.answered = false;
            this.questionPanel.setTextColor(-16776961);
            if (this.sizeTag.equals("tablet") || this.sizeTag.equals("sw600dp") || this.sizeTag.equals("sw720dp")) {
                this.questionPanel.setTextSize(2, 22.0f);
            } else {
                this.questionPanel.setTextSize(2, 16.0f);
            }
            this.questionPanel.setText(R.string.extend_rad);
            if (this.showButton != null) {
                this.showButton.setVisibility(View.INVISIBLE);
            }
            this.nextRadText.setTextColor(0);
        } else {
            this.hasItems = true;
            showQuestion();
            this.canAnswer = false;
            int i = this.answeredCount;
            // Restored counts are guarded against zero. For example, 7 correct of 10 gives 70 %,
            // and 10 answered of 120 rows gives 8 %.
            this.correctPercent = i > 0 ? this.correctCount * 100 / i : 0;
            this.progressPercent = this.totalCount > 0 ? i * 100 / this.totalCount : 0;
            this.scoreBar.progress = this.correctPercent;
            TextFormatter.setScoreText(this.correctPercent,
                    new StringBuilder().append(this.scoreLabel).append("   "), "   %", this.scoreView);
            this.progressBar.progress = this.progressPercent;
            TextFormatter.setCountText(new StringBuilder().append(this.progressLabel).append("    ")
                    .append(this.answeredCount).append("  /  "), this.totalCount, this.progressView);
        }
        ((Button) findViewById(R.id.button_on_b)).setOnClickListener(new RadDrillClickListener2(this, 4));
        ((Button) findViewById(R.id.button_on_i)).setOnClickListener(new RadDrillClickListener2(this, 5));
        ((Button) findViewById(R.id.bk_button)).setOnClickListener(new RadDrillClickListener2(this, 6));
        ((Button) findViewById(R.id.bk_info_button)).setOnClickListener(new RadDrillClickListener2(this, 7));
        this.nextButton = (Button) findViewById(R.id.button_on_n);
        this.nextButton.setOnClickListener(new RadDrillClickListener2(this, 8));
        ((Button) findViewById(R.id.button_on_r)).setOnClickListener(new RadDrillClickListener2(this, 9));
        // Each control gets its own RadDrillClickListener2 with a distinct numeric code; the four
        // answer panels use codes 11, 0, 1 and 2.
        this.questionPanel.setOnClickListener(new RadDrillClickListener2(this, 10));
        this.choicePanel1.setOnClickListener(new RadDrillClickListener2(this, 11));
        this.choicePanel2.setOnClickListener(new RadDrillClickListener2(this, 0));
        this.choicePanel3.setOnClickListener(new RadDrillClickListener2(this, 1));
        this.choicePanel4.setOnClickListener(new RadDrillClickListener2(this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.cursor != null) {
            this.cursor.close();
        }
        if (this.dbHelper != null) {
            this.dbHelper.close();
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(i, keyEvent);
        }
        if (this.secondPanel.isShown() || this.thirdPanel.isShown()) {
            this.secondPanel.setVisibility(View.GONE);
            this.thirdPanel.setVisibility(View.GONE);
            this.firstPanel.setVisibility(View.VISIBLE);
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        saveProgress();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        saveProgress();
    }

}
