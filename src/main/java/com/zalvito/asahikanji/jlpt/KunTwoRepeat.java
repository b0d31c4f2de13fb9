/*
 * Runs a four-choice reading drill over a repeat set of kanji cards read from a database cursor.
 * Each card shows a kanji and four readings, and only the first pick on each card is scored.
 * onCreate opens the database and restores the counters from shared preferences. loadCardStack
 * then queues the cards whose column 21 is "0", nextDrillItem draws a card and its choices, and
 * the static ansSequence scores a pick and writes date and score lines to the app's html and text
 * logs after the last card. The flags clickallow, answerGiven and hasCS, shared through public
 * fields, decide which clicks count; saveScores either stores the counters or, once the drill is
 * over, clears them and the cards' d10 marks.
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
import app.drill.Base64Codec;
import app.drill.KunTwoRepeatClickListener;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Card text passes through decodeText before it is shown, so encodeTxt must be loaded before any
 * cursor string is read.
 */
public class KunTwoRepeat extends AppCompatActivity {
    public View mPanelView;
    public View infoView;
    public int aqm;
    public View helpView;
    public TextView titleText;
    public TextView rangeText;
    public TextView promptText;
    public TextView tx;
    public WebView wv;
    public DrillDb databaseHelper;
    public TKpanel guessPanel1;
    public TKpanel guessPanel2;
    /**
     * Cards left in drillList after the current one was removed, so 0 means the card on screen is
     * the last one.
     */
    public int drillNumber;
    public TKpanel guessPanel3;
    /**
     * Cursor positions behind the four choice panels after the shuffle; index 0 feeds guessPanel1
     * and index 3 feeds guessPanel4.
     */
    public int[] qmcpos;
    public TKpanel guessPanel4;
    /**
     * First readings already used as choices, compared with each new draw to avoid duplicate
     * choices.
     */
    public String[] qmcstring;
    public Qpanel qPanel;
    /**
     * barry and farry are scratch buffers for decodeText, overwritten on every call.
     */
    public byte[] barry;
    public MProgressbar scoreBar;
    public byte[] farry;
    public Button seeButton;
    /**
     * Result of the latest decodeText call, kept between calls.
     */
    public String mtc;
    public Button nextButton;
    public Button markButton;
    public Button clearButton;
    public MProgressbar progressBar;
    public String scoreTxt;
    public String pgrsTxt;
    /**
     * Key bytes for decodeText, read from a string resource in onCreate.
     */
    public String encodeTxt;
    public TextView scoreTextItem;
    public TextView progressTextItem;
    public TextView fkPanel;
    public TextView mnPanel;
    public TextView onPanel;
    public TextView kunPanel1;
    public TextView kunPanel2;
    public TextView incrementPanel1;
    public TextView incrementPanel2;
    public TextView incrementPanel3;
    public String kanjiString;
    /**
     * Reading of the card picked by the latest newRandomQCM call; nextDrillItem reads it right
     * after each call.
     */
    public String mntc;
    public Cursor drillCursor;
    public String ccString;
    public String mnString;
    public String onString;
    public String kstring;
    public String kunString1;
    public String kunString2;
    /**
     * Cursor position of the card being asked; ansSequence compares the selection with it.
     */
    public int newQpos;
    public int listPos;
    public AsaApp appState;
    public int qmcpostemp;
    public ActionBar actionBar;
    public String choiceText = "";
    /**
     * Cursor positions, as decimal strings, of the cards not yet asked in this round.
     */
    public final ArrayList<String> drillList = new ArrayList<>();
    public String defaultPref = "0";
    /**
     * Passed through Integer.parseInt to markKunTwoRepeatDone, so it must hold a number; taken
     * from column 17 or 2 of the card.
     */
    public String dPref = "1";
    public int totalCards = 0;
    public int correct = 0;
    public int answered = 0;
    public int score = 0;
    public int progress = 0;
    public boolean answerGiven = false;
    /**
     * True lets nextDrillItem draw a new card; false means the current card still needs its
     * correct answer.
     */
    public boolean clickallow = true;
    /**
     * False when the set has fewer than four cards or the drill has ended; nextDrillItem then
     * returns at once.
     */
    public boolean hasCS = true;
    public boolean drillStarted = true;
    public boolean stopDrill = false;
    public boolean finished = false;
    /**
     * Tag of the main panel; "tablet", "sw600dp" and "sw720dp" select the larger text sizes.
     */
    public String scrQal = "";

