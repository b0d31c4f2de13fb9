/*
 * Runs a four-choice drill over a "repeat" set of kanji rows from DrillDb: each question shows a
 * kanji decoded by decrypt and asks the user to pick its on-yomi among four shuffled row texts.
 * loadSet queries the set and queues the row positions whose column 23 is "0". nextQuestion draws
 * one queued row at random, removes it, picks three decoy rows through pickOtherIndex and fills
 * the panels. checkAnswer compares a given index with the answer row and updates the score, the
 * progress bars and the database; after the last queued row it also writes date and score lines to
 * the app logs. The counters correctCount and answeredCount persist in shared preferences through
 * saveProgress, and restartSession clears them together with the database marks before rebuilding
 * the queue.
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

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import app.drill.Base64Codec;
import app.drill.TwoRepeatClickListener;

/**
 * checkAnswer is static and reaches every piece of state through the activity passed to it, which
 * is why the fields are public.
 */
public class OnTwoRepeat extends AppCompatActivity {
    public TextView titleView;
    public TextView rangeView;
    public TextView infoView;
    public TextView progressView;

    // Progress bars
    public MProgressbar scoreBar;
    public MProgressbar progressBar;
    public TextView scoreView;

    // Panels / web
    public View mainPanel;
    public View detailPanel;
    public View helpPanel;

    public TextView fkView;
    public TextView mnView;
    public TextView onView;
    public TextView kunView1;
    public TextView kunView2;
    public TextView exView1;
    public TextView exView2;
    public TextView exView3;
    public WebView infoWebView;

    // Buttons
    public Button seeButton;
    public Button nextButton;
    public Button markButton;
    public Button repeatButton;

    // DB / data
    public DrillDb database;
    public Cursor cursor;

    public String questionText;
    public String lastRandomValue;
    /**
     * Holds the last composed panel text; the initial value is replaced as soon as nextQuestion
     * fills the first panel.
     */
    public String displayText = "placeholder";
    /**
     * Column 7 texts of the answer (slot 0) and of the decoys, in draw order before the shuffle;
     * they only serve to keep decoy texts distinct.
     */
    public String[] choiceTexts;
    /**
     * Cursor positions shown on the four panels; slot 0 is set to currentIndex and the shuffle can
     * move it to any slot.
     */
    public int[] choiceOrder;
    /**
     * Cursor position of the row being asked; checkAnswer treats an index equal to it as the
     * correct answer.
     */
    public int currentIndex;
    public int candidateIndex;
    public int setSize = 0;
    /**
     * Number of queued rows left after the current one was removed, so zero means the current
     * question is the last one.
     */
    public int remainingCount;
    /**
     * Read from column 17 in order mode 1 and from column 2 otherwise, then parsed as an int for
     * markOnTwoRepeatDone.
     */
    public String currentBox = "1";

    // Key used by decrypt()
    public String xorKey;

    public TKpanel choicePanel1;
    public TKpanel choicePanel2;
    public TKpanel choicePanel3;
    public TKpanel choicePanel4;

    // Question panel + labels
    public Qpanel questionPanel;
    public TextView promptView;

    public ActionBar actionBar;

    public String scoreLabel;
    public String progressLabel;

    /**
     * Set by the first answer to a question so later taps are not scored again; cleared each time
     * a new question is drawn.
     */
    public boolean answered = false;
    /**
     * When true, nextQuestion draws a new question; when false, it only shows the please-answer
     * prompt. checkAnswer sets it true on a correct answer and at the end of the set.
     */
    public boolean awaitingAnswer = true;
    /**
     * False when the set has fewer than four rows or the last question is done; nextQuestion then
     * returns at once.
     */
    public boolean hasCards = true;

    // App / screen
    public AsaApp app;
    public String screenSize;

    // Game state
    public boolean canReview = true;
    /**
     * Checked in onResume to rebuild the session and in saveProgress to reset stored progress
     * instead of saving it.
     */
    public boolean restartPending = false;

    /**
     * onCreate loads these from the stored values "tncao2r" and "ngao2r", so a session resumes
     * with its earlier score.
     */
    public int correctCount = 0;
    public int answeredCount = 0;
    public int scorePercent = 0;
    public int progressPercent = 0;
    /**
     * Set when the last queued row is answered or the queue is found empty; saveProgress then
     * clears the stored progress.
     */
    public boolean finishedSession = false;

