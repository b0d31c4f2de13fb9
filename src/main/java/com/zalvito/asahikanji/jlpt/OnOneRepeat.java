/*
 * Runs a four-choice repeat drill over the cards returned by the database helper's repeat query,
 * and keeps the score and the progress when the screen is recreated. loadCards fills the cursor
 * and the list of positions still to ask. showNextQuestion draws one of those positions at random,
 * writes its column 7 and 8 text to the question panel, and puts the decoded column 3 text of that
 * card and three other cards on the option panels in shuffled order. recordAnswer scores the first
 * pick and calls markOnOneRepeatDone. The readyForAnswer and answerShown flags gate these steps,
 * so each question is scored once and the next is drawn only after a correct pick. Counters go to
 * shared preferences on pause and on state save; restartSession clears them and the d11 flags,
 * then starts over.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.DrillDb;
import androidx.appcompat.app.ActionBar;

import util.TextFormatter;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import app.drill.Base64Codec;
import app.drill.OneRepeatClickListener;

public class OnOneRepeat extends AppCompatActivity {
    public TextView titleView;
    public TextView rangeView;
    public View mainPanel;
    public View answerPanel;
    public View helpPanel;
    public Button seeButton;
    public Button nextButton;
    public Button markButton;
    public Button repeatButton;
    public Qpanel questionPanel;
    public TextView nextPromptView;
    public TKpanel optionPanel1;
    public TKpanel optionPanel2;
    public TKpanel optionPanel3;
    public TKpanel optionPanel4;
    public MProgressbar scoreBar;
    public MProgressbar progressBar;
    public TextView scoreView;
    public TextView progressView;
    public TextView onPanelView;
    public TextView kunPanelView1;
    public TextView kunPanelView2;
    public TextView fkPanelView;
    public TextView mnPanelView;
    public TextView exPanelView1;
    public TextView exPanelView2;
    public TextView exPanelView3;
    public WebView webView;
    public TextView infoView;
    /**
     * Tag read from the main panel's layout; only "tablet", "sw600dp" and "sw720dp" select the
     * larger text sizes used throughout this screen.
     */
    public String screenSizeTag;
    public String questionText = "placeholder";
    public String kanjiText;
    public String readingText;
    public String previousFcText;
    /**
     * Correct first picks, restored from and saved to shared preferences under tncao1r, so the
     * score survives a recreation of the screen.
     */
    public int correctCount = 0;
    /**
     * First picks scored so far, stored under ngao1r; it is the divisor for the score and the
     * numerator for progress.
     */
    public int answeredCount = 0;
    public int scorePercent = 0;
    public int progressPercent = 0;
    public String scoreLabel;
    public String progressLabel;
    public String defaultScore = "0";
    /**
     * Value passed to markOnOneRepeatDone, refreshed from column 2, or from column 17 when
     * orderMode is 1, each time a card is drawn.
     */
    public String setIndexText = "1";
    public String decodedMeaning;
    /**
     * Column 7 text of the position last returned by pickOtherIndex, read right after the pick so
     * the distractor loop can compare it.
     */
    public String candidateKanji;
    public String questionOption;
    public String lastAnswer;
    public String lastPrompt;
    public String lastHint;
    /**
     * Position inside remainingIndexes of the drawn card, not a cursor position.
     */
    public int candidateIndex;
    public int pickedPosition;
    /**
     * Cursor position of the card being asked; recordAnswer compares the picked position against
     * it.
     */
    public int currentIndex;
    public int totalCount;
    /**
     * Size of remainingIndexes after the current card is removed, so zero means the card on screen
     * is the last one.
     */
    public int remainingCount;
    /**
     * Cursor positions shown on panels 1 to 4 after the shuffle, which is how a picked panel maps
     * back to a card.
     */
    public int[] optionOrder;
    /**
     * Column 7 texts of the chosen cards, answer in slot 0; used only to keep distractors distinct
     * and never drawn.
     */
    public String[] optionTexts;
    /**
     * Cursor positions, held as decimal strings, of cards still to ask; each draw removes one
     * entry.
     */
    public final ArrayList remainingIndexes = new ArrayList();
    public AsaApp app;
    public DrillDb dbHelper;
    public ActionBar actionBar;
    public Cursor cardCursor;
    /**
     * Set once the first pick of the current question is scored, so later picks never change the
     * counts; cleared when a new card is drawn.
     */
    public boolean answerShown = false;
    /**
     * True lets showNextQuestion draw the next card; false while the current question waits for
     * the correct pick.
     */
    public boolean readyForAnswer = true;
    /**
     * False when the cursor has fewer than four cards or the session has ended, which makes
     * showNextQuestion do nothing.
     */
    public boolean hasCards = true;
    public boolean sessionActive = true;
    /**
     * When true, onResume restarts the session, and saveProgress resets instead of saving.
     */
    public boolean restartPending = false;
    public boolean sessionFinished = false;
    public int spareCounter;
    /**
     * Static buffers that decryptText overwrites on every call; the string it returns is
     * decryptedText.
     */
    public static byte[] encryptedBytes;
    public static byte[] decryptedBytes;
    public static String decryptedText;


    /**
     * Scores a pick of the card at cursor position selectedIndex and returns true only when that
     * position equals currentIndex. It acts only while totalCount is above 3. Only the first pick
     * of a question changes the counts and calls markOnOneRepeatDone. A wrong first pick leaves
     * readyForAnswer as showNextQuestion left it (false), and a later correct pick sets it without
     * touching the score.
     */
    public static boolean recordAnswer(OnOneRepeat screen, int selectedIndex) {
        if (screen.totalCount > 3) {
            if (screen.seeButton != null) {
                screen.seeButton.setVisibility(View.VISIBLE);
            }
            // Color 0 is fully transparent, which hides the please-answer prompt without clearing
            // its text.
            screen.nextPromptView.setTextColor(0);
            if (selectedIndex == screen.currentIndex) {
                screen.readyForAnswer = true;
                screen.markButton.setVisibility(View.VISIBLE);
                if (!screen.answerShown) {
                    screen.correctCount++;
                    screen.answeredCount++;
                    // Integer division truncates: 2 correct out of 3 answered gives 66, and 3
                    // answered out of 8 cards gives 37.
                    screen.scorePercent = screen.correctCount * 100 / screen.answeredCount;
                    screen.progressPercent = screen.answeredCount * 100 / screen.totalCount;
                    screen.scoreBar.progress = screen.scorePercent;
                    TextFormatter.setScoreText(screen.scorePercent, new StringBuilder().append(screen.scoreLabel).append("       "), "  %", screen.scoreView);
                    screen.scoreBar.invalidate();
                    screen.progressBar.progress = screen.progressPercent;
                    TextFormatter.setCountText(new StringBuilder().append(screen.progressLabel).append("    ").append(screen.answeredCount).append("  /  "), screen.totalCount, screen.progressView);
                    screen.progressBar.invalidate();
                    // setIndexText still belongs to the card last drawn by showNextQuestion.
                    screen.dbHelper.markOnOneRepeatDone(Integer.parseInt(screen.setIndexText), screen.app.orderMode);
                    // remainingCount is already zero while the last card is on screen, so scoring
                    // that card ends the session here instead of in showNextQuestion.
                    if (screen.remainingCount == 0) {
                        screen.readyForAnswer = true;
                        screen.sessionFinished = true;
                        screen.sessionActive = false;
                        // Appends the date, the drill name and the score to both app logs, then
                        // turns the question panel into the end message.
                        Date now = new Date();
                        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(screen.getApplicationContext());
                        TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), screen.app.htmlLog);
                        TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), screen.app.textLog);
                        screen.app.htmlLog.add("<BR>On-yomi >> kanji drill (Repeat)<BR>");
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), screen.scorePercent, "  %<BR><BR>", screen.app.htmlLog);
                        screen.app.textLog.add("\nOn-yomi >> kanji drill (Repeat)\n");
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), screen.scorePercent, "   %\n\n", screen.app.textLog);
                        screen.questionPanel.setTextColor(0xFF0000FF);
                        // Any other tag, including phone layouts, gets the smaller text size.
                        if (!screen.screenSizeTag.equals("tablet") && !screen.screenSizeTag.equals("sw600dp") && !screen.screenSizeTag.equals("sw720dp")) {
                            screen.questionPanel.setTextSize(2, 18.0F);
                        } else {
                            screen.questionPanel.setTextSize(2, 24.0F);
                        }
                        screen.questionPanel.setText(screen.getString(R.string.overrepeat));
                        screen.nextPromptView.setText("");
                        screen.nextButton.setVisibility(View.INVISIBLE);
                        // With hasCards false, showNextQuestion stays idle until restartSession
                        // reloads the cards.
                        screen.hasCards = false;
                    }
                }
                // Set on a correct pick whether or not the question was already scored, so
                // repeated picks never count twice.
                screen.answerShown = true;
                return true;
            }
            // Wrong pick: only the first pick of a question counts, and correctCount stays
            // unchanged.
            if (!screen.answerShown) {
                screen.answeredCount++;
                // After 3 correct out of 3, a wrong pick gives 3 * 100 / 4 = 75.
                screen.scorePercent = screen.correctCount * 100 / screen.answeredCount;
                screen.progressPercent = screen.answeredCount * 100 / screen.totalCount;
                screen.scoreBar.progress = screen.scorePercent;
                TextFormatter.setScoreText(screen.scorePercent, new StringBuilder().append(screen.scoreLabel).append("    "), " %", screen.scoreView);
                screen.scoreBar.invalidate();
                screen.progressBar.progress = screen.progressPercent;
                TextFormatter.setCountText(new StringBuilder().append(screen.progressLabel).append("    ").append(screen.answeredCount).append("  /  "), screen.totalCount, screen.progressView);
                screen.progressBar.invalidate();
                // The cursor is placed on the asked card around the markOnOneRepeatDone call, then
                // left on the picked card.
                screen.cardCursor.moveToPosition(screen.currentIndex);
                screen.dbHelper.markOnOneRepeatDone(Integer.parseInt(screen.setIndexText), screen.app.orderMode);
                screen.cardCursor.moveToPosition(selectedIndex);
                if (screen.remainingCount == 0) {
                    screen.readyForAnswer = true;
                    screen.sessionFinished = true;
                    screen.sessionActive = false;
                    Date now = new Date();
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(screen.getApplicationContext());
                    TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), screen.app.htmlLog);
                    TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), screen.app.textLog);
                    screen.app.htmlLog.add("<BR>On-yomi >> kanji drill (Repeat)<BR>");
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), screen.scorePercent, "  %<BR><BR>", screen.app.htmlLog);
                    screen.app.textLog.add("\nOn-yomi >> kanji drill (Repeat)\n");
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), screen.scorePercent, "   %\n\n", screen.app.textLog);
                    screen.questionPanel.setTextColor(0xFF0000FF);
                    if (!screen.screenSizeTag.equals("tablet") && !screen.screenSizeTag.equals("sw600dp") && !screen.screenSizeTag.equals("sw720dp")) {
                        screen.questionPanel.setTextSize(2, 18.0F);
                    } else {
                        screen.questionPanel.setTextSize(2, 24.0F);
                    }
                    screen.questionPanel.setText(screen.getString(R.string.overrepeat));
                    screen.nextPromptView.setText("");
                    screen.nextButton.setVisibility(View.INVISIBLE);
                    screen.hasCards = false;
                }
                screen.answerShown = true;
                return false;
            }
        }
        // Reached when there are 3 cards or fewer, or on a wrong pick after the question was
        // already scored.
        return false;
    }

    // XOR-decodes a stored card field, using the previousFc string as the key
    public final String decryptText(String encoded) {
        // The key bytes repeat across the decoded input, so with a 3-byte key, input byte 5 is
        // XORed with key byte 2. The key bytes come from getBytes with the platform's default
        // charset. If the UTF-8 decoding fails, the message is printed and the earlier
        // decryptedText is returned.
        try {
            encryptedBytes = Base64Codec.decode(encoded);
            int i = encryptedBytes.length;
            decryptedBytes = new byte[i];
            byte[] keyBytes = previousFcText.getBytes();
            int keyLength = keyBytes.length;
            for (int k = 0; k < i; k++) {
                decryptedBytes[k] = (byte) (keyBytes[k % keyLength] ^ encryptedBytes[k]);
            }
            decryptedText = new String(decryptedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
            System.out.println("UnsupportedEncodingException");
        }
        return decryptedText;
    }

    /**
     * Draws a random card that has not been asked yet and fills the question panel and the four
     * option panels. When no card remains, it logs the score and shows the end message instead. It
     * only acts while hasCards is true; if readyForAnswer is false, it shows the please-answer
     * prompt in red and draws nothing.
     */
    public final void showNextQuestion() {
        if (hasCards) {
            if (readyForAnswer) {
                // Cleared first, so a second tap before the answer shows the prompt instead of
                // skipping the question.
                readyForAnswer = false;
                if (seeButton != null) {
                    seeButton.setVisibility(View.INVISIBLE);
                }
                if (markButton != null) {
                    markButton.setVisibility(View.INVISIBLE);
                }
                optionPanel1.showMarker = false;
                optionPanel2.showMarker = false;
                optionPanel3.showMarker = false;
                optionPanel4.showMarker = false;
                // Reset so the distinctness check below compares against empty strings rather than
                // the previous question's texts.
                for (int i = 0; i < 4; i++) {
                    optionTexts[i] = "";
                }
                remainingCount = remainingIndexes.size();
                if (remainingCount > 0) {
                    // Math.random is below 1, so pickedPosition stays within 0 to remainingCount -
                    // 1; with 5 remaining and a roll of 0.9 it is 4.
                    pickedPosition = (int) (Math.random() * remainingCount);
                    currentIndex = Integer.parseInt((String) remainingIndexes.get(pickedPosition));
                    optionOrder[0] = currentIndex;
                    cardCursor.moveToPosition(currentIndex);
                    decodedMeaning = decryptText(cardCursor.getString(3));
                    optionTexts[0] = cardCursor.getString(7);
                    kanjiText = cardCursor.getString(7);
                    readingText = cardCursor.getString(8);
                    questionText = kanjiText;
                    // A column 8 value of "x" means the question shows column 7 text alone, with
                    // no second line.
                    if (!readingText.equals("x")) {
                        questionText = kanjiText + "\n" + readingText;
                    }
                    questionPanel.setText(questionText);
                    if (app.orderMode != 1) {
                        setIndexText = cardCursor.getString(2);
                    } else {
                        setIndexText = cardCursor.getString(17);
                    }
                    // remove is given an int, so it removes by position; this is why the list
                    // index is kept in pickedPosition.
                    remainingIndexes.remove(pickedPosition);
                    // Recounted after removal, so recordAnswer sees zero exactly when this card is
                    // the last.
                    remainingCount = remainingIndexes.size();
                    answerShown = false;
                    if (remainingCount < 5) {
                        for (int i = 1; i < 4; i++) {
                            optionOrder[i] = 5;
                        }
                    }
                    // pickOtherIndex never returns currentIndex; it also moves the cursor and sets
                    // candidateKanji, which the loop below checks.
                    for (int i = 1; i < 4; i++) {
                        boolean distinctExists = TextFormatter.hasOtherText(cardCursor, totalCount, currentIndex, 7, text -> text, optionTexts[0], optionTexts[1], optionTexts[2]);
                        candidateIndex = pickOtherIndex(currentIndex);
                        // Rejects a distractor whose kanji matches the answer or one filled
                        // earlier, so the four panels show distinct kanji, as long as another
                        // card still has a column 7 text that is not shown.
                        while (distinctExists && (optionTexts[0].equals(candidateKanji) || optionTexts[1].equals(candidateKanji) || optionTexts[2].equals(candidateKanji))) {
                            candidateIndex = pickOtherIndex(currentIndex);
                        }
                        optionOrder[i] = candidateIndex;
                        optionTexts[i] = candidateKanji;
                    }
                    // Each slot is swapped with a random slot from 0 to 3, possibly itself, so the
                    // answer can land on any of the four panels.
                    Random random = new Random();
                    for (int i = 0; i < 4; i++) {
                        int j = random.nextInt(4);
                        int temp = optionOrder[i];
                        optionOrder[i] = optionOrder[j];
                        optionOrder[j] = temp;
                    }
                    // Panels show decoded column 3 text, while the distinctness check above
                    // compares column 7 text.
                    cardCursor.moveToPosition(optionOrder[0]);
                    optionPanel1.setText(decryptText(cardCursor.getString(3)));
                    optionPanel1.invalidate();
                    cardCursor.moveToPosition(optionOrder[1]);
                    optionPanel2.setText(decryptText(cardCursor.getString(3)));
                    optionPanel2.invalidate();
                    cardCursor.moveToPosition(optionOrder[2]);
                    optionPanel3.setText(decryptText(cardCursor.getString(3)));
                    optionPanel3.invalidate();
                    cardCursor.moveToPosition(optionOrder[3]);
                    optionPanel4.setText(decryptText(cardCursor.getString(3)));
                    optionPanel4.invalidate();
                } else {
                    // No card left to draw: readyForAnswer stays true and the session is closed,
                    // with the range and the card order written to both logs.
                    readyForAnswer = true;
                    sessionActive = false;
                    sessionFinished = true;
                    Date now = new Date();
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this.getApplicationContext());
                    TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), app.htmlLog);
                    TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), app.textLog);
                    // orderMode 1 labels the log lines as JLPT order, and any other value labels
                    // them as Jōyō order.
                    if (app.orderMode != 1) {
                        TextFormatter.addWithText(new StringBuilder("<BR>On-yomi >> kanji drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (Jōyō order) <BR>", app.htmlLog);
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), scorePercent, "  %<BR><BR>", app.htmlLog);
                        TextFormatter.addWithText(new StringBuilder("\nOn-yomi >> kanji drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (Jōyō order) \n", app.textLog);
                        TextFormatter.addScoreLine(new StringBuilder("Score:  "), scorePercent, "  %\n\n", app.textLog);
                    } else {
                        TextFormatter.addWithText(new StringBuilder("<BR>On-yomi >> kanji drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (JLPT order) <BR>", app.htmlLog);
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), scorePercent, "  %<BR><BR>", app.htmlLog);
                        TextFormatter.addWithText(new StringBuilder("\nOn-yomi >> kanji drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (JLPT order)\n", app.textLog);
                        TextFormatter.addScoreLine(new StringBuilder("Score:  "), scorePercent, "  %\n\n", app.textLog);
                    }
                    questionPanel.setTextColor(0xFF0000FF);
                    if (!screenSizeTag.equals("tablet") && !screenSizeTag.equals("sw600dp") && !screenSizeTag.equals("sw720dp")) {
                        questionPanel.setTextSize(2, 18.0F);
                    } else {
                        questionPanel.setTextSize(2, 24.0F);
                    }
                    questionPanel.setText(getString(R.string.overrepeat));
                    nextPromptView.setText("");
                    hasCards = false;
                }
            } else {
                // The question is still waiting for the correct pick, so the red prompt replaces a
                // new draw.
                nextPromptView.setText(R.string.pleaseanswer);
                nextPromptView.setTextColor(0xFFFF0000);
                questionPanel.invalidate();
            }
        }
    }

    /**
     * Builds the screen, restores the saved counters and draws the first question. loadCards must
     * run after rangeView and titleView are found, because it writes to them. optionTexts and
     * optionOrder must exist before showNextQuestion runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcmrepeaton1);
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FFA2B2C2"));
            actionBar.setBackgroundDrawable(colorDrawable);
        }
        mainPanel = findViewById(R.id.m1);
        answerPanel = findViewById(R.id.m2);
        helpPanel = findViewById(R.id.m3);
        // The layout tag chosen for this screen size decides every later text size.
        String tag = mainPanel.getTag().toString();
        screenSizeTag = tag;
        titleView = (TextView) findViewById(R.id.title);
        rangeView = (TextView) findViewById(R.id.range);
        infoView = (TextView) findViewById(R.id.i_tx);
        // The key for decryptText comes from a string resource.
        previousFcText = getString(R.string.previousFc);
        app = (AsaApp) getApplicationContext();
        dbHelper = new DrillDb(this);
        dbHelper.open();
        SharedPreferences prefs = getSharedPreferences("AsahiPrefsFile", 0);
        // -1 is returned only when the key is missing; the key is then written as 0 so later reads
        // find it.
        correctCount = prefs.getInt("tncao1r", -1);
        if (correctCount == -1) {
            TextFormatter.putInt(prefs, "tncao1r", 0);
            correctCount = 0;
        }
        answeredCount = prefs.getInt("ngao1r", -1);
        if (answeredCount == -1) {
            TextFormatter.putInt(prefs, "ngao1r", 0);
            answeredCount = 0;
        }
        int sessionMode = app.orderMode;
        seeButton = (Button) findViewById(R.id.button_see);
        // Each control gets its own listener with the activity and a distinct code from 0 to 11.
        seeButton.setOnClickListener(new OneRepeatClickListener(this, 3));
        Button button = (Button) findViewById(R.id.button_bk);
        button.setOnClickListener(new OneRepeatClickListener(this, 4));
        button = (Button) findViewById(R.id.button_see_bk);
        button.setOnClickListener(new OneRepeatClickListener(this, 5));
        button = (Button) findViewById(R.id.button_done);
        button.setOnClickListener(new OneRepeatClickListener(this, 6));
        nextButton = (Button) findViewById(R.id.button_next);
        nextButton.setOnClickListener(new OneRepeatClickListener(this, 7));
        markButton = (Button) findViewById(R.id.button_mk);
        markButton.setOnClickListener(new OneRepeatClickListener(this, 8));
        markButton.setVisibility(View.INVISIBLE);
        repeatButton = (Button) findViewById(R.id.button_r);
        repeatButton.setOnClickListener(new OneRepeatClickListener(this, 9));
        loadCards();
        optionPanel1 = (TKpanel) findViewById(R.id.tkpanel1);
        optionPanel1.setTypeface(AsaApp.kanjiTypeface);
        optionPanel2 = (TKpanel) findViewById(R.id.tkpanel2);
        optionPanel2.setTypeface(AsaApp.kanjiTypeface);
        optionPanel3 = (TKpanel) findViewById(R.id.tkpanel3);
        optionPanel3.setTypeface(AsaApp.kanjiTypeface);
        optionPanel4 = (TKpanel) findViewById(R.id.tkpanel4);
        optionPanel4.setTypeface(AsaApp.kanjiTypeface);
        questionPanel = (Qpanel) findViewById(R.id.qpanel);
        questionPanel.setTypeface(AsaApp.kanjiTypeface);
        nextPromptView = (TextView) findViewById(R.id.nextprompt);
        nextPromptView.setTextColor(0xFF0000FF);
        scoreBar = (MProgressbar) findViewById(R.id.scorebar);
        scoreView = (TextView) findViewById(R.id.score);
        scoreLabel = getString(R.string.score);
        scoreView.setText(scoreLabel);
        progressBar = (MProgressbar) findViewById(R.id.progressbar);
        progressView = (TextView) findViewById(R.id.progress);
        progressLabel = getString(R.string.progress);
        progressView.setText(progressLabel);
        fkPanelView = (TextView) findViewById(R.id.fkpanelm1);
        fkPanelView.setTypeface(AsaApp.kanjiTypeface);
        mnPanelView = (TextView) findViewById(R.id.mnpanelm1);
        mnPanelView.setTypeface(AsaApp.kanjiTypeface);
        onPanelView = (TextView) findViewById(R.id.onpanelm1);
        onPanelView.setTypeface(AsaApp.kanjiTypeface);
        kunPanelView1 = (TextView) findViewById(R.id.kunpanelm1);
        kunPanelView1.setTypeface(AsaApp.kanjiTypeface);
        kunPanelView2 = (TextView) findViewById(R.id.kunpanelm2);
        kunPanelView2.setTypeface(AsaApp.kanjiTypeface);
        exPanelView1 = (TextView) findViewById(R.id.expanelm1);
        exPanelView1.setTypeface(AsaApp.kanjiTypeface);
        exPanelView2 = (TextView) findViewById(R.id.expanelm2);
        exPanelView2.setTypeface(AsaApp.kanjiTypeface);
        exPanelView3 = (TextView) findViewById(R.id.expanelm3);
        exPanelView3.setTypeface(AsaApp.kanjiTypeface);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/html/infoDrillRepeat.html");
        webView.getSettings().setBuiltInZoomControls(true);
        optionTexts = new String[4];
        optionOrder = new int[4];
        // Fewer than four cards: an empty-stack message replaces the drill, and every button is
        // hidden.
        if (!hasCards) {
            answerShown = false;
            questionPanel.setTextColor(0xFF0000FF);
            if (!screenSizeTag.equals("tablet") && !screenSizeTag.equals("sw600dp") && !screenSizeTag.equals("sw720dp")) {
                questionPanel.setTextSize(2, 16.0F);
            } else {
                questionPanel.setTextSize(2, 22.0F);
            }
            questionPanel.setText(R.string.stackisempty);
            if (seeButton != null) {
                seeButton.setVisibility(View.INVISIBLE);
            }
            nextButton.setVisibility(View.INVISIBLE);
            markButton.setVisibility(View.INVISIBLE);
            repeatButton.setVisibility(View.INVISIBLE);
            nextPromptView.setText("");
        } else {
            hasCards = true;
            // readyForAnswer starts true, so a card is drawn; forcing it false afterwards makes
            // the first question wait for an answer even if the end path ran.
            showNextQuestion();
            readyForAnswer = false;
            // Guards against division by zero on a fresh start; a saved 6 correct out of 8
            // answered shows 75.
            scorePercent = answeredCount > 0 ? correctCount * 100 / answeredCount : 0;
            progressPercent = totalCount > 0 ? answeredCount * 100 / totalCount : 0;
            scoreBar.progress = scorePercent;
            TextFormatter.setScoreText(scorePercent, new StringBuilder().append(scoreLabel).append("   "), "   %", scoreView);
            progressBar.progress = progressPercent;
            TextFormatter.setCountText(new StringBuilder().append(progressLabel).append("    ").append(answeredCount).append("  /  "), totalCount, progressView);
        }
        // The option panels use codes 11, 0, 1 and 2 in panel order.
        questionPanel.setOnClickListener(new OneRepeatClickListener(this, 10));
        optionPanel1.setOnClickListener(new OneRepeatClickListener(this, 11));
        optionPanel2.setOnClickListener(new OneRepeatClickListener(this, 0));
        optionPanel3.setOnClickListener(new OneRepeatClickListener(this, 1));
        optionPanel4.setOnClickListener(new OneRepeatClickListener(this, 2));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (cardCursor != null) {
            cardCursor.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Back key: it returns from the answer or help panel to the main panel,
        // otherwise it finishes with result -1 (RESULT_OK).
        if (keyCode == 4) {
            if (answerPanel.isShown() || helpPanel.isShown()) {
                answerPanel.setVisibility(View.GONE);
                helpPanel.setVisibility(View.GONE);
                mainPanel.setVisibility(View.VISIBLE);
            } else {
                setResult(-1, new Intent());
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; it hides the main and answer panels in favour of the
        // help panel.
        if (item.getItemId() != R.id.help) {
            return super.onOptionsItemSelected(item);
        }
        mainPanel.setVisibility(View.GONE);
        answerPanel.setVisibility(View.GONE);
        helpPanel.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public final void onPause() {
        // Saving here and in onSaveInstanceState keeps the counters stored whichever way the
        // screen is left.
        super.onPause();
        saveProgress();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Set elsewhere to request a restart; the restart runs when the screen comes back to the
        // front.
        if (restartPending) {
            restartSession();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveProgress();
    }

    /**
     * Returns a random cursor position from 0 to totalCount - 1 other than exclude, rolling again
     * on a hit, and leaves the cursor there with candidateKanji set to its column 7 text. It would
     * never end with totalCount 1 and exclude 0; loadCards keeps hasCards false below four cards.
     */
    public final int pickOtherIndex(int exclude) {
        int i;
        double d = Math.random();
        int count = totalCount;
        do {
            i = (int) (d * count);
            if (i != exclude) {
                break;
            }
            d = Math.random();
            count = totalCount;
        } while (true);
        cardCursor.moveToPosition(i);
        candidateKanji = cardCursor.getString(7);
        return i;
    }

    /**
     * Opens the repeat cursor, shows its size, and rebuilds remainingIndexes from every card whose
     * column 22 is "0".
     */
    public final void loadCards() {
        cardCursor = dbHelper.onRepeatCards();
        this.startManagingCursor(cardCursor);
        totalCount = cardCursor.getCount();
        rangeView.setText(totalCount + " kanji in this Repeat set");
        titleView.setText(R.string.ononerepeat);
        // Four options need at least four cards; this path returns before remainingIndexes is
        // rebuilt, so it keeps whatever it held.
        if (totalCount < 4) {
            hasCards = false;
            return;
        }
        hasCards = true;
        if (cardCursor != null) {
            cardCursor.moveToFirst();
        }
        remainingIndexes.clear();
        for (int i = 0; i < totalCount; i++) {
            cardCursor.moveToPosition(i);
            // Cards whose column 22 is anything other than "0" are not queued for this session.
            if (cardCursor.getString(22).equals("0")) {
                remainingIndexes.add(String.valueOf(i));
            }
        }
        remainingCount = remainingIndexes.size();
    }

    /**
     * Zeroes the stored and in-memory counters, and sets d11 to 0 on every cards row where it is
     * 1.
     */
    public final void resetProgress() {
        SharedPreferences prefs = getSharedPreferences("AsahiPrefsFile", MODE_PRIVATE);
        // Each value is written in its own edit, and commit writes it synchronously.
        prefs.edit().putInt("tncao1r", 0).commit();
        prefs.edit().putInt("ngao1r", 0).commit();
        ContentValues values = TextFormatter.newValues(dbHelper);
        values.put("d11", 0);
        ((SQLiteDatabase) dbHelper.db).update("cards", values, "d11=1", null);
        correctCount = 0;
        answeredCount = 0;
    }

    /**
     * Starts a fresh session: the reset runs first, so loadCards reads the cleared d11 flags. The
     * question panel then gets either a new card or the empty-stack message.
     */
    public final void restartSession() {
        resetProgress();
        // Cleared here because loadCards leaves the list untouched when there are fewer than four
        // cards.
        remainingIndexes.clear();
        restartPending = false;
        sessionFinished = false;
        loadCards();
        scorePercent = 0;
        progressPercent = 0;
        scoreBar.progress = scorePercent;
        TextFormatter.setScoreText(scorePercent, new StringBuilder().append(scoreLabel).append("   "), "   %", scoreView);
        scoreBar.invalidate();
        progressBar.progress = progressPercent;
        TextFormatter.setCountText(new StringBuilder().append(progressLabel).append("    ").append(answeredCount).append("  /  "), totalCount, progressView);
        progressBar.invalidate();
        nextButton.setVisibility(View.VISIBLE);
        sessionActive = true;
        // Set true so showNextQuestion will draw, then set false so the new question waits for an
        // answer.
        readyForAnswer = true;
        showNextQuestion();
        readyForAnswer = false;
        // Restores the black question text and large size after the blue end message.
        questionPanel.setTextColor(0xFF000000);
        if (hasCards) {
            if (!screenSizeTag.equals("tablet") && !screenSizeTag.equals("sw600dp") && !screenSizeTag.equals("sw720dp")) {
                questionPanel.setTextSize(2, 28.0F);
                return;
            } else {
                questionPanel.setTextSize(2, 36.0F);
                return;
            }
        }
        // No cards: blank panels, no markers, and the empty-stack message at the smaller size.
        answerShown = false;
        optionPanel1.setText("");
        optionPanel2.setText("");
        optionPanel3.setText("");
        optionPanel4.setText("");
        optionPanel1.showMarker = false;
        optionPanel2.showMarker = false;
        optionPanel3.showMarker = false;
        optionPanel4.showMarker = false;
        questionPanel.setTextColor(0xFF0000FF);
        if (!screenSizeTag.equals("tablet") && !screenSizeTag.equals("sw600dp") && !screenSizeTag.equals("sw720dp")) {
            questionPanel.setTextSize(2, 16.0F);
        } else {
            questionPanel.setTextSize(2, 22.0F);
        }
        questionPanel.setText(R.string.stackisempty);
        if (seeButton != null) {
            seeButton.setVisibility(View.INVISIBLE);
        }
        nextButton.setVisibility(View.INVISIBLE);
        markButton.setVisibility(View.INVISIBLE);
        repeatButton.setVisibility(View.INVISIBLE);
        nextPromptView.setText("");
    }

    /**
     * Stores the counters unless the session has ended or a restart is pending.
     */
    public final void saveProgress() {
        // A finished or restart-pending session is reset rather than saved, so the next launch
        // starts from zero.
        if (sessionFinished || restartPending) {
            resetProgress();
            return;
        }
        int savedCorrect = correctCount;
        int savedAnswered = answeredCount;
        SharedPreferences prefs = getSharedPreferences("AsahiPrefsFile", MODE_PRIVATE);
        prefs.edit().putInt("tncao1r", savedCorrect).commit();
        prefs.edit().putInt("ngao1r", savedAnswered).commit();
    }
}