    /**
     * Scores one pick and returns true only when selection equals newQpos. A wrong pick leaves
     * clickallow false, so nextDrillItem keeps refusing until the correct panel is chosen, which
     * then sets clickallow without counting again because answerGiven is already true.
     */
    public static boolean ansSequence(KunTwoRepeat repeat, int selection) {
        // With fewer than four cards no drill runs, so every pick returns false and changes
        // nothing.
        if (repeat.totalCards > 3) {
            if (repeat.seeButton != null)
                repeat.seeButton.setVisibility(View.VISIBLE);
            // Hides the red prompt that nextDrillItem shows when a move on is tried before
            // answering.
            repeat.promptText.setTextColor(Color.TRANSPARENT);
            if (selection == repeat.newQpos) {
                repeat.clickallow = true;
                repeat.markButton.setVisibility(View.VISIBLE);
                // Only the first pick on a card updates the counters.
                if (!repeat.answerGiven) {
                    repeat.correct++;
                    repeat.answered++;
                    // Integer percentages, for example 3 correct of 4 answered gives 300 / 4 = 75,
                    // and 4 answered of 8 cards gives progress 50.
                    repeat.score = repeat.correct * 100 / repeat.answered;
                    repeat.progress = repeat.answered * 100 / repeat.totalCards;
                    repeat.scoreBar.progress = repeat.score;
                    StringBuilder scoreStringBuilder = new StringBuilder();
                    scoreStringBuilder.append(repeat.scoreTxt).append("       ");
                    TextFormatter.setScoreText(repeat.score, scoreStringBuilder, "  %", repeat.scoreTextItem);
                    repeat.scoreBar.invalidate();
                    repeat.progressBar.progress = repeat.progress;
                    StringBuilder progressStringBuilder = new StringBuilder();
                    progressStringBuilder.append(repeat.pgrsTxt).append("    ").append(repeat.answered).append("  /  ");
                    TextFormatter.setCountText(progressStringBuilder, repeat.totalCards, repeat.progressTextItem);
                    repeat.progressBar.invalidate();
                    // markKunTwoRepeatDone takes the dPref number set for the card when it was
                    // drawn.
                    repeat.databaseHelper.markKunTwoRepeatDone(Integer.parseInt(repeat.dPref), repeat.appState.orderMode);
                    // drillNumber was set after the current card left drillList, so 0 here means
                    // the last card has just been answered.
                    if (repeat.drillNumber == 0) {
                        repeat.clickallow = true;
                        repeat.finished = true;
                        repeat.drillStarted = false;
                        Date date = new Date();
                        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(repeat.getApplicationContext());
                        ArrayList<String> incrementList1 = repeat.appState.htmlLog;
                        TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), incrementList1);
                        ArrayList<String> incrementList2 = repeat.appState.textLog;
                        TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), incrementList2);

                        repeat.appState.htmlLog.add("<BR>Kanji >> kun-yomi drill (Repeat)<BR>");

                        ArrayList<String> incrementList3 = repeat.appState.htmlLog;
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.score, "  %<BR><BR>", incrementList3);

                        repeat.appState.textLog.add("\nKanji >> kun-yomi drill (Repeat)\n");

