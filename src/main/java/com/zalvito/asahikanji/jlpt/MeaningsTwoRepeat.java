/*
 * Runs a four-choice drill in which one kanji from a repeat set is shown and the user taps the
 * panel that holds its meanings. loadCursor fills the cursor and a stack of cursor positions whose
 * column 19 is "0". showNextQuestion draws a random position from that stack, decodes the kanji
 * and the meanings of four cards with decodeString, and fills the panels. answerHandler, given the
 * tapped card's position, updates the counters, the bars and the database, and writes result lines
 * into the app logs once the stack is empty. The flags newQuestion and clearFlag set the call
 * order: a new card is drawn only after the right panel is tapped, and each question changes the
 * counters only once; sc and ng persist in shared preferences through saveProgress and are zeroed
 * by resetProgress.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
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

import app.drill.Base64Codec;
import app.drill.DrillClickListener;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * All drill state lives in public fields, and each click target gets a DrillClickListener built
 * with this activity and an integer code.
 */
public class MeaningsTwoRepeat extends AppCompatActivity {

    /* Kanji >> meanings drill, Repeat set */

    public DrillDb dbHelper;
    /**
     * Application object cast in onCreate; it supplies orderMode, rangeStart, rangeEnd and the
     * htmlLog and textLog lists that results are appended to.
     */
    public AsaApp app;
    public ActionBar actionBar;
    public WebView infoWebView;
    /**
     * Rows of the repeat set; every card position used in pendingRepeats, choices and currentPos
     * is a row index here, and the current row moves each time a question is built or answered.
     */
    public Cursor cursor;
    /**
     * Stack of cursor positions stored as Strings; showNextQuestion parses one back with
     * Integer.parseInt and removes it, so each card is drawn at most once per load.
     */
    public final ArrayList pendingRepeats = new ArrayList();
    /**
     * Label strings from resources that prefix the score and progress texts.
     */
    public String scoreL, progressC;
    public Qpanel questionPanel;
    public TextView fkText, mnText, onText, kunText1, kunText2, exampleText1, exampleText2, exampleText3, rangeText, titleText;
    public TKpanel choicePanel1, choicePanel2, choicePanel3, choicePanel4;
    public View answerPanel, mainPanel, helpPanel;
    public Button restartButton, markButton, nextButton, seeButton;
    /**
     * currentPos is the question card's cursor position, pickIndex its index in pendingRepeats,
     * and offset the candidate position for a wrong choice.
     */
    public int offset, currentPos, pickIndex;
    /**
     * Card id read when a question is drawn (column 17 or column 2, by orderMode) and parsed to an
     * int when the card is marked done.
     */
    public String id = "1";
    // sc - number correct; ng - number answered; nb - cards in the set; n3 - cards still to drill
    public int sc = 0, ng = 0, nb = 0, n3;
    // sc3pc - score %; np - progress %
    public int sc3pc = 0, np = 0;
    // card positions shown on the four choice panels
    public int[] choices;
    public TextView scoreText, progressText, nextPromptText, infoText;
    public MProgressbar scoreBar, progressBar;
    /**
     * hasItems turns false when fewer than four cards load or the stack runs out; newQuestion lets
     * showNextQuestion draw; clearFlag turns true once the current question has been scored;
     * finished makes saveProgress reset the stored counts.
     */
    public boolean isFinished = true, hasItems = true, newQuestion = true, finished = false, clearFlag = false;
    /**
     * When true, onResume restarts the drill and saveProgress resets the stored counts instead of
     * saving them.
     */
    public boolean goLast = false;
    /**
     * Decoded kanji of the current question.
     */
    public String frontn;
    /**
     * Key string loaded from resources in onCreate; decodeString XORs every decoded byte with it.
     */
    public String previousFc;
    /**
     * Scratch values used while joining a card's three meanings into one panel text.
     */
    public String meaning1, meaning2, meaning3;
    public String sdd;
    // the last tapped choice row and the detail panel texts of DrillClickListener
    public int spareIndex;
    public String kanjiText, pendingText, spareText;
    /**
     * Tag of the main panel; the values "tablet", "sw600dp" and "sw720dp" select the larger text
     * sizes.
     */
    public String screenSize = "";