    /**
     * Position inside pendingIndices, not a cursor row; the row itself is the parsed string at
     * that position.
     */
    public int pickedIndex;
    public String initialValue = "0";
    public String extraText;
    public String otherText;
    public String spareText;
    public String currentKanji;
    public String currentExample;
    public String auxText;
    public int spareCount;

    /**
     * Static buffers for decrypt, shared by every instance; decodedText0 keeps the last result,
     * which the error path returns again.
     */
    public static byte[] encryptedBytes0;
    public static byte[] decryptedBytes0;
    public static String decodedText0;

    // Session indices to remove once chosen
    public final ArrayList<String> pendingIndices = new ArrayList<>();

    /**
     * Returns true only when i equals currentIndex and the set has more than three rows; a set of
     * three or fewer, the size loadSet treats as empty, changes nothing. Only the first answer to
     * a question, while answered is false, is scored: a correct one adds to both correctCount and
     * answeredCount, a wrong one only to answeredCount. A wrong answer leaves awaitingAnswer
     * false, so the next button keeps asking for an answer until the right choice is tapped.
     */
    public static boolean checkAnswer(OnTwoRepeat context, int i) {
        if (context.setSize > 3) {
            if (context.seeButton != null)
                context.seeButton.setVisibility(View.VISIBLE);
            // Hides the please-answer prompt as soon as any choice is tapped.
            context.promptView.setTextColor(Color.TRANSPARENT);
            if (i == context.currentIndex) {
                context.awaitingAnswer = true;
                context.markButton.setVisibility(View.VISIBLE);
                if (!context.answered) {
                    ++context.correctCount;
                    ++context.answeredCount;
                    // Integer division truncates: 2 right out of 3 answered gives 66, and 5
                    // answered in a 20-row set gives progress 25. answeredCount was just
                    // incremented, so it is never zero here.
                    context.scorePercent = context.correctCount * 100 / context.answeredCount;
                    context.progressPercent = context.answeredCount * 100 / context.setSize;

                    context.scoreBar.progress = context.scorePercent;
                    TextFormatter.setScoreText(context.scorePercent, new StringBuilder().append(context.scoreLabel).append("       "), "  %", context.scoreView);
                    context.scoreBar.invalidate();
                    context.progressBar.progress = context.progressPercent;
                    TextFormatter.setCountText(new StringBuilder().append(context.progressLabel).append("    ").append(context.answeredCount).append("  /  "), context.setSize, context.progressView);
                    context.progressBar.invalidate();
                    // Runs once per question because of the answered check, passing the box of the
                    // current row and the order mode.
                    context.database.markOnTwoRepeatDone(Integer.parseInt(context.currentBox), context.app.orderMode);
                    // remainingCount is the queue size after nextQuestion removed this row, so
                    // zero means this was the final question.
                    if (context.remainingCount == 0) {
                        // Last card answered: log the session and show the end message
                        context.awaitingAnswer = true;
                        context.finishedSession = true;
                        context.canReview = false;
                        Date today = new Date();
                        DateFormat dateFormat =
                                android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
                        TextFormatter.addDateLine(dateFormat, today, new StringBuilder("Date: "), context.app.htmlLog);
                        TextFormatter.addDateLine(dateFormat, today, new StringBuilder("Date: "), context.app.textLog);
                        context.app.htmlLog.add("<BR>Kanji >> on-yomi drill (Repeat)<BR>");
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), context.scorePercent, "  %<BR><BR>", context.app.htmlLog);
                        context.app.textLog.add("\nKanji >> on-yomi drill (Repeat)\n");
                        TextFormatter.addScoreLine(new StringBuilder("Score: "), context.scorePercent, "   %\n\n", context.app.textLog);
                        context.questionPanel.setTextColor(Color.BLUE);
                        // The layout tag values tablet, sw600dp and sw720dp select the larger
                        // end-message text.
                        if (context.screenSize.equals("tablet") || context.screenSize.equals("sw600dp") || context.screenSize.equals("sw720dp")) {
                            context.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        } else {
                            context.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        }
                        context.questionPanel.setText(context.getString(R.string.overrepeat));
                        context.promptView.setText("");
                        context.nextButton.setVisibility(View.INVISIBLE);
                        context.hasCards = false;
                    }
                }
                // Later taps on the correct choice still return true, but the counters and the
                // database stay unchanged.
                context.answered = true;
                return true;
            }
            if (!context.answered) {
                ++context.answeredCount;
                context.scorePercent = context.correctCount * 100 / context.answeredCount;
                context.progressPercent = context.answeredCount * 100 / context.setSize;
                context.scoreBar.progress = context.scorePercent;
                TextFormatter.setScoreText(context.scorePercent, new StringBuilder().append(context.scoreLabel).append("    "), " %", context.scoreView);
                context.scoreBar.invalidate();
                context.progressBar.progress = context.progressPercent;
                TextFormatter.setCountText(new StringBuilder().append(context.progressLabel).append("    ").append(context.answeredCount).append("  /  "), context.setSize, context.progressView);
                context.progressBar.invalidate();
                // The cursor sits on the answer row while markOnTwoRepeatDone runs and is left on
                // the tapped row i afterward.
                context.cursor.moveToPosition(context.currentIndex);
                context.database.markOnTwoRepeatDone(Integer.parseInt(context.currentBox), context.app.orderMode);
                context.cursor.moveToPosition(i);
                if (context.remainingCount == 0) {
                    // Last card answered: log the session and show the end message
                    context.awaitingAnswer = true;
                    context.finishedSession = true;
                    context.canReview = false;
                    Date today = new Date();
                    DateFormat dateFormat =
                            android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
                    TextFormatter.addDateLine(dateFormat, today, new StringBuilder("Date: "), context.app.htmlLog);
                    TextFormatter.addDateLine(dateFormat, today, new StringBuilder("Date: "), context.app.textLog);
                    context.app.htmlLog.add("<BR>Kanji >> on-yomi drill (Repeat)<BR>");
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), context.scorePercent, "  %<BR><BR>", context.app.htmlLog);
                    context.app.textLog.add("\nKanji >> on-yomi drill (Repeat)\n");
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), context.scorePercent, "   %\n\n", context.app.textLog);
                    context.questionPanel.setTextColor(Color.BLUE);
                    if (context.screenSize.equals("tablet") || context.screenSize.equals("sw600dp") || context.screenSize.equals("sw720dp")) {
                        context.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    } else {
                        context.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    context.questionPanel.setText(context.getString(R.string.overrepeat));
                    context.promptView.setText("");
                    context.nextButton.setVisibility(View.INVISIBLE);
                    context.hasCards = false;
                }
                context.answered = true;
                return false;
            }
        }
        // Reached by repeated wrong taps on the same question and by sets too small to play.
        return false;
    }

    /**
     * With awaitingAnswer true this draws and shows a new question, or ends the session when the
     * queue is empty; with it false it only prompts for an answer. It writes into choiceTexts,
     * choiceOrder and all panels, so those must exist before the first call, and its decoy search
     * needs at least four rows, which loadSet ensures through hasCards.
     */
    public final void nextQuestion() {
        if (!hasCards) return;

        // ===== AWAITING NEXT STATE =====
        if (awaitingAnswer) {
            awaitingAnswer = false;

            if (seeButton != null) {
                seeButton.setVisibility(View.INVISIBLE);
            }
            if (markButton != null) {
                markButton.setVisibility(View.INVISIBLE);
            }
            choicePanel1.showMarker = false;
            choicePanel2.showMarker = false;
            choicePanel3.showMarker = false;
            choicePanel4.showMarker = false;

            // Clear all choices
            for (int i = 0; i < 4; i++) {
                choiceTexts[i] = "";
            }

            // Refreshed from the queue, since checkAnswer and loadSet may have left a different
            // count.
            remainingCount = pendingIndices.size();
            if (remainingCount > 0) {
                // Truncating Math.random() times the count gives a position from 0 to count minus
                // one; with 3 queued rows and r = 0.7 it picks position 2.
                pickedIndex = (int) (Math.random() * remainingCount);
                currentIndex = Integer.parseInt(pendingIndices.get(pickedIndex));

                // Correct answer (slot 0)
                choiceOrder[0] = currentIndex;
                cursor.moveToPosition(currentIndex);

                // Column 3 is stored encoded; it is decoded once for questionText and once more
                // for the question panel.
                questionText = decrypt(cursor.getString(3));  // prompt text (kanji)
                choiceTexts[0] = cursor.getString(7);       // correct choice (on-yomi)
                questionPanel.setText(decrypt(cursor.getString(3)));
                // The same order mode also picks the JLPT or Jōyō label for the end-of-session log
                // line.
                if (app.orderMode == 1) {
                    currentBox = cursor.getString(17);
                } else {
                    currentBox = cursor.getString(2);
                }

                // Removing the drawn entry before any answer is what lets checkAnswer read a zero
                // remainingCount as the last question; remove takes the int position here, not the
                // string.
                pendingIndices.remove(pickedIndex);
                remainingCount = pendingIndices.size();

                // Cleared so the first tap on this question is scored.
                answered = false;

                // Decoys
                if (remainingCount < 5) {
                    for (int i = 1; i < 4; i++) {
                        choiceOrder[i] = 5;
                    }
                }

                // Each decoy is a random row other than the answer whose column 7 text differs
                // from slots 0 to 2. Slots not yet filled still hold "" from the clearing loop
                // above, so that loop has to run first. When no other row has a column 7 text that
                // differs from those slots, any other row is accepted as the decoy.
                for (int i = 1; i < 4; i++) {
                    // Recomputed for each slot because choiceTexts gains a filled slot on every
                    // pass; when it is false the do-while stops after a single draw.
                    boolean distinctExists = TextFormatter.hasOtherText(cursor, setSize, currentIndex, 7, text -> text, choiceTexts[0], choiceTexts[1], choiceTexts[2]);
                    do {
                        // pickOtherIndex stores the drawn row's column 7 text in lastRandomValue,
                        // which the loop condition compares against the filled slots.
                        candidateIndex = pickOtherIndex(currentIndex);
                    } while (distinctExists && (choiceTexts[0].equals(lastRandomValue) ||
                            choiceTexts[1].equals(lastRandomValue) ||
                            choiceTexts[2].equals(lastRandomValue)));

                    choiceOrder[i] = candidateIndex;
                    choiceTexts[i] = lastRandomValue;
                }

                // Shuffle indices
                Random rand = new Random();
                // Each slot is swapped with a random slot, possibly itself, so the answer can land
                // on any panel; checkAnswer finds it by row index, not by slot.
                for (int i = 0; i < 4; i++) {
                    int swapWith = rand.nextInt(4);
                    int tmp = choiceOrder[i];
                    choiceOrder[i] = choiceOrder[swapWith];
                    choiceOrder[swapWith] = tmp;
                }

                // Populate panels
                cursor.moveToPosition(choiceOrder[0]);
                currentKanji = cursor.getString(7);
                currentExample = cursor.getString(8);
                displayText = currentKanji;
                if (!currentExample.equals("x")) {
                    displayText = currentKanji + "\n" + currentExample;
                }
                choicePanel1.setText(displayText);

                cursor.moveToPosition(choiceOrder[1]);
                currentKanji = cursor.getString(7);
                currentExample = cursor.getString(8);
                displayText = currentKanji;
                if (!currentExample.equals("x")) {
                    displayText = currentKanji + "\n" + currentExample;
                }
                choicePanel2.setText(displayText);
                choicePanel2.invalidate();

                cursor.moveToPosition(choiceOrder[2]);
                currentKanji = cursor.getString(7);
                currentExample = cursor.getString(8);
                displayText = currentKanji;
                if (!currentExample.equals("x")) {
                    displayText = currentKanji + "\n" + currentExample;
                }
                choicePanel3.setText(displayText);

                cursor.moveToPosition(choiceOrder[3]);
                currentKanji = cursor.getString(7);
                currentExample = cursor.getString(8);
                displayText = currentKanji;
                if (!currentExample.equals("x")) {
                    displayText = currentKanji + "\n" + currentExample;
                }
                choicePanel4.setText(displayText);
                choicePanel4.invalidate();

            } else {
                // ===== SESSION COMPLETE =====
                awaitingAnswer = true;
                canReview = false;
                finishedSession = true;
                nextButton.setVisibility(View.INVISIBLE);

                Date today = new Date();
                DateFormat dateFormat =
                        android.text.format.DateFormat.getDateFormat(getApplicationContext());

                TextFormatter.addDateLine(dateFormat, today, new StringBuilder("Date: "), app.htmlLog);
                TextFormatter.addDateLine(dateFormat, today, new StringBuilder("Date: "), app.textLog);

                // Order mode 1 is logged as JLPT order and any other mode as Jōyō order, in both
                // the HTML and the text log.
                if (app.orderMode == 1) {
                    TextFormatter.addWithText(new StringBuilder("<BR>Kanji >> on-yomi drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (JLPT order) <BR>", app.htmlLog);
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), scorePercent, "  %<BR><BR>", app.htmlLog);
                    TextFormatter.addWithText(new StringBuilder("\nKanji >> on-yomi drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (JLPT order)\n", app.textLog);
                    TextFormatter.addScoreLine(new StringBuilder("Score:  "), scorePercent, "  %\n\n", app.textLog);
                } else {
                    TextFormatter.addWithText(new StringBuilder("<BR>Kanji >> on-yomi drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (Jōyō order) <BR>", app.htmlLog);
                    TextFormatter.addScoreLine(new StringBuilder("Score: "), scorePercent, "  %<BR><BR>", app.htmlLog);
                    TextFormatter.addWithText(new StringBuilder("\nKanji >> on-yomi drill:  kanji ").append(app.rangeStart).append(" - "), app.rangeEnd, "  (Jōyō order) \n", app.textLog);
                    TextFormatter.addScoreLine(new StringBuilder("Score:  "), scorePercent, "  %\n\n", app.textLog);
                }

                questionPanel.setTextColor(Color.BLUE);
                if (screenSize.equals("tablet") || screenSize.equals("sw600dp") || screenSize.equals("sw720dp")) {
                    questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                } else {
                    questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
                questionPanel.setText(getString(R.string.overrepeat));
                promptView.setText("");
                hasCards = false;
            }

        } else {
            // ===== ANSWER PHASE =====
            promptView.setText(R.string.pleaseanswer);
            promptView.setTextColor(Color.RED);

            questionPanel.invalidate();
        }
    }

    // Decodes the input and XORs it with the bytes of xorKey
    public final String decrypt(String encryptedInput) {
        byte[] lockKey;
        try {
            encryptedBytes0 = Base64Codec.decode(encryptedInput);
            int encryptedLength = encryptedBytes0.length;
            decryptedBytes0 = new byte[encryptedLength];
            lockKey = xorKey.getBytes();
            int keyLength = lockKey.length;
            for (int index = 0; index < encryptedLength; index++) {
                decryptedBytes0[index] = (byte) (encryptedBytes0[index] ^ lockKey[index % keyLength]);
            }
            decodedText0 = new String(decryptedBytes0, "UTF-8");
            return decodedText0;
        } catch (UnsupportedEncodingException error) {
            System.out.println(error.getMessage());
            System.out.println("UnsupportedEncodingException");
            return decodedText0;
        }
    }

    // Picks a random row other than excludeIndex and keeps its column 7 value
    public final int pickOtherIndex (int excludeIndex) {
        int randomIndex;
        do {
            double r = Math.random();      // 0.0 <= r < 1.0
            randomIndex = (int) (r * setSize);
        } while (randomIndex == excludeIndex);

        cursor.moveToPosition (randomIndex);
        lastRandomValue = cursor.getString (7);
        return randomIndex;
    }

    /**
     * setSize and the range text are updated even when the set is too small. With fewer than four
     * rows it returns with hasCards false and leaves pendingIndices as it was, so callers clear
     * the queue first, as restartSession does. Otherwise the queue gets the positions, as strings,
     * of rows whose column 23 is "0": flags 0,1,0,0,1,0 on rows 0 to 5 give "0","2","3","5".
     */
    public final void loadSet () {
        cursor = database.onRepeatCards();
        // The activity manages this cursor across its lifecycle, and onDestroy also closes it.
        startManagingCursor (cursor);
        setSize = cursor.getCount();
        rangeView.setText (setSize + " kanji in this Repeat set");
        titleView.setText (R.string.ontworepeat);

        if (setSize < 4) {
            hasCards = false;
            return;
        }
        hasCards = true;

        if (cursor != null) {
            cursor.moveToFirst();
        }

        pendingIndices.clear();
        for (int i = 0; i < setSize; i++) {
            cursor.moveToPosition(i);
            String flag = cursor.getString(23);
            if (flag.equals("0")) {
                pendingIndices.add(String.valueOf(i));
            }
        }
        remainingCount = pendingIndices.size();
    }

    /**
     * Zeroes both stored counters with synchronous commits and sets d12 back to 0 on every card
     * row where it is 1, through the SQLiteDatabase held in database.db. Only the in-memory counts
     * are reset here; the percentages and bars are reset by restartSession.
     */
    public final void resetProgress () {
        SharedPreferences prefs = getSharedPreferences ("AsahiPrefsFile", MODE_PRIVATE);

        prefs.edit().putInt ("tncao2r", 0).commit();
        prefs.edit().putInt ("ngao2r", 0).commit();
        ContentValues cv = TextFormatter.newValues (database);
        cv.put ("d12", 0);
        ((SQLiteDatabase) database.db).update ("cards", cv, "d12=1", null);
        correctCount = 0;
        answeredCount = 0;
    }

    /**
     * resetProgress runs before loadSet, so the repeat set is queried after the d12 update. The
     * queue is cleared first because loadSet leaves it untouched when the set is too small.
     */
    public final void restartSession () {
        resetProgress ();
        pendingIndices.clear();
        restartPending = false;
        finishedSession = false;
        loadSet ();

        // Reset score/progress
        scorePercent = 0;
        progressPercent = 0;
        scoreBar.progress = 0;
        TextFormatter.setScoreText(0, new StringBuilder().append(scoreLabel).append("   "), "   %", scoreView);
        scoreBar.invalidate();
        progressBar.progress = 0;
        TextFormatter.setCountText(new StringBuilder().append(progressLabel).append("    ").append(0).append("  /  "), setSize, progressView);
        progressBar.invalidate();

        nextButton.setVisibility (View.VISIBLE);
        canReview = true;

        // Forcing awaitingAnswer true makes nextQuestion draw the first question; setting it false
        // afterward means a next tap before any answer only shows the prompt.
        awaitingAnswer = true;
        nextQuestion ();

        awaitingAnswer = false;

        // Prompt state + styling
        questionPanel.setTextColor (Color.BLACK);

        // The kanji is shown at 142sp on tablet layouts and 92sp otherwise; the empty-set branch
        // repeats the styling onCreate uses.
        if (hasCards) {
            // Normal active state styling
            if (screenSize.equals ("tablet") || screenSize.equals ("sw600dp") || screenSize.equals ("sw720dp")) {
                questionPanel.setTextSize (TypedValue.COMPLEX_UNIT_SP, 142);
            } else {
                questionPanel.setTextSize (TypedValue.COMPLEX_UNIT_SP, 92);
            }
        } else {
            // Empty set styling
            answered = false;

            // Clear and disable choices
            choicePanel1.setText("");
            choicePanel2.setText("");
            choicePanel3.setText("");
            choicePanel4.setText("");
            choicePanel1.showMarker = false;
            choicePanel2.showMarker = false;
            choicePanel3.showMarker = false;
            choicePanel4.showMarker = false;

            questionPanel.setTextColor(Color.BLUE);

            if (screenSize.equals("tablet") || screenSize.equals("sw600dp") || screenSize.equals("sw720dp")) {
                questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            } else {
                questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            questionPanel.setText(R.string.stackisempty);

            // Buttons/prompt state
            if (seeButton != null) {
                seeButton.setVisibility(View.INVISIBLE);
            }
            nextButton.setVisibility(View.INVISIBLE);
            markButton.setVisibility(View.INVISIBLE);
            repeatButton.setVisibility(View.INVISIBLE);
            promptView.setText("");
        }
    }

    /**
     * Stores the counters unless the session finished or a restart is pending; in those cases the
     * stored progress and the d12 marks are cleared, so reopening starts from zero.
     */
    public final void saveProgress () {
        if (finishedSession || restartPending) {
            resetProgress ();
            return;
        }

        int ncao = correctCount;
        int ngaoaa = answeredCount;
        SharedPreferences masprf = getSharedPreferences ("AsahiPrefsFile", MODE_PRIVATE);

        masprf.edit ().putInt ("tncao2r", ncao).commit();   // total correct
        masprf.edit ().putInt ("ngao2r", ngaoaa).commit();   // total answered
    }

    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.qcmrepeaton2);

        actionBar = getSupportActionBar ();

        actionBar = getSupportActionBar ();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled (true);
            ColorDrawable colorDrawable = new ColorDrawable (Color.parseColor ("#FFA2B2C2"));
            actionBar.setBackgroundDrawable (colorDrawable);
        }
        mainPanel = findViewById (R.id.m1);
        detailPanel = findViewById (R.id.m2);
        helpPanel = findViewById (R.id.m3);
        // The tag set on the main panel in each layout variant tells the code which screen class
        // it runs on; later text sizes are chosen from it.
        screenSize = mainPanel.getTag ().toString ();

        titleView = (TextView) findViewById (R.id.title);
        rangeView = (TextView) findViewById (R.id.range);
        infoView = (TextView) findViewById (R.id.i_tx);

        // Crypto / context
        xorKey = getString (R.string.previousFc);
        app = (AsaApp) getApplicationContext ();

        database = new DrillDb (this);
        database.open();

        SharedPreferences masprf = getSharedPreferences ("AsahiPrefsFile", MODE_PRIVATE);

        // A -1 default tells a missing key apart from a stored count of 0.
        int savedCorrect = masprf.getInt ("tncao2r", -1);
        if (savedCorrect == -1) {
            savedCorrect = 0;
            TextFormatter.putInt(masprf, "tncao2r", savedCorrect);
        }
        correctCount = savedCorrect;

        int savedAnswered = masprf.getInt ("ngao2r", -1);
        if (savedAnswered == -1) {
            savedAnswered = 0;
            TextFormatter.putInt(masprf, "ngao2r", savedAnswered);
        }
        answeredCount = savedAnswered;

        // Mode
        int mode = app.orderMode;

        // Buttons
        seeButton = findViewById (R.id.button_see);
        // Each button gets a TwoRepeatClickListener with its own code, and the handling for that
        // code lives in the listener class.
        seeButton.setOnClickListener (new TwoRepeatClickListener (this, 3));

        Button backButton = findViewById (R.id.button_bk);
        backButton.setOnClickListener (new TwoRepeatClickListener (this, 4));

        Button backSeeButton = findViewById (R.id.button_see_bk);
        backSeeButton.setOnClickListener (new TwoRepeatClickListener (this, 5));

        Button doneButton = findViewById (R.id.button_done);
        doneButton.setOnClickListener (new TwoRepeatClickListener (this, 6));

        nextButton = findViewById (R.id.button_next);
        nextButton.setOnClickListener (new TwoRepeatClickListener (this, 7));

        markButton = findViewById (R.id.button_mk);
        markButton.setOnClickListener (new TwoRepeatClickListener (this, 8));
        markButton.setVisibility (View.INVISIBLE);

        repeatButton = findViewById (R.id.button_r);
        repeatButton.setOnClickListener (new TwoRepeatClickListener (this, 9));
        // Safe to run here because loadSet only touches the cursor, titleView and rangeView, which
        // are already set up.
        loadSet();

        // ===== BUILD/UPDATE QUESTION + CHOICES =====
        choicePanel1 = findViewById (R.id.tkpanel1);
        choicePanel2 = findViewById (R.id.tkpanel2);
        choicePanel3 = findViewById (R.id.tkpanel3);
        choicePanel4 = findViewById (R.id.tkpanel4);
        questionPanel = findViewById (R.id.qpanel);
        questionPanel.setTypeface (AsaApp.kanjiTypeface);

        promptView = (TextView) findViewById (R.id.nextprompt);
        promptView.setTextColor (Color.BLUE);

        // ===== SCORE & PROGRESS UI =====
        scoreBar = (MProgressbar) findViewById (R.id.scorebar);
        scoreView = (TextView) findViewById (R.id.score);
        scoreLabel = getString (R.string.score);
        scoreView.setText (scoreLabel);

        progressBar = (MProgressbar) findViewById (R.id.progressbar);
        progressView = (TextView) findViewById (R.id.progress);
        progressLabel = getString (R.string.progress);
        progressView.setText (progressLabel);

        // ===== DETAIL PANEL ELEMENTS =====
        fkView = (TextView) findViewById (R.id.fkpanelm1);
        fkView.setTypeface (AsaApp.kanjiTypeface);

        mnView = (TextView) findViewById (R.id.mnpanelm1);
        mnView.setTypeface (AsaApp.kanjiTypeface);

        onView = (TextView) findViewById (R.id.onpanelm1);
        onView.setTypeface (AsaApp.kanjiTypeface);

        kunView1 = (TextView) findViewById (R.id.kunpanelm1);
        kunView1.setTypeface (AsaApp.kanjiTypeface);

        kunView2 = (TextView) findViewById (R.id.kunpanelm2);
        kunView2.setTypeface (AsaApp.kanjiTypeface);

        exView1 = (TextView) findViewById (R.id.expanelm1);
        exView1.setTypeface (AsaApp.kanjiTypeface);

        exView2 = (TextView) findViewById (R.id.expanelm2);
        exView2.setTypeface (AsaApp.kanjiTypeface);

        exView3 = (TextView) findViewById (R.id.expanelm3);
        exView3.setTypeface (AsaApp.kanjiTypeface);

        infoWebView = (WebView) findViewById (R.id.webview);
        infoWebView.getSettings ().setDefaultTextEncodingName ("utf-8");
        infoWebView.loadUrl ("file:///android_asset/html/infoDrillRepeat.html");
        infoWebView.getSettings ().setBuiltInZoomControls (true);
        choiceTexts = new String[4];
        choiceOrder = new int[4];
        // hasCards is false here only when loadSet found fewer than four rows.
        if (!hasCards) {
            answered = false;

            questionPanel.setTextColor (Color.BLUE);
            if (screenSize.equals ("tablet") || screenSize.equals ("sw600dp") || screenSize.equals ("sw720dp")) {
                questionPanel.setTextSize (TypedValue.COMPLEX_UNIT_SP, 22);
            } else {
                questionPanel.setTextSize (TypedValue.COMPLEX_UNIT_SP, 16);
            }
            questionPanel.setText (R.string.stackisempty);

            if (seeButton != null) {
                seeButton.setVisibility (View.INVISIBLE);
            }
            nextButton.setVisibility (View.INVISIBLE);
            markButton.setVisibility (View.INVISIBLE);
            repeatButton.setVisibility (View.INVISIBLE);
            promptView.setText("");
        } else {
            hasCards = true;
            // After the first question is drawn, awaitingAnswer is set false so a next tap asks
            // for an answer first.
            nextQuestion();
            awaitingAnswer = false;

            // Recompute score / progress percentages
            if (answeredCount > 0) {
                scorePercent = (correctCount * 100) / answeredCount;
            } else {
                scorePercent = 0;
            }

            if (setSize > 0) {
                progressPercent = (answeredCount * 100) / setSize;
            } else {
                progressPercent = 0;
            }

            // Update score bar + label
            scoreBar.progress = scorePercent;
            TextFormatter.setScoreText(scorePercent, new StringBuilder().append(scoreLabel).append("   "), "   %", scoreView);

            // Update progress bar + label
            progressBar.progress = progressPercent;
            TextFormatter.setCountText(new StringBuilder().append(progressLabel).append("    ").append(answeredCount).append("  /  "), setSize, progressView);
        }
        // Listeners
        questionPanel.setOnClickListener (new TwoRepeatClickListener (this, 10));
        choicePanel1.setOnClickListener  (new TwoRepeatClickListener (this, 11));
        choicePanel2.setOnClickListener  (new TwoRepeatClickListener (this, 0));
        choicePanel3.setOnClickListener  (new TwoRepeatClickListener (this, 1));
        choicePanel4.setOnClickListener  (new TwoRepeatClickListener (this, 2));
    }


    @Override public final boolean onCreateOptionsMenu (Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        menuInflater.inflate (R.menu.option_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy () {
        super.onDestroy ();
        if (cursor != null) {
            cursor.close ();
        }

        if (database != null) {
            database.close();
        }
    }

    @Override
    public final boolean onKeyDown (int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (detailPanel.isShown () || helpPanel.isShown ()) {
                detailPanel.setVisibility (View.GONE);
                helpPanel.setVisibility (View.GONE);
                mainPanel.setVisibility (View.VISIBLE);
            } else {
                setResult (RESULT_OK, new Intent());
                finish ();
            }
            return true;
        } else {
            return super.onKeyDown (keyCode, event);
        }
    }

    @Override
    public final boolean onOptionsItemSelected (MenuItem menuItem) {
        boolean handled = true;
        if (menuItem.getItemId () != R.id.help) {
            return super.onOptionsItemSelected (menuItem);
        } else {
            mainPanel.setVisibility (View.GONE);
            detailPanel.setVisibility (View.GONE);
            helpPanel.setVisibility (View.VISIBLE);
            return handled;
        }
    }

    @Override
    public final void onPause () {
        super.onPause ();
        saveProgress ();
    }

    @Override
    public final void onResume () {
        super.onResume ();
        if (restartPending) {
            restartSession ();
        }
    }

    @Override
    public final void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState (outState);
        saveProgress ();
    }
}