                        ArrayList<String> incrementList4 = repeat.appState.textLog;
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.score, "   %\n\n", incrementList4);

                        repeat.qPanel.setTextColor(Color.BLUE);
                        // Setting unit 2 is TypedValue.COMPLEX_UNIT_SP, so these sizes are in
                        // scaled pixels.
                        if (!repeat.scrQal.equals("tablet") && !repeat.scrQal.equals("sw600dp") && !repeat.scrQal.equals("sw720dp"))
                            repeat.qPanel.setTextSize(2, 18);
                        else
                            repeat.qPanel.setTextSize(2, 24);
                        repeat.qPanel.setText(repeat.getString(R.string.overrepeat));
                        repeat.promptText.setText("");
                        repeat.nextButton.setVisibility(Button.INVISIBLE);
                        // With hasCS false, further calls to nextDrillItem return without drawing.
                        repeat.hasCS = false;
                    }
                }
                repeat.answerGiven = true;
                return true;
            }
            // A wrong first pick counts as answered without raising correct, so the score drops,
            // for example 3 of 4 then 3 of 5 gives 60.
            if (!repeat.answerGiven) {
                repeat.answered++;
                repeat.score = repeat.correct * 100 / repeat.answered;
                repeat.progress = repeat.answered * 100 / repeat.totalCards;
                repeat.scoreBar.progress = repeat.score;
                StringBuilder scoreStringBuilder = new StringBuilder();
                scoreStringBuilder.append(repeat.scoreTxt).append("    ");
                TextFormatter.setScoreText(repeat.score, scoreStringBuilder, " %", repeat.scoreTextItem);
                repeat.scoreBar.invalidate();
                repeat.progressBar.progress = repeat.progress;
                StringBuilder progressStringBuilder = new StringBuilder();
                progressStringBuilder.append(repeat.pgrsTxt).append("    ").append(repeat.answered).append("  /  ");
                TextFormatter.setCountText(progressStringBuilder, repeat.totalCards, repeat.progressTextItem);
                repeat.progressBar.invalidate();
                // Puts the cursor on the asked card before marking it, then returns it to the
                // picked position.
                repeat.drillCursor.moveToPosition(repeat.newQpos);
                repeat.databaseHelper.markKunTwoRepeatDone(Integer.parseInt(repeat.dPref), repeat.appState.orderMode);
                repeat.drillCursor.moveToPosition(selection);
                if (repeat.drillNumber == 0) {
                    repeat.clickallow = true;
                    repeat.finished = true;
                    repeat.drillStarted = false;
                    Date date = new Date();
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(repeat.getApplicationContext());
                    ArrayList<String> incrementList1 = repeat.appState.htmlLog;
                    TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), incrementList1);
                    ArrayList<String> incrementList2 = repeat.appState.textLog;
                    TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), incrementList2);

                    repeat.appState.htmlLog.add("<BR>Kanji >> kun-yomi drill (Repeat)<BR>");

                    ArrayList<String> incrementList3 = repeat.appState.htmlLog;
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.score, "  %<BR><BR>", incrementList3);

                    repeat.appState.textLog.add("\nKanji >> kun-yomi drill (Repeat)\n");

                    ArrayList<String> incrementList4 = repeat.appState.textLog;
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), repeat.score, "   %\n\n", incrementList4);
                    repeat.qPanel.setTextColor(Color.BLUE);
                    if (!repeat.scrQal.equals("tablet") && !repeat.scrQal.equals("sw600dp") && !repeat.scrQal.equals("sw720dp"))
                        repeat.qPanel.setTextSize(2, 18);
                    else
                        repeat.qPanel.setTextSize(2, 24);
                    repeat.qPanel.setText(repeat.getString(R.string.overrepeat));
                    repeat.promptText.setText("");
                    repeat.nextButton.setVisibility(Button.INVISIBLE);
                    repeat.hasCS = false;
                }
                // answerGiven stays true until nextDrillItem draws the next card, so later picks
                // are not scored.
                repeat.answerGiven = true;
                return false;
            }
        }
        return false;
    }

    // Card texts are stored Base64-encoded and XOR-masked with the bytes of encodeTxt
    public final String decodeText(String mI) {
        // Each decoded byte is XORed with the key byte at its index modulo the key length; with a
        // 3-byte key, byte 5 uses key byte 2. If the UTF-8 conversion throws, mtc keeps its
        // previous value and that value is returned.
        try {
            barry = Base64Codec.decode(mI);
            int l = barry.length;
            farry = new byte[l];
            byte[] keyeTxt = encodeTxt.getBytes();
            int keyLength = keyeTxt.length;

            for (int i = 0; i < l; i++) {
                farry[i] = (byte) (barry[i] ^ keyeTxt[i % keyLength]);
            }
            mtc = new String(farry, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
            System.out.println("UnsupportedEncodingException");
        }
        return mtc;
    }

    /**
     * Draws the next card at random, builds four choices, distinct when the set allows, and fills the panels. With an
     * empty list it writes the results and ends the drill. If the current card has not been
     * answered yet, it only shows a prompt.
     */
    public final void nextDrillItem() {
        // After the drill ends or when the set is too small, nothing is drawn.
        if (!hasCS) {
            return;
        }
        // clickallow is true before the first card and after a correct pick; otherwise only the
        // prompt below is shown.
        if (clickallow) {
            clickallow = false;
            if (seeButton != null)
                seeButton.setVisibility(View.INVISIBLE);
            if (markButton != null)
                markButton.setVisibility(View.INVISIBLE);
            guessPanel1.showMarker = false;
            guessPanel2.showMarker = false;
            guessPanel3.showMarker = false;
            guessPanel4.showMarker = false;
            for (int w = 0; w < 4; w++) {
                qmcstring[w] = "";
            }
            // The list shrinks by one card per draw, so each queued card is asked once per round.
            drillNumber = drillList.size();
            if (drillNumber > 0) {
                // Uniform index into the list, for example 3 entries and a random value of 0.7
                // give index 2.
                listPos = (int) (Math.random() * drillNumber);
                int pos = Integer.parseInt(drillList.get(listPos));
                newQpos = pos;
                qmcpos[0] = pos;
                drillCursor.moveToPosition(pos);
                // Column 3 holds the kanji shown in qPanel, and column 9 holds the first reading
                // used as the correct choice.
                kanjiString = decodeText(drillCursor.getString(3));
                qmcstring[0] = decodeText(drillCursor.getString(9));
                qPanel.setText(decodeText(drillCursor.getString(3)));
                // orderMode 1 takes the card key from column 17, any other mode from column 2.
                if (appState.orderMode == 1) {
                    dPref = drillCursor.getString(17);
                } else {
                    dPref = drillCursor.getString(2);
                }
                // drillNumber is recomputed after the removal; ansSequence relies on this to spot
                // the last card.
                drillList.remove(listPos);
                drillNumber = drillList.size();
                answerGiven = false;
                if (drillNumber < 5) {
                    for (int x = 1; x < 4; x++) {
                        qmcpos[x] = 5;
                    }
                }
                // Fills choices 1 to 3 with other cards. A draw is repeated while its reading
                // equals one already chosen, as long as some other card still has a new reading.
                for (int x = 1; x < 4; x++) {
                    boolean fresh = TextFormatter.hasOtherText(drillCursor, totalCards, newQpos, 9, this::decodeText, qmcstring[0], qmcstring[1], qmcstring[2]);
                    // Distractors come from every cursor position except the asked card, so cards
                    // already asked or not queued can appear as wrong choices.
                    qmcpostemp = newRandomQCM(newQpos);
                    while (fresh && (qmcstring[0].equals(mntc) || qmcstring[1].equals(mntc) || qmcstring[2].equals(mntc))) {
                        qmcpostemp = newRandomQCM(newQpos);
                    }
                    qmcpos[x] = qmcpostemp;
                    qmcstring[x] = mntc;
                }
                // Swaps each slot with a random slot from 0 to 3, which moves the correct position
                // out of slot 0 in most draws.
                Random rnd = new Random();
                for (int i = 0; i < 4; i++) {
                    int fi = rnd.nextInt(4);
                    int prevP = qmcpos[i];
                    qmcpos[i] = qmcpos[fi];
                    qmcpos[fi] = prevP;
                }
                // Each panel shows column 9 and, unless column 10 equals "x", column 10 on a
                // second line.
                drillCursor.moveToPosition(qmcpos[0]);
                kunString1 = decodeText(drillCursor.getString(9));
                kunString2 = decodeText(drillCursor.getString(10));
                choiceText = kunString1;
                if (!kunString2.equals("x")) {
                    choiceText = kunString1 + "\n" + kunString2;
                }
                guessPanel1.setText(choiceText);
                guessPanel1.invalidate();
                drillCursor.moveToPosition(qmcpos[1]);
                kunString1 = decodeText(drillCursor.getString(9));
                kunString2 = decodeText(drillCursor.getString(10));
                choiceText = kunString1;
                if (!kunString2.equals("x")) {
                    choiceText = kunString1 + "\n" + kunString2;
                }
                guessPanel2.setText(choiceText);
                guessPanel2.invalidate();
                drillCursor.moveToPosition(qmcpos[2]);
                kunString1 = decodeText(drillCursor.getString(9));
                kunString2 = decodeText(drillCursor.getString(10));
                choiceText = kunString1;
                if (!kunString2.equals("x")) {
                    choiceText = kunString1 + "\n" + kunString2;
                }
                guessPanel3.setText(choiceText);
                guessPanel3.invalidate();
                drillCursor.moveToPosition(qmcpos[3]);
                kunString1 = decodeText(drillCursor.getString(9));
                kunString2 = decodeText(drillCursor.getString(10));
                choiceText = kunString1;
                if (!kunString2.equals("x")) {
                    choiceText = kunString1 + "\n" + kunString2;
                }
                guessPanel4.setText(choiceText);
                guessPanel4.invalidate();
                return;
            }
            // An empty list means every queued card has been asked, so the results are logged and
            // the drill ends.
            clickallow = true;
            drillStarted = false;
            finished = true;
            nextButton.setVisibility(Button.INVISIBLE);
            Date date = new Date();
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
            ArrayList<String> incrementList1 = appState.htmlLog;
            TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), incrementList1);
            ArrayList<String> incrementList2 = appState.textLog;
            TextFormatter.addDateLine(dateFormat, date, new StringBuilder("Date: "), incrementList2);
            // orderMode 1 labels the log entry JLPT order; any other mode labels it Jōyō order,
            // with the range taken from appState.
            if (appState.orderMode == 1) {
                ArrayList<String> incrementList3 = appState.htmlLog;
                TextFormatter.addWithText(new StringBuilder("<BR>Kanji >> kun-yomi drill:  kanji ").append(appState.rangeStart).append(" - "),
                        appState.rangeEnd, "  (JLPT order) <BR>", incrementList3);
                ArrayList<String> incrementList4 = appState.htmlLog;
                TextFormatter.addScoreLine(new StringBuilder("Score: "), score, "  %<BR><BR>", incrementList4);
                ArrayList<String> incrementList5 = appState.textLog;
                TextFormatter.addWithText(new StringBuilder("\nKanji >> kun-yomi drill:  kanji ").append(appState.rangeStart).append(" - "),
                        appState.rangeEnd, "  (JLPT order)\n", incrementList5);
                ArrayList<String> incrementList6 = appState.textLog;
                TextFormatter.addScoreLine(new StringBuilder("Score:  "), score, "  %\n\n", incrementList6);
            } else {
                ArrayList<String> incrementList3 = appState.htmlLog;
                TextFormatter.addWithText(new StringBuilder("<BR>Kanji >> kun-yomi drill:  kanji ").append(appState.rangeStart).append(" - "),
                        appState.rangeEnd, "  (J\u014dy\u014d order) <BR>", incrementList3);
                ArrayList<String> incrementList4 = appState.htmlLog;
                TextFormatter.addScoreLine(new StringBuilder("Score: "), score, "  %<BR><BR>", incrementList4);
                ArrayList<String> incrementList5 = appState.textLog;
                TextFormatter.addWithText(new StringBuilder("\nKanji >> kun-yomi drill:  kanji ").append(appState.rangeStart).append(" - "),
                        appState.rangeEnd, "  (J\u014dy\u014d order) \n", incrementList5);
                ArrayList<String> incrementList6 = appState.textLog;
                TextFormatter.addScoreLine(new StringBuilder("Score:  "), score, "  %\n\n", incrementList6);
            }

            qPanel.setTextColor(Color.BLUE);
            if (!scrQal.equals("tablet") && !scrQal.equals("sw600dp") && !scrQal.equals("sw720dp"))
                qPanel.setTextSize(2, 18);
            else
                qPanel.setTextSize(2, 24);
            qPanel.setText(getString(R.string.overrepeat));
            promptText.setText("");
            // hasCS false stops further draws until restartDrill reloads the set.
            hasCS = false;
            return;
        }
        // Reached when a new card is requested before the current one has its correct answer.
        promptText.setText(R.string.pleaseanswer);
        promptText.setTextColor(Color.RED);
        qPanel.invalidate();
    }

    /**
     * Builds the screen, restores counters and shows the first card. The database must be open and
     * rangeText, titleText and encodeTxt set before loadCardStack, and qmcstring and qmcpos must
     * exist before nextDrillItem.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcmrepeatk2);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            String bgrColor = "#FFA2B2C2";
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(bgrColor)));
        }
        mPanelView = findViewById(R.id.m1);
        infoView = findViewById(R.id.m2);
        helpView = findViewById(R.id.m3);
        // The tag on the main panel view tells the screen class that picks text sizes later.
        scrQal = mPanelView.getTag().toString();
        titleText = (TextView) findViewById(R.id.title);
        rangeText = (TextView) findViewById(R.id.range);
        tx = (TextView) findViewById(R.id.i_tx);
        encodeTxt = getString(R.string.previousFc);
        appState = (AsaApp) getApplicationContext();
        databaseHelper = new DrillDb(this);
        databaseHelper.open();
        SharedPreferences settings = getSharedPreferences("AsahiPrefsFile", 0);
        // A stored value of -1 means the key is missing; 0 is then written so later reads find it.
        int qcmScore = settings.getInt("tncak2r", -1);
        String scoreLabel = "tncak2r";
        if (qcmScore == -1) {
            TextFormatter.putInt(settings, scoreLabel, 0);
            correct = 0;
        } else
            correct = qcmScore;
        int qcmTotal = settings.getInt("ngak2r", -1);
        String totalLabel = "ngak2r";
        if (qcmTotal == -1) {
            TextFormatter.putInt(settings, totalLabel, 0);
            answered = 0;
        } else
            answered = qcmTotal;
        int TKmode = appState.orderMode;
        seeButton = (Button) findViewById(R.id.button_see);
        // Each view gets KunTwoRepeatClickListener with its own number, which the listener uses to
        // tell the views apart.
        seeButton.setOnClickListener(new KunTwoRepeatClickListener(this, 3));
        Button buttonBook = (Button) findViewById(R.id.button_bk);
        buttonBook.setOnClickListener(new KunTwoRepeatClickListener(this, 4));
        Button seeBkButton = (Button) findViewById(R.id.button_see_bk);
        seeBkButton.setOnClickListener(new KunTwoRepeatClickListener(this, 5));
        Button doneButton = (Button) findViewById(R.id.button_done);
        doneButton.setOnClickListener(new KunTwoRepeatClickListener(this, 6));
        nextButton = (Button) findViewById(R.id.button_next);
        nextButton.setOnClickListener(new KunTwoRepeatClickListener(this, 7));
        markButton = (Button) findViewById(R.id.button_mk);
        markButton.setOnClickListener(new KunTwoRepeatClickListener(this, 8));
        markButton.setVisibility(Button.INVISIBLE);
        clearButton = (Button) findViewById(R.id.button_r);
        clearButton.setOnClickListener(new KunTwoRepeatClickListener(this, 9));
        loadCardStack();
        guessPanel1 = (TKpanel) findViewById(R.id.tkpanel1);
        guessPanel1.setTypeface(AsaApp.kanjiTypeface);
        guessPanel2 = (TKpanel) findViewById(R.id.tkpanel2);
        guessPanel2.setTypeface(AsaApp.kanjiTypeface);
        guessPanel3 = (TKpanel) findViewById(R.id.tkpanel3);
        guessPanel3.setTypeface(AsaApp.kanjiTypeface);
        guessPanel4 = (TKpanel) findViewById(R.id.tkpanel4);
        guessPanel4.setTypeface(AsaApp.kanjiTypeface);
        qPanel = (Qpanel) findViewById(R.id.qpanel);
        qPanel.setTypeface(AsaApp.kanjiTypeface);
        promptText = (TextView) findViewById(R.id.nextprompt);
        promptText.setTextColor(Color.BLUE);
        scoreBar = (MProgressbar) findViewById(R.id.scorebar);
        scoreTextItem = (TextView) findViewById(R.id.score);
        scoreTxt = getString(R.string.score);
        scoreTextItem.setText(scoreTxt);
        progressBar = (MProgressbar) findViewById(R.id.progressbar);
        progressTextItem = (TextView) findViewById(R.id.progress);
        pgrsTxt = getString(R.string.progress);
        progressTextItem.setText(pgrsTxt);
        fkPanel = (TextView) findViewById(R.id.fkpanelm1);
        fkPanel.setTypeface(AsaApp.kanjiTypeface);
        mnPanel = (TextView) findViewById(R.id.mnpanelm1);
        mnPanel.setTypeface(AsaApp.kanjiTypeface);
        kunPanel1 = (TextView) findViewById(R.id.kunpanelm1);
        kunPanel1.setTypeface(AsaApp.kanjiTypeface);
        kunPanel2 = (TextView) findViewById(R.id.kunpanelm2);
        kunPanel2.setTypeface(AsaApp.kanjiTypeface);
        onPanel = (TextView) findViewById(R.id.onpanelm1);
        onPanel.setTypeface(AsaApp.kanjiTypeface);
        incrementPanel1 = (TextView) findViewById(R.id.expanelm1);
        incrementPanel1.setTypeface(AsaApp.kanjiTypeface);
        incrementPanel2 = (TextView) findViewById(R.id.expanelm2);
        incrementPanel2.setTypeface(AsaApp.kanjiTypeface);
        incrementPanel3 = (TextView) findViewById(R.id.expanelm3);
        incrementPanel3.setTypeface(AsaApp.kanjiTypeface);
        wv = (WebView) findViewById(R.id.webview);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.loadUrl("file:///android_asset/html/infoDrillRepeat.html");
        qmcstring = new String[4];
        qmcpos = new int[4];
        // hasCS is false here when loadCardStack found fewer than four cards.
        if (!hasCS) {
            answerGiven = false;
            qPanel.setTextColor(Color.BLUE);
            if (!scrQal.equals("tablet") && !scrQal.equals("sw600dp") && !scrQal.equals("sw720dp"))
                qPanel.setTextSize(2, 16);
            else
                qPanel.setTextSize(2, 22);
            qPanel.setText(R.string.stackisempty);
            if (seeButton != null)
                seeButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(Button.INVISIBLE);
            markButton.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            promptText.setText("");
        } else {
            hasCS = true;
            nextDrillItem();
            // Keeps the first card in the unanswered state even when nextDrillItem found an empty
            // list and set clickallow true.
            clickallow = false;
            // Guards against division by zero; for example restored counts of 6 correct and 8
            // answered give a score of 75.
            if (answered > 0)
                score = correct * 100 / answered;
            else
                score = 0;
            if (totalCards > 0)
                progress = answered * 100 / totalCards;
            else
                progress = 0;
            scoreBar.progress = score;
            StringBuilder scoreStringBuilder = new StringBuilder();
            scoreStringBuilder.append(scoreTxt).append("   ");
            TextFormatter.setScoreText(score, scoreStringBuilder, "   %", scoreTextItem);
            progressBar.progress = progress;
            StringBuilder progressStringBuilder = new StringBuilder();
            progressStringBuilder.append(pgrsTxt).append("    ").append(answered).append("  /  ");
            TextFormatter.setCountText(progressStringBuilder, totalCards, progressTextItem);
        }
        qPanel.setOnClickListener(new KunTwoRepeatClickListener(this, 10));
        guessPanel1.setOnClickListener(new KunTwoRepeatClickListener(this, 11));
        guessPanel2.setOnClickListener(new KunTwoRepeatClickListener(this, 0));
        guessPanel3.setOnClickListener(new KunTwoRepeatClickListener(this, 1));
        guessPanel4.setOnClickListener(new KunTwoRepeatClickListener(this, 2));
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
        // Closes the cursor and the database opened in onCreate.
        if (drillCursor != null)
            drillCursor.close();
        if (databaseHelper != null)
            databaseHelper.close();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the info or help view when one is shown; otherwise it finishes with
        // RESULT_OK and an empty Intent. Returning true keeps the default back handling from
        // running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!infoView.isShown() && !helpView.isShown()) {
                Intent data = new Intent();
                int retCode = RESULT_OK;
                setResult(retCode, data);
                finish();
            } else {
                infoView.setVisibility(View.GONE);
                helpView.setVisibility(View.GONE);
                mPanelView.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the help item is handled here; it hides the main and info views and shows the help
     * view.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.help) {
            return super.onOptionsItemSelected(item);
        }
        mPanelView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        helpView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Counters are saved on every pause, so a later onCreate resumes the running score.
     */
    @Override
    public final void onPause() {
        super.onPause();
        saveScores();
    }

    /**
     * A pending stopDrill request is served by a full reset and reload when the screen comes back.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (stopDrill)
            restartDrill();
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        saveScores();
    }

    // Picks a random card position other than num and stores its decoded reading in mntc
    public final int newRandomQCM(int num) {
        int pos = (int) (Math.random() * totalCards);
        while (pos == num) {
            pos = (int) (Math.random() * totalCards);
        }
        drillCursor.moveToPosition(pos);
        mntc = decodeText(drillCursor.getString(9));
        return pos;
    }

    /**
     * Reloads the cursor and rebuilds the queue of card positions. Below four cards it sets hasCS
     * false and returns before touching drillList.
     */
    public final void loadCardStack() {
        drillCursor = databaseHelper.kunRepeatCards();
        startManagingCursor(drillCursor);
        totalCards = drillCursor.getCount();
        String idSt = " kanji in this Repeat set";
        rangeText.setText(totalCards + idSt);
        titleText.setText(R.string.kuntworepeat);
        if (totalCards < 4) {
            hasCS = false;
            return;
        }
        hasCS = true;
        if (drillCursor != null) {
            drillCursor.moveToFirst();
        }
        drillList.clear();
        for (int sc = 0; sc < totalCards; sc++) {
            drillCursor.moveToPosition(sc);
            // Only cards whose column 21 is "0" are queued; for 6 cards with "1" in rows 1 and 4
            // the list becomes "0", "2", "3", "5".
            String thistestCriteriaString = drillCursor.getString(21);
            if (thistestCriteriaString.equals("0")) {
                drillList.add(String.valueOf(sc));
            }
        }
        drillNumber = drillList.size();
    }

    // Clears the stored counters and the repeat marks of the cards
    public final void resetStoredScores() {
        SharedPreferences settings = getSharedPreferences("AsahiPrefsFile", 0);
        // Zeroes both stored counters, then sets d10 back to 0 on every card row where it is 1.
        settings.edit().putInt("tncak2r", 0).commit();
        settings.edit().putInt("ngak2r", 0).commit();
        DrillDb databaseHelper = this.databaseHelper;
        ContentValues cv = TextFormatter.newValues(databaseHelper);
        cv.put("d10", Integer.valueOf(0));
        SQLiteDatabase db = (SQLiteDatabase) databaseHelper.db;
        String whereClause = "d10=1";
        db.update("cards", cv, whereClause, null);
        correct = 0;
        answered = 0;
    }

    /**
     * Clears stored scores and card marks, reloads the set and shows its first card. It forces
     * clickallow true so nextDrillItem draws, then false so the new card must be answered.
     */
    public final void restartDrill() {
        resetStoredScores();
        drillList.clear();
        stopDrill = false;
        finished = false;
        loadCardStack();
        score = 0;
        progress = 0;
        scoreBar.progress = 0;
        StringBuilder scoreStringBuilder = new StringBuilder();
        scoreStringBuilder.append(scoreTxt).append("   ");
        TextFormatter.setScoreText(score, scoreStringBuilder, "   %", scoreTextItem);
        scoreBar.invalidate();
        progressBar.progress = progress;
        StringBuilder progressStringBuilder = new StringBuilder();
        progressStringBuilder.append(pgrsTxt).append("    ").append(answered).append("  /  ");
        TextFormatter.setCountText(progressStringBuilder, totalCards, progressTextItem);
        progressBar.invalidate();

        nextButton.setVisibility(Button.VISIBLE);
        drillStarted = true;
        clickallow = true;
        nextDrillItem();
        clickallow = false;

        // A loaded stack gets the large kanji size of 92 or 142 sp; otherwise the panels are
        // blanked and the empty-stack message is shown.
        qPanel.setTextColor(Color.BLACK);
        if (hasCS) {
            if (!scrQal.equals("tablet") && !scrQal.equals("sw600dp") && !scrQal.equals("sw720dp"))
                qPanel.setTextSize(2, 92);
            else
                qPanel.setTextSize(2, 142);
        } else {
            answerGiven = false;
            String str0 = "";
            guessPanel1.setText(str0);
            guessPanel2.setText(str0);
            guessPanel3.setText(str0);
            guessPanel4.setText(str0);
            guessPanel1.showMarker = false;
            guessPanel2.showMarker = false;
            guessPanel3.showMarker = false;
            guessPanel4.showMarker = false;
            qPanel.setTextColor(Color.BLUE);
            if (!scrQal.equals("tablet") && !scrQal.equals("sw600dp") && !scrQal.equals("sw720dp"))
                qPanel.setTextSize(2, 16);
            else
                qPanel.setTextSize(2, 22);
            qPanel.setText(R.string.stackisempty);
            if (seeButton != null)
                seeButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(Button.INVISIBLE);
            markButton.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            promptText.setText(str0);
        }
    }

    // Keeps the running counters unless the drill is over, in which case everything is reset
    public final void saveScores() {
        // While a drill runs, correct and answered are stored under "tncak2r" and "ngak2r"; after
        // it has finished or a stop was requested, resetStoredScores also clears the cards' d10
        // marks.
        if (!finished && !stopDrill) {
            int drNum = correct;
            int fjj = answered;
            SharedPreferences settings = getSharedPreferences("AsahiPrefsFile", 0);
            settings.edit().putInt("tncak2r", drNum).commit();
            settings.edit().putInt("ngak2r", fjj).commit();
            return;
        }
        resetStoredScores();
    }
}