    // Checks the chosen card position against the current question and updates score and progress
    public static boolean answerHandler(MeaningsTwoRepeat repeat, int chosenPos) {
        // With three cards or fewer no answer is handled and false is returned.
        if (repeat.nb > 3) {
            View see = repeat.seeButton;
            if (see != null) {
                see.setVisibility(View.VISIBLE);
            }
            // The "please answer" prompt is hidden by making its colour transparent instead of
            // clearing its text.
            repeat.nextPromptText.setTextColor(Color.TRANSPARENT);
            // Right answer: the tapped card's position equals the question card's position,
            // whichever panel the shuffle put it on.
            if (chosenPos == repeat.currentPos) {
                repeat.newQuestion = true;
                repeat.markButton.setVisibility(View.VISIBLE);
                // Counters change only on the first tap of a question; a right tap after a wrong
                // one still ends the question but does not raise the score.
                if (!repeat.clearFlag) {
                    //adjust counters
                    repeat.sc++;
                    repeat.ng++;
                    // Integer percentages, truncated: with sc 3 and ng 4 after the increments the
                    // score is 75, and with nb 10 progress is 40; ng is at least 1 here, so there
                    // is no division by zero.
                    repeat.sc3pc = (repeat.sc * 100) / repeat.ng;
                    repeat.np = (repeat.ng * 100) / repeat.nb;

                    //works out the width of the rectangle to use for score and progress displays
                    repeat.scoreBar.progress = repeat.sc3pc;
                    TextFormatter.setScoreText(repeat.sc3pc,
                            new StringBuilder().append(repeat.scoreL).append("       "), "  %", repeat.scoreText);
                    repeat.scoreBar.invalidate();
                    repeat.progressBar.progress = repeat.np;
                    TextFormatter.setCountText(new StringBuilder().append(repeat.progressC).append("    ")
                            .append(repeat.ng).append("  /  "), repeat.nb, repeat.progressText);
                    repeat.progressBar.invalidate();

                    //update DB
                    repeat.dbHelper.markMeaningsTwoRepeatDone(Integer.parseInt(repeat.id), repeat.app.orderMode);

                    // no cards left
                    if (repeat.n3 == 0) {
                        repeat.newQuestion = true;
                        repeat.finished = true;
                        repeat.isFinished = false;

                        //for results
                        Date now = new Date();
                        // Date format follows the device's Android date settings.
                        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(repeat.getApplicationContext());
                        TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), repeat.app.htmlLog);
                        TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), repeat.app.textLog);
                        // The HTML log uses <BR> breaks and the text log uses newlines; both get
                        // the same date, title and score.
                        repeat.app.htmlLog.add("<BR>Kanji >> meanings drill (Repeat)<BR>");
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.sc3pc, "  %<BR><BR>", repeat.app.htmlLog);
                        repeat.app.textLog.add("\nKanji >> meanings drill (Repeat)\n");
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.sc3pc, "   %\n\n", repeat.app.textLog);
                        repeat.questionPanel.setTextColor(Color.BLUE);
                        // Larger layouts get larger end-of-drill text.
                        if (repeat.screenSize.equals("tablet") || repeat.screenSize.equals("sw600dp") || repeat.screenSize.equals("sw720dp")) {
                            repeat.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        } else {
                            repeat.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        }
                        repeat.questionPanel.setText(repeat.getString(R.string.overrepeat));
                        repeat.nextPromptText.setText("");
                        repeat.nextButton.setVisibility(View.INVISIBLE);
                        repeat.hasItems = false;
                    }
                }
                // Setting the flag here means any later taps on this question leave the counters
                // alone; true tells the caller the tap was right.
                repeat.clearFlag = true;
                return true;
            }
            // Wrong first answer: only ng rises, so the score drops, e.g. sc 3 and ng 4 to 5 gives
            // 60 %.
            if (!repeat.clearFlag) {
                //adjust counters
                repeat.ng++;
                repeat.sc3pc = (repeat.sc * 100) / repeat.ng;
                repeat.np = (repeat.ng * 100) / repeat.nb;

                //works out the width of the rectangle to use for score and progress displays
                repeat.scoreBar.progress = repeat.sc3pc;
                TextFormatter.setScoreText(repeat.sc3pc,
                        new StringBuilder().append(repeat.scoreL).append("    "), " %", repeat.scoreText);
                repeat.scoreBar.invalidate();
                repeat.progressBar.progress = repeat.np;
                TextFormatter.setCountText(new StringBuilder().append(repeat.progressC).append("    ")
                        .append(repeat.ng).append("  /  "), repeat.nb, repeat.progressText);
                repeat.progressBar.invalidate();

                //update DB for the question card, then go back to the chosen card
                repeat.cursor.moveToPosition(repeat.currentPos);
                repeat.dbHelper.markMeaningsTwoRepeatDone(Integer.parseInt(repeat.id), repeat.app.orderMode);
                repeat.cursor.moveToPosition(chosenPos);

                // no cards left
                if (repeat.n3 == 0) {
                    repeat.newQuestion = true;
                    repeat.finished = true;
                    repeat.isFinished = false;

                    //for results
                    Date now = new Date();
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(repeat.getApplicationContext());
                    TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), repeat.app.htmlLog);
                    TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), repeat.app.textLog);
                    repeat.app.htmlLog.add("<BR>Kanji >> meanings drill (Repeat)<BR>");
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.sc3pc, "  %<BR><BR>", repeat.app.htmlLog);
                    repeat.app.textLog.add("\nKanji >> meanings drill (Repeat)\n");
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.sc3pc, "   %\n\n", repeat.app.textLog);
                    repeat.questionPanel.setTextColor(Color.BLUE);
                    if (repeat.screenSize.equals("tablet") || repeat.screenSize.equals("sw600dp") || repeat.screenSize.equals("sw720dp")) {
                        repeat.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    } else {
                        repeat.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    repeat.questionPanel.setText(repeat.getString(R.string.overrepeat));
                    repeat.nextPromptText.setText("");
                    repeat.nextButton.setVisibility(View.INVISIBLE);
                    repeat.hasItems = false;
                }
                repeat.clearFlag = true;
                // newQuestion stays false after a wrong tap, so showNextQuestion keeps asking for
                // an answer until the right panel is tapped.
                return false;
            }
        }
        // Also reached with nb of three or less.
        return false;
    }

    //for decoding words and phrases
    public byte[] sl, da;
    public String ds;

    /**
     * Base64-decodes mm, XORs each byte with the key bytes of previousFc used cyclically (byte i
     * uses key byte i % key length, so five bytes with a two-byte key use key bytes 0,1,0,1,0) and
     * reads the result as UTF-8; on UnsupportedEncodingException the message is printed and the
     * previous ds is returned.
     */
    public final String decodeString(String mm) {
        try {
            sl = Base64Codec.decode(mm);
            da = new byte[sl.length];
            byte[] k = previousFc.getBytes();
            for (int i = 0; i < sl.length; i++) da[i] = (byte) (sl[i] ^ k[i % k.length]);
            ds = new String(da, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            System.out.println(e1.getMessage());
            System.out.println("UnsupportedEncodingException");
        }
        return ds;
    }

    /**
     * Picks a random card from the pending stack as the question, then picks three
     * other random cards and shows the meanings of all four, shuffled, on the choice panels.
     */
    public final void showNextQuestion() {

        // With no items the call does nothing.
        if (hasItems) {
            // A new card is drawn only when the last one was answered correctly or a restart
            // forced newQuestion to true.
            if (newQuestion) {
                newQuestion = false;
                //We have a new card to work with
                View see = seeButton;
                if (see != null) {
                    see.setVisibility(View.INVISIBLE);
                }
                View mark = markButton;
                if (mark != null) {
                    mark.setVisibility(View.INVISIBLE);
                }
                // Clears the answer markers left on the panels by the previous question.
                choicePanel1.showMarker = false;
                choicePanel2.showMarker = false;
                choicePanel3.showMarker = false;
                choicePanel4.showMarker = false;
                n3 = pendingRepeats.size();
                //is there another card on the stack?
                if (n3 > 0) {
                    // Random index in the range 0 to n3 - 1.
                    pickIndex = (int) (Math.random() * n3);
                    currentPos = Integer.parseInt((String) pendingRepeats.get(pickIndex));
                    //start the question panel
                    choices[0] = currentPos;
                    cursor.moveToPosition(currentPos);
                    // Column 3 holds the encoded kanji, stored in frontn and shown on the question
                    // panel.
                    frontn = decodeString(cursor.getString(3));
                    questionPanel.setText(decodeString(cursor.getString(3)));

                    //we store the id
                    if (app.orderMode == 1) {
                        id = cursor.getString(17);
                    } else {
                        id = cursor.getString(2);
                    }

                    //then remove the card from the stack
                    pendingRepeats.remove(pickIndex);
                    n3 = pendingRepeats.size();

                    // A fresh question must be scored by its first tap.
                    clearFlag = false;

                    // Otherwise slots 1 to 3 still hold the previous question's positions, and the
                    // duplicate test below rejects those too; with n3 of five or more, nb is at
                    // least six, so at most four positions are excluded and a candidate always
                    // remains.
                    if (n3 < 5) {
                        // 1 to 3
                        for (int ii = 1; ii < 4; ++ii) {
                            choices[ii] = -1;
                        }
                    }

                    // 1 to 3
                    for (int ii = 1; ii < 4; ++ii) {
                        // the other choice must not be the question card
                        int nn = (int) (Math.random() * nb);
                        while (nn == currentPos) {
                            nn = (int) (Math.random() * nb);
                        }
                        offset = nn;

                        // the other choice must not already be in the array
                        while (choices[1] == offset || choices[2] == offset || choices[3] == offset) {
                            nn = (int) (Math.random() * nb);
                            while (nn == currentPos) {
                                nn = (int) (Math.random() * nb);
                            }
                            offset = nn;
                        }

                        choices[ii] = offset;
                    }

                    //---------Procedure to randomise list
                    Random randno = new Random();
                    for (int j = 0; j < 4; j++) {
                        int k = randno.nextInt(4);
                        //swap choices[j] with choices[k]
                        int temp = choices[j];
                        choices[j] = choices[k];
                        choices[k] = temp;
                    }//endFor

                    //get the meanings of each choice ("x" marks an empty meaning)
                    cursor.moveToPosition(choices[0]);
                    meaning1 = decodeString(cursor.getString(4));
                    meaning2 = decodeString(cursor.getString(5));
                    meaning3 = decodeString(cursor.getString(6));
                    sdd = meaning1;
                    if (!meaning2.equals("x")) {
                        sdd = meaning1 + "\n" + meaning2;
                    }
                    if (!meaning3.equals("x")) {
                        sdd = sdd + "\n" + meaning3;
                    }
                    choicePanel1.setText(sdd);
                    choicePanel1.invalidate();

                    // Same build for slot 1; panel n always shows the card in choices[n - 1].
                    cursor.moveToPosition(choices[1]);
                    meaning1 = decodeString(cursor.getString(4));
                    meaning2 = decodeString(cursor.getString(5));
                    meaning3 = decodeString(cursor.getString(6));
                    sdd = meaning1;
                    if (!meaning2.equals("x")) {
                        sdd = meaning1 + "\n" + meaning2;
                    }
                    if (!meaning3.equals("x")) {
                        sdd = sdd + "\n" + meaning3;
                    }
                    choicePanel2.setText(sdd);
                    choicePanel2.invalidate();

                    cursor.moveToPosition(choices[2]);
                    meaning1 = decodeString(cursor.getString(4));
                    meaning2 = decodeString(cursor.getString(5));
                    meaning3 = decodeString(cursor.getString(6));
                    sdd = meaning1;
                    if (!meaning2.equals("x")) {
                        sdd = meaning1 + "\n" + meaning2;
                    }
                    if (!meaning3.equals("x")) {
                        sdd = sdd + "\n" + meaning3;
                    }
                    choicePanel3.setText(sdd);
                    choicePanel3.invalidate();

                    cursor.moveToPosition(choices[3]);
                    meaning1 = decodeString(cursor.getString(4));
                    meaning2 = decodeString(cursor.getString(5));
                    meaning3 = decodeString(cursor.getString(6));
                    sdd = meaning1;
                    if (!meaning2.equals("x")) {
                        sdd = meaning1 + "\n" + meaning2;
                    }
                    if (!meaning3.equals("x")) {
                        sdd = sdd + "\n" + meaning3;
                    }
                    choicePanel4.setText(sdd);
                    choicePanel4.invalidate();

                } else {
                    //pendingRepeats is empty
                    newQuestion = true;
                    isFinished = false;
                    finished = true;
                    nextButton.setVisibility(View.INVISIBLE);

                    //for results
                    Date now = new Date();
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                    TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), app.htmlLog);
                    TextFormatter.addDateLine(dateFormat, now, new StringBuilder("Date: "), app.textLog);

                    // Unlike the log written in answerHandler, this one also records the kanji
                    // range and the order used.
                    if (app.orderMode == 1) {
                        //JLPT Order
                        TextFormatter.addWithText(new StringBuilder("<BR>Kanji >> meanings drill:  kanji ").append(app.rangeStart).append(" - "),
                                app.rangeEnd, "  (JLPT order) <BR>", app.htmlLog);
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), sc3pc, "  %<BR><BR>", app.htmlLog);
                        TextFormatter.addWithText(new StringBuilder("\nKanji >> meanings drill:  kanji ").append(app.rangeStart).append(" - "),
                                app.rangeEnd, "  (JLPT order)\n", app.textLog);
                        TextFormatter.addScoreLine(new StringBuilder("Score:  "), sc3pc, "  %\n\n", app.textLog);
                    } else {
                        //Jouyou Order
                        TextFormatter.addWithText(new StringBuilder("<BR>Kanji >> meanings drill:  kanji ").append(app.rangeStart).append(" - "),
                                app.rangeEnd, "  (Jōyō order) <BR>", app.htmlLog);
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), sc3pc, "  %<BR><BR>", app.htmlLog);
                        TextFormatter.addWithText(new StringBuilder("\nKanji >> meanings drill:  kanji ").append(app.rangeStart).append(" - "),
                                app.rangeEnd, "  (Jōyō order) \n", app.textLog);
                        TextFormatter.addScoreLine(new StringBuilder("Score:  "), sc3pc, "  %\n\n", app.textLog);
                    }
                    // Larger layouts get larger end-of-drill text.
                    if (screenSize.equals("tablet") || screenSize.equals("sw600dp") || screenSize.equals("sw720dp")) {
                        questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    } else {
                        questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    questionPanel.setTextColor(Color.BLUE);
                    questionPanel.setText(getString(R.string.over));
                    nextPromptText.setText("");
                    hasItems = false;
                }

            } else {
                // The last question is still open: the prompt turns red and no new card is drawn.
                nextPromptText.setText(R.string.pleaseanswer);
                nextPromptText.setTextColor(Color.RED);
                questionPanel.invalidate();
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every view id looked up below, or the casts and calls on them fail.
        setContentView(R.layout.qcmrepeatm2);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Enable the Up button
            actionBar.setDisplayHomeAsUpEnabled(true);
            ColorDrawable background = new ColorDrawable(Color.parseColor("#FFA2B2C2"));
            actionBar.setBackgroundDrawable(background);
        }
        mainPanel = findViewById(R.id.m1);
        answerPanel = findViewById(R.id.m2);
        helpPanel = findViewById(R.id.m3);
        // The main panel's tag picks the text sizes used across the drill.
        screenSize = mainPanel.getTag().toString();
        titleText = (TextView)findViewById(R.id.title);
        rangeText = (TextView)findViewById(R.id.range);
        infoText = (TextView)findViewById(R.id.i_tx);

        // Must be loaded before showNextQuestion decodes anything.
        previousFc = getString(R.string.previousFc);

        app = (AsaApp) getApplicationContext();

        dbHelper = new DrillDb(this);
        // The database must be open before loadCursor queries it.
        dbHelper.open();

        //load my saved data
        SharedPreferences prefs = this.getSharedPreferences(
                "AsahiPrefsFile", Context.MODE_PRIVATE);

        //score and progress
        int storedCorrect = prefs.getInt("tncam2r", -1);
        //if there are no values stored (correct number)
        if (storedCorrect == -1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("tncam2r", 0); // Storing integer
            editor.commit();
            sc = 0;
        } else {
            sc = storedCorrect;
        }

        // Same sentinel handling for the answered count.
        int storedAnswered = prefs.getInt("ngam2r", -1);
        //if there are no values stored (answered number)
        if (storedAnswered == -1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("ngam2r", 0); // Storing integer
            editor.commit();
            ng = 0;
        } else {
            ng = storedAnswered;
        }

        seeButton = (Button)findViewById(R.id.button_see);
        // The codes 0 to 11 are each given to exactly one button or panel in this method.
        seeButton.setOnClickListener(new DrillClickListener(this, 3));

        ((Button)findViewById(R.id.button_bk)).setOnClickListener(new DrillClickListener(this, 4));

        ((Button)findViewById(R.id.button_see_bk)).setOnClickListener(new DrillClickListener(this, 5));

        ((Button)findViewById(R.id.button_done)).setOnClickListener(new DrillClickListener(this, 6));

        markButton = (Button)findViewById(R.id.button_mk);
        markButton.setOnClickListener(new DrillClickListener(this, 7));

        nextButton = (Button)findViewById(R.id.button_next);
        nextButton.setOnClickListener(new DrillClickListener(this, 8));
        // The mark button shows only after a right answer.
        markButton.setVisibility(View.INVISIBLE);

        restartButton = (Button)findViewById(R.id.button_r);
        restartButton.setOnClickListener(new DrillClickListener(this, 9));

        //cursor
        loadCursor();

        choicePanel1 = (TKpanel)findViewById(R.id.tkpanel1);

        choicePanel2 = (TKpanel)findViewById(R.id.tkpanel2);

        choicePanel3 = (TKpanel)findViewById(R.id.tkpanel3);

        choicePanel4 = (TKpanel)findViewById(R.id.tkpanel4);

        questionPanel = (Qpanel)findViewById(R.id.qpanel);
        questionPanel.setTypeface(AsaApp.kanjiTypeface);

        nextPromptText = (TextView)findViewById(R.id.nextprompt);
        nextPromptText.setTextColor(Color.BLUE);
        scoreBar = (MProgressbar)findViewById(R.id.scorebar);

        scoreText = (TextView)findViewById(R.id.score);
        scoreL = getString(R.string.score);
        scoreText.setText(scoreL);

        progressBar = (MProgressbar)findViewById(R.id.progressbar);

        progressText = (TextView)findViewById(R.id.progress);
        progressC = getString(R.string.progress);
        progressText.setText(progressC);

        //on answer view
        fkText = (TextView) findViewById(R.id.fkpanelm1);
        fkText.setTypeface(AsaApp.kanjiTypeface);

        mnText = (TextView) findViewById(R.id.mnpanelm1);
        mnText.setTypeface(AsaApp.kanjiTypeface);

        onText = (TextView) findViewById(R.id.onpanelm1);
        onText.setTypeface(AsaApp.kanjiTypeface);

        kunText1 = (TextView) findViewById(R.id.kunpanelm1);
        kunText1.setTypeface(AsaApp.kanjiTypeface);

        kunText2 = (TextView) findViewById(R.id.kunpanelm2);
        kunText2.setTypeface(AsaApp.kanjiTypeface);

        exampleText1 = (TextView) findViewById(R.id.expanelm1);
        exampleText1.setTypeface(AsaApp.kanjiTypeface);

        exampleText2 = (TextView) findViewById(R.id.expanelm2);
        exampleText2.setTypeface(AsaApp.kanjiTypeface);

        exampleText3 = (TextView) findViewById(R.id.expanelm3);
        exampleText3.setTypeface(AsaApp.kanjiTypeface);

        infoWebView = (WebView)findViewById(R.id.webview);
        infoWebView.getSettings().setDefaultTextEncodingName ( "utf-8" ) ;
        infoWebView.loadUrl("file:///android_asset/html/infoDrillRepeat.html");
        infoWebView.getSettings().setBuiltInZoomControls(true);

        // Allocated before the first showNextQuestion, which fills all four slots.
        choices = new int[4];

        // Here hasItems is false only when loadCursor found fewer than four cards.
        if (!hasItems) {
            clearFlag = false;
            questionPanel.setTextColor(Color.BLUE);
            if(screenSize.equals("tablet")||screenSize.equals("sw600dp")||screenSize.equals("sw720dp")){
                questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            }else{
                questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }
            questionPanel.setText(R.string.stackisempty);
            if(seeButton!=null) seeButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            markButton.setVisibility(View.INVISIBLE);
            restartButton.setVisibility(View.INVISIBLE);
            nextPromptText.setText("");
        } else {
            // newQuestion starts true, so the first card is drawn here.
            showNextQuestion();

            newQuestion = false;

            //update the score and progress panels from the stored numbers
            if (ng > 0) sc3pc = (sc * 100) / (ng);
            else sc3pc = 0;

            //progress (5/10 = 0.5 -> 50%)
            if (nb > 0) np = (ng * 100) / nb;
            else np = 0;

            //works out the width of the rectangle to use for score and progress displays
            scoreBar.progress = sc3pc;
            TextFormatter.setScoreText(sc3pc, new StringBuilder().append(scoreL).append("   "), "   %", scoreText);
            progressBar.progress = np;
            TextFormatter.setCountText(new StringBuilder().append(progressC).append("    ").append(ng).append("  /  "), nb, progressText);
        }

        // The question panel gets its own listener code as well.
        questionPanel.setOnClickListener(new DrillClickListener(this, 10));

        /* Listen for button presses */
        choicePanel1.setOnClickListener(new DrillClickListener(this, 11));
        choicePanel2.setOnClickListener(new DrillClickListener(this, 0));
        choicePanel3.setOnClickListener(new DrillClickListener(this, 1));
        choicePanel4.setOnClickListener(new DrillClickListener(this, 2));

    }//ON CREATE

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem mni) {
        // Handle item selection
        if (mni.getItemId() != R.id.help) {
            return super.onOptionsItemSelected(mni);
        }
        mainPanel.setVisibility(View.GONE);
        answerPanel.setVisibility(View.GONE);
        helpPanel.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // goLast set elsewhere makes the drill start over when the activity comes back.
        if (goLast){
            restartDrill();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        //Store Progress
        saveProgress();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes the cursor before the database it came from.
        if (cursor != null) cursor.close();
        if (dbHelper != null) dbHelper.close();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Store Progress
        saveProgress();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back closes the answer or help panel first; only from the main panel does it
                // finish the activity with RESULT_OK and an empty intent.
                if (answerPanel.isShown() || helpPanel.isShown()){
                    answerPanel.setVisibility(View.GONE);
                    helpPanel.setVisibility(View.GONE);
                    mainPanel.setVisibility(View.VISIBLE);
                }else {
                    Intent result = new Intent();
                    setResult(Activity.RESULT_OK, result);
                    this.finish();
                }
                return(true);
        }
        // Other keys get the default handling.
        return(super.onKeyDown(keyCode, event));
    }

    /**
     * Loads the repeat set, sets nb and hasItems, and rebuilds the stack from rows whose column 19
     * is "0"; e.g. five rows with values "0","1","0","0","1" give the stack "0","2","3" and n3 3.
     */
    public final void loadCursor(){

        //get a cursor with all the items of the Repeat set
        cursor = dbHelper.meaningsRepeatCards();
        startManagingCursor(cursor);
        nb = cursor.getCount();
        rangeText.setText(nb + " kanji in this Repeat set");
        titleText.setText(R.string.meaningstworepeat);

        // Four cards are the minimum for four distinct choices; the early return leaves
        // pendingRepeats as it was.
        if (nb < 4){
            //not enough cards
            hasItems=false;
            return;
        }
        hasItems=true;

        if (cursor != null) {
            //start at the front of the list
            cursor.moveToFirst();
        }

        //we reset the stack of cards (only those with column 19 at "0")
        pendingRepeats.clear();
        for (int i=0; i<nb; ++i){
            cursor.moveToPosition(i);
            if (cursor.getString(19).equals("0")) {
                pendingRepeats.add(String.valueOf(i));
            }
        }

        //the number to work with
        n3=pendingRepeats.size();

    }

    /**
     * Zeroes the stored counts and sets d8 to 0 in every cards row where it is 1, starting from
     * the values TextFormatter.newValues returns, then zeroes sc and ng in memory.
     */
    public final void resetProgress(){
        //first reset the stored values that might be used later
        SharedPreferences prefs = this.getSharedPreferences("AsahiPrefsFile",Context.MODE_PRIVATE);
        prefs.edit().putInt("tncam2r", 0).commit();
        prefs.edit().putInt("ngam2r", 0).commit();
        //-----------------------------------------
        //reset all marks to NEW in db
        ContentValues pc = TextFormatter.newValues(dbHelper);
        pc.put("d8", 0);
        ((SQLiteDatabase) dbHelper.db).update("cards", pc, "d8" + "=1", null);
        sc=0;
        ng=0;
    }

    public final void restartDrill() {

        // Stored counts and database marks are reset before loadCursor rebuilds the stack.
        resetProgress();
        pendingRepeats.clear();
        goLast=false;
        finished = false;
        loadCursor();
        sc3pc=0;
        np=0;
        scoreBar.progress = 0;
        TextFormatter.setScoreText(sc3pc, new StringBuilder().append(scoreL).append("   "), "   %", scoreText);
        scoreBar.invalidate();
        progressBar.progress = np;
        TextFormatter.setCountText(new StringBuilder().append(progressC).append("    ").append(ng).append("  /  "), nb, progressText);
        progressBar.invalidate();
        nextButton.setVisibility(View.VISIBLE);

        isFinished=true;
        // Forcing newQuestion makes showNextQuestion draw even if the last question was never
        // answered; it is set false again so the new card must be answered.
        newQuestion=true;
        showNextQuestion();
        newQuestion=false;
        // Restores the large black kanji style that the end-of-drill message replaced.
        questionPanel.setTextColor(Color.BLACK);
        if (hasItems){
            if(screenSize.equals("tablet")||screenSize.equals("sw600dp")||screenSize.equals("sw720dp")){
                questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,142);
            }else{
                questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,92);
            }
        }else{
            // Fewer than four cards: clears the panels and shows the empty-stack message with
            // every action button hidden.
            clearFlag=false;
            choicePanel1.setText("");
            choicePanel2.setText("");
            choicePanel3.setText("");
            choicePanel4.setText("");
            choicePanel1.showMarker=false;
            choicePanel2.showMarker=false;
            choicePanel3.showMarker=false;
            choicePanel4.showMarker=false;
            questionPanel.setTextColor(Color.BLUE);
            if(screenSize.equals("tablet")||screenSize.equals("sw600dp")||screenSize.equals("sw720dp")){
                questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            }else{
                questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }
            questionPanel.setText(R.string.stackisempty);
            if(seeButton!=null) seeButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            markButton.setVisibility(View.INVISIBLE);
            restartButton.setVisibility(View.INVISIBLE);
            nextPromptText.setText("");
        }
    }

    /**
     * After a finished drill or with goLast set, leaving starts the next visit from zero;
     * otherwise sc and ng are stored so the next onCreate restores them.
     */
    public final void saveProgress(){
        if(finished || goLast){
            resetProgress();
        } else {
            //save our progress to catch when we exit
            SharedPreferences prefs = this.getSharedPreferences("AsahiPrefsFile",Context.MODE_PRIVATE);
            prefs.edit().putInt("tncam2r", sc).commit();
            prefs.edit().putInt("ngam2r", ng).commit();
        }
    }
}
