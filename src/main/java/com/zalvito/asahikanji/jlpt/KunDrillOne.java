/*
 * Runs a four-choice quiz in which a kun reading, stored encrypted in a database cursor, is shown
 * and the user picks its kanji from four panels. loadDrillRows fills the cursor and the list of
 * pending row positions, showNextQuestion draws one pending row and three random distractor rows,
 * and handleAnswer scores a tap, marks rows in the database and ends the session once no pending
 * row is left. Counts live both in this activity and in the shared AsaApp object, so they carry
 * over when the activity is recreated; onCreate reads them back and saveProgress writes them out
 * on pause. Session end is detected in three places (correct answer, wrong answer, next question),
 * and each appends the same date, range and score lines to the app's HTML and text logs.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.DrillDb;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;

import app.drill.Base64Codec;
import app.drill.KunDrillClickListener;

public class KunDrillOne extends Activity {
    public String            questionText   = "";
    public AsaApp            app;
    public MProgressbar      scoreBar;
    public MProgressbar      progressBar;
    public TextView          fkPanelView;
    public TextView          mnPanelView;
    public TextView          kunPanelView;
    public TextView          kunPanelView2;
    public TextView          onPanelView;
    public TextView          exPanelView1;
    public TextView          exPanelView2;

    public TextView          exPanelView3;
    public TKpanel           choicePanel1;
    public TKpanel           choicePanel2;
    public TKpanel           choicePanel3;
    public TKpanel           choicePanel4;
    public Qpanel            questionPanel;
    public TextView          nextKunView;
    public TextView          scoreView;
    public TextView          progressView;
    public Button            skipButton;
    public Button            nextButton;
    public View              menuPanel;
    public View              detailPanelOne;
    public View              detailPanelTwo;
    public TextView          infoTextView;
    public DrillDb              drillDb;
    /**
     * Cursor row positions of the four choices, in panel order after the shuffle in
     * showNextQuestion.
     */
    public int[]             choiceIndices;
    /**
     * Kun readings of the four choices in the order they were picked; they are used only to reject
     * duplicate distractors and are not reordered by the shuffle.
     */
    public String[]          choiceTexts;
    public int               pickedIndex;
    /**
     * Cursor row position of the right answer; handleAnswer compares the tapped choice against it.
     */
    public int               correctRow;
    public int               candidateIndex;
    public String            candidateKun;
    public String            kunReading;
    public String            secondKunText;
    public String            spareText2;
    public String            spareText;
    public String            extraText;
    public String            shown;
    /**
     * Number of rows in the drill cursor, also the upper bound for random distractor positions.
     */
    public int               rowCount          = 0;
    public int               correctCount      = 0;
    /**
     * Answers counted so far, restored from AsaApp in onCreate; with totalDrills it decides when
     * the session stops.
     */
    public int               answeredCount     = 0;
    public String            scoreLabel;
    public String            progressLabel;

    public int               scorePercent      = 0;
    public int               progressPercent   = 0;
    public String            decryptedText;
    public byte[]            mbyte;
    public byte[]            abyte;
    public String            YourKey;
    public String            initialFlag       = "0";
    public String            currentKanjiId    = "1";
    /**
     * Set once the current question has been scored, so later taps on it change no counts.
     */
    public boolean           answered          = false;
    public WebView           infoWebView;
    public String            rangeStart;
    public String            rangeEnd;
    public int               totalDrills;
    /**
     * Kanji in the chosen range that the cursor lacks, kept as a string for the end message; for
     * range 1 to 100 with 93 rows it is "7".
     */
    public String            missingCount;
    public int               spareCount;
    public int               rangeSize;
    /**
     * False while a question is open and no correct choice has been tapped; showNextQuestion
     * refuses to advance until it is true again.
     */
    public boolean           readyForQuestion  = true;
    /**
     * False when the range has too few rows or the session has ended; showNextQuestion then does
     * nothing at all.
     */
    public boolean           drillActive       = true;
    public boolean           showingResult     = true;

    /**
     * Tells saveProgress to wipe the stored progress instead of saving the counts.
     */
    public boolean           sessionFinished   = false;

    /**
     * Pending rows left after the current question was drawn; zero in handleAnswer means the
     * question just answered was the last one.
     */
    public int               pendingCount;
    /**
     * Tag string of the menu layout view, compared against "tablet", "sw600dp" and "sw720dp" to
     * pick a larger text size.
     */
    public String            sizeTag           = "";
    public String            orderSuffix;
    /**
     * Cursor row positions, held as strings, of rows still to be asked in this session; each drawn
     * question is removed from it.
     */
    public final ArrayList   pendingRows       = new ArrayList();
    public Cursor            drillCursor;
    public TextView          rangeLabel;

    /**
     * Scores a tap on a choice and returns true only when it is the right one. The choice must be
     * a cursor row position, since it is compared to correctRow and used to move the cursor.
     * Counts change only on the first tap per question, so after a wrong tap a later right tap
     * just unlocks the next question without raising the score.
     */
    public static boolean handleAnswer(KunDrillOne drill, int choice) {
        drill.skipButton.setVisibility(View.VISIBLE);
        drill.nextKunView.setTextColor(Color.TRANSPARENT);

        // A right tap sets readyForQuestion even if the question was already scored wrong; a wrong
        // tap leaves it false, so the user must still find the right choice before moving on.
        if (choice == drill.correctRow) {
            drill.readyForQuestion = true;

            if (!drill.answered) {
                ++drill.correctCount;
                ++drill.answeredCount;
                // Integer division truncates: 7 correct out of 9 answered gives 700 / 9 = 77
                // percent, and 9 of 20 drills gives 45 percent progress.
                drill.scorePercent = drill.correctCount * 100 / drill.answeredCount;
                drill.progressPercent = drill.answeredCount * 100 / drill.totalDrills;

                // Mirroring the counts into AsaApp lets onCreate restore them if the activity is
                // recreated.
                drill.app.kunOneCorrect = drill.correctCount;
                drill.app.kunOneAnswered = drill.answeredCount;

                drill.scoreBar.progress = drill.scorePercent;
                drill.scoreView.setText(drill.scoreLabel + "       " + drill.scorePercent + "  %");
                drill.scoreBar.invalidate();

                drill.progressBar.progress = drill.progressPercent;
                drill.progressView.setText(drill.progressLabel + "    " + drill.answeredCount + "  /  " + drill.totalDrills);
                drill.progressBar.invalidate();

                // Marks this kanji as done so a later loadDrillRows leaves it out of the pending
                // list.
                drill.drillDb.markKunOneDone(Integer.parseInt(drill.currentKanjiId), drill.app.orderMode);

                // The pending list was shrunk when this question was drawn, so the session ends
                // right here instead of on the next Next tap.
                if (drill.pendingCount == 0) {
                    drill.sessionFinished = true;
                    drill.readyForQuestion = true;
                    drill.showingResult = false;

                    java.util.Date currentDate = new java.util.Date();
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(drill.getApplicationContext());

                    drill.app.htmlLog.add("Date: " + dateFormat.format(currentDate));
                    drill.app.textLog.add("Date: " + dateFormat.format(currentDate));

                    if (drill.app.orderMode == 1) {
                        drill.app.htmlLog.add("<BR>Kun-yomi >> kanji drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (JLPT order) <BR>");
                        drill.app.htmlLog.add("Score: " + drill.scorePercent + "  %<BR><BR>");

                        drill.app.textLog.add("\nKun-yomi >> kanji drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (JLPT order)\n");
                        drill.app.textLog.add("Score:  " + drill.scorePercent + "  %\n\n");
                    } else {
                        drill.app.htmlLog.add("<BR>Kun-yomi >> kanji drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (Jōyō order) <BR>");
                        drill.app.htmlLog.add("Score: " + drill.scorePercent + "  %<BR><BR>");

                        drill.app.textLog.add("\nKun-yomi >> kanji drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (Jōyō order) \n");
                        drill.app.textLog.add("Score:  " + drill.scorePercent + "  %\n\n");
                    }

                    drill.questionPanel.setTextColor(Color.BLUE);
                    // Phone layouts get 18 sp for the end message and the listed tablet tags 26
                    // sp.
                    if (!drill.sizeTag.equals("tablet") && !drill.sizeTag.equals("sw600dp") && !drill.sizeTag.equals("sw720dp")) {
                        drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                    } else {
                        drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0F);
                    }

                    // "0" shows only the end message; "1" and larger counts append the missing
                    // count with a singular or plural string.
                    if (drill.missingCount.equals("0")) {
                        drill.questionPanel.setText(drill.getString(R.string.over));
                    } else if (drill.missingCount.equals("1")) {
                        drill.questionPanel.setText(drill.getString(R.string.over) + "\n( " + drill.missingCount + drill.getString(R.string.over_kun_missing_1));
                    } else {
                        drill.questionPanel.setText(drill.getString(R.string.over) + "\n( " + drill.missingCount + drill.getString(R.string.over_kun_missing));
                    }

                    drill.nextKunView.setText("");
                    drill.nextButton.setVisibility(View.INVISIBLE);
                    drill.drillActive = false;
                }
            }

            // Set after the correct branch whether or not it was already set, so repeated right
            // taps are ignored for scoring.
            drill.answered = true;
            return true;
        }

        // A wrong tap counts only if the question has not yet been scored; later wrong taps just
        // return false.
        if (!drill.answered) {
            ++drill.answeredCount;
            // Only the answered count grows here, so the score drops: 7 correct of 10 answered
            // gives 70 percent.
            drill.scorePercent = drill.correctCount * 100 / drill.answeredCount;
            drill.progressPercent = drill.answeredCount * 100 / drill.totalDrills;

            drill.app.kunOneCorrect = drill.correctCount;
            drill.app.kunOneAnswered = drill.answeredCount;

            drill.scoreBar.progress = drill.scorePercent;
            drill.scoreView.setText(drill.scoreLabel + "    " + drill.scorePercent + " %");
            drill.scoreBar.invalidate();

            drill.progressBar.progress = drill.progressPercent;
            drill.progressView.setText(drill.progressLabel + "    " + drill.answeredCount + "  /  " + drill.totalDrills);
            drill.progressBar.invalidate();

            drill.drillCursor.moveToPosition(drill.correctRow);
            // The missed kanji goes on the repeat list and is still marked done, so it leaves the
            // pending list like a right answer.
            drill.drillDb.addToRepeatList(Integer.parseInt(drill.currentKanjiId), drill.app.orderMode);
            drill.drillDb.markKunOneDone(Integer.parseInt(drill.currentKanjiId), drill.app.orderMode);

            // Also mark the kanji of the wrongly chosen answer
            drill.drillCursor.moveToPosition(choice);
            // The kanji id sits in column 17 in JLPT order and column 2 otherwise, the same choice
            // made in showNextQuestion; currentKanjiId now holds the wrongly chosen kanji until
            // the next question is drawn.
            if (drill.app.orderMode == 1) {
                drill.currentKanjiId = drill.drillCursor.getString(17);
                drill.drillDb.addToRepeatList(Integer.parseInt(drill.currentKanjiId), drill.app.orderMode);
            } else {
                drill.currentKanjiId = drill.drillCursor.getString(2);
                drill.drillDb.addToRepeatList(Integer.parseInt(drill.currentKanjiId), drill.app.orderMode);
            }

            // Same end-of-session handling as in the correct branch, but the tablet text size here
            // is 24 sp.
            if (drill.pendingCount == 0) {
                drill.sessionFinished = true;
                drill.readyForQuestion = true;
                drill.showingResult = false;

                java.util.Date currentDate = new java.util.Date();
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(drill.getApplicationContext());

                drill.app.htmlLog.add("Date: " + dateFormat.format(currentDate));
                drill.app.textLog.add("Date: " + dateFormat.format(currentDate));

                if (drill.app.orderMode == 1) {
                    drill.app.htmlLog.add("<BR>Kun-yomi >> kanji drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (JLPT order) <BR>");
                    drill.app.htmlLog.add("Score: " + drill.scorePercent + "  %<BR><BR>");

                    drill.app.textLog.add("\nKun-yomi >> kanji drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (JLPT order)\n");
                    drill.app.textLog.add("Score:  " + drill.scorePercent + "  %\n\n");
                } else {
                    drill.app.htmlLog.add("<BR>Kun-yomi >> kanji drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (Jōyō order) <BR>");
                    drill.app.htmlLog.add("Score: " + drill.scorePercent + "  %<BR><BR>");

                    drill.app.textLog.add("\nKun-yomi >> kanji drill:  kanji " + drill.app.rangeStart + " - " + drill.app.rangeEnd + "  (Jōyō order) \n");
                    drill.app.textLog.add("Score:  " + drill.scorePercent + "  %\n\n");
                }

                drill.questionPanel.setTextColor(Color.BLUE);
                if (!drill.sizeTag.equals("tablet") && !drill.sizeTag.equals("sw600dp") && !drill.sizeTag.equals("sw720dp")) {
                    drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                } else {
                    drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
                }

                if (drill.missingCount.equals("0")) {
                    drill.questionPanel.setText(drill.getString(R.string.over));
                } else if (drill.missingCount.equals("1")) {
                    drill.questionPanel.setText(drill.getString(R.string.over) + "\n( " + drill.missingCount + drill.getString(R.string.over_kun_missing_1));
                } else {
                    drill.questionPanel.setText(drill.getString(R.string.over) + "\n( " + drill.missingCount + drill.getString(R.string.over_kun_missing));
                }

                drill.nextKunView.setText("");
                drill.nextButton.setVisibility(View.INVISIBLE);
                drill.drillActive = false;
            }

            drill.answered = true;
        }
        // Reached both for a freshly scored wrong tap and for any tap after the question was
        // already scored wrong.
        return false;
    }

    /**
     * Base64-decodes the input into abyte, XORs it into mbyte with the bytes of YourKey and reads
     * the result as UTF-8. Results are both returned and kept in decryptedText, so if the charset
     * lookup throws, the text of the previous call is returned. Every cursor string shown in the
     * quiz passes through here.
     */
    public final String decrypt(String i) {
        try {
            this.abyte  = Base64Codec.decode(i);
            this.mbyte  = new byte[this.abyte.length];
            byte[] key  = this.YourKey.getBytes();
            int    len  = this.abyte.length;
            int    keyLen = key.length;
            // XOR the decoded bytes with the repeating key
            for (int idx = 0; idx < len; ++idx) {
                // The key repeats by index modulo its length: with a 5-byte key, byte 7 is XORed
                // with key byte 2.
                this.mbyte[idx] = (byte)(this.abyte[idx] ^ key[idx % keyLen]);
            }

            decryptedText = new String(this.mbyte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.getMessage());
            System.out.println("UnsupportedEncodingException");
        }
        return this.decryptedText;
    }

    /**
     * Draws the next question, fills four choice panels and arms the quiz for an answer. It must
     * not run before choiceTexts, choiceIndices and the cursor exist, which onCreate ensures by
     * calling it last.
     */
    public final void showNextQuestion() {
        // While a question is still open this only shows a red prompt; when the drill is inactive
        // it returns silently.
        if (!this.drillActive || !this.readyForQuestion) {
            if (this.drillActive) {
                this.nextKunView.setText(R.string.pleaseanswer);
                this.nextKunView.setTextColor(Color.RED);
                this.questionPanel.invalidate();
            }
            return;
        }

        this.readyForQuestion = false;
        if (this.skipButton != null) {
            this.skipButton.setVisibility(View.INVISIBLE);
        }

        this.choicePanel1.showMarker = false;
        this.choicePanel2.showMarker = false;
        this.choicePanel3.showMarker = false;
        this.choicePanel4.showMarker = false;

        // Clearing the readings matters because the duplicate check below compares against them
        // while the slots are being refilled.
        for (int i = 0; i < 4; ++i) {
            this.choiceTexts[i] = "";
        }

        int available = this.pendingRows.size();
        this.pendingCount = available;

        // The session stops when no pending row is left or the answer count has reached the drill
        // size, whichever comes first; the non-short-circuit & evaluates both sides.
        boolean canContinue = (available > 0) & (this.answeredCount < this.totalDrills);
        if (!canContinue) {
            this.readyForQuestion = true;
            this.showingResult = false;
            this.sessionFinished = true;
            this.nextButton.setVisibility(View.INVISIBLE);

            java.util.Date currentDate = new java.util.Date();
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this.getApplicationContext());
            this.app.htmlLog.add("Date: " + dateFormat.format(currentDate));
            this.app.textLog.add("Date: " + dateFormat.format(currentDate));

            if (this.app.orderMode == 1) {
                this.app.htmlLog.add("<BR>Kun-yomi >> kanji drill:  kanji " + this.app.rangeStart + " - " + this.app.rangeEnd + "  (JLPT order) <BR>");
                this.app.htmlLog.add("Score: " + this.scorePercent + "  %<BR><BR>");

                this.app.textLog.add("\nKun-yomi >> kanji drill:  kanji " + this.app.rangeStart + " - " + this.app.rangeEnd + "  (JLPT order)\n");
                this.app.textLog.add("Score:  " + this.scorePercent + "  %\n\n");
            } else {
                this.app.htmlLog.add("<BR>Kun-yomi >> kanji drill:  kanji " + this.app.rangeStart + " - " + this.app.rangeEnd + "  (Jōyō order) <BR>");
                this.app.htmlLog.add("Score: " + this.scorePercent + "  %<BR><BR>");

                this.app.textLog.add("\nKun-yomi >> kanji drill:  kanji " + this.app.rangeStart + " - " + this.app.rangeEnd + "  (Jōyō order) \n");
                this.app.textLog.add("Score:  " + this.scorePercent + "  %\n\n");
            }

            this.questionPanel.setTextColor(Color.BLUE);
            if (!this.sizeTag.equals("tablet") && !this.sizeTag.equals("sw600dp") && !this.sizeTag.equals("sw720dp")) {
                this.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            } else {
                this.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
            }

            if (this.missingCount.equals("0")) {
                this.questionPanel.setText(this.getString(R.string.over));
            } else if (this.missingCount.equals("1")) {
                this.questionPanel.setText(this.getString(R.string.over) + "\n( " + this.missingCount + this.getString(R.string.over_kun_missing_1));
            } else {
                this.questionPanel.setText(this.getString(R.string.over) + "\n( " + this.missingCount + this.getString(R.string.over_kun_missing));
            }

            this.nextKunView.setText("");
            this.drillActive = false;
            return;
        }

        // Math.random is below 1, so the slot is always a valid list index: 0.73 with 5 pending
        // rows gives slot 3.
        int pickedSlot = (int)(Math.random() * available);
        this.pickedIndex = pickedSlot;

        String selectedRow = (String) this.pendingRows.get(pickedSlot);
        int correctIdx = Integer.parseInt(selectedRow);
        this.correctRow = correctIdx;

        this.choiceIndices[0] = correctIdx;

        this.drillCursor.moveToPosition(correctIdx);
        // Column 9 holds the first kun reading; it goes into slot 0 so distractors with the same
        // reading can be rejected.
        this.choiceTexts[0] = this.decrypt(drillCursor.getString(9));

        this.kunReading    = this.decrypt(drillCursor.getString(9));
        this.secondKunText = this.decrypt(drillCursor.getString(10));
        this.questionText  = this.kunReading;

        // Column 10 holds a second reading, with "x" meaning none, in which case only the first
        // line is shown.
        if (!this.secondKunText.equals("x")) {
            this.questionText = this.kunReading + "\n" + this.secondKunText;
        }

        this.questionPanel.setText(this.questionText);
        this.questionPanel.invalidate();

        // currentKanjiId is what handleAnswer later passes to the database, so it must be read
        // while the cursor is on the correct row.
        if (this.app.orderMode == 1) {
            this.currentKanjiId = this.drillCursor.getString(17);
        } else {
            this.currentKanjiId = this.drillCursor.getString(2);
        }

        // Removing the row now means a question is never drawn twice, even if the user never
        // answers it correctly.
        this.pendingRows.remove(pickedSlot);
        this.pendingCount = this.pendingRows.size();
        // Resets the per-question scoring guard used by handleAnswer.
        this.answered = false;

        // Fill the other three choices with distinct wrong readings
        for (int slot = 1; slot < 4; ++slot) {
            // Each call also leaves the candidate's reading in candidateKun, which the loop below
            // tests.
            this.candidateIndex = this.pickDistractor(this.correctRow);

            // Redraws until the reading differs from those already chosen, so no two panels share
            // a reading; slots not yet filled still hold the empty string.
            while (this.choiceTexts[0].equals(this.candidateKun)
                    || this.choiceTexts[1].equals(this.candidateKun)
                    || this.choiceTexts[2].equals(this.candidateKun)) {
                this.candidateIndex = this.pickDistractor(this.correctRow);
            }

            this.choiceIndices[slot] = this.candidateIndex;
            this.choiceTexts[slot]   = this.candidateKun;
        }

        // Swaps each slot with a random slot so the right answer can land in any panel; only
        // choiceIndices is shuffled.
        java.util.Random rng = new java.util.Random();
        for (int slot = 0; slot < 4; ++slot) {
            int swapWith = rng.nextInt(4);
            int tmp      = this.choiceIndices[slot];
            this.choiceIndices[slot]     = this.choiceIndices[swapWith];
            this.choiceIndices[swapWith] = tmp;
        }

        // Column 3 of each chosen row is decrypted and shown on its panel, in the shuffled order.
        this.drillCursor.moveToPosition(this.choiceIndices[0]);
        this.choicePanel1.setText(this.decrypt(drillCursor.getString(3)));
        this.choicePanel1.invalidate();

        this.drillCursor.moveToPosition(this.choiceIndices[1]);
        this.choicePanel2.setText(this.decrypt(drillCursor.getString(3)));
        this.choicePanel2.invalidate();

        this.drillCursor.moveToPosition(this.choiceIndices[2]);
        this.choicePanel3.setText(this.decrypt(drillCursor.getString(3)));
        this.choicePanel3.invalidate();

        this.drillCursor.moveToPosition(this.choiceIndices[3]);
        this.choicePanel4.setText(this.decrypt(drillCursor.getString(3)));
        this.choicePanel4.invalidate();
    }

    /**
     * Returns a random cursor row position other than excludeIndex and leaves that row's decrypted
     * reading in candidateKun. The cursor is left on the returned row, so callers must reposition
     * it before reading another row.
     */
    public final int pickDistractor(int excludeIndex) {
        double randomValue = Math.random();
        int candidate;
        do {
            // Scales a random value in [0, 1) to the row count: 0.42 with 50 rows gives row 21; a
            // hit on the excluded row draws again.
            candidate = (int)(randomValue * this.rowCount);
            randomValue = Math.random();
        } while (candidate == excludeIndex);

        this.drillCursor.moveToPosition(candidate);
        this.candidateKun = this.decrypt(drillCursor.getString(9));
        return candidate;
    }

    /**
     * Queries the cards for the current range and order, computes how many kanji the range lacks,
     * and rebuilds the pending list from rows not yet marked done. It needs drillDb open and
     * rangeStart, rangeEnd and rangeSize already set.
     */
    public final void loadDrillRows() {
        this.drillCursor = this.drillDb.kunCards(this.rangeStart, this.app.orderMode, this.rangeEnd);
        this.startManagingCursor(this.drillCursor);

        this.rowCount      = this.drillCursor.getCount();
        // rangeSize minus the rows found: range 1 to 100 with 93 rows gives "7".
        this.missingCount  = Integer.toString(this.rangeSize - this.rowCount);

        // With fewer than ten rows the drill stays inactive and no pending list is built, so
        // onCreate shows the extend-range message instead of a question.
        if (this.rowCount < 10) {
            this.drillActive = false;
            return;
        }

        this.drillActive = true;

        if (this.drillCursor != null) {
            this.drillCursor.moveToFirst();
        }

        // Cleared first so a repeated call does not add row positions twice.
        this.pendingRows.clear();
        for (int row = 0; row < this.drillCursor.getCount(); ++row) {
            this.drillCursor.moveToPosition(row);
            // Only rows whose column 20 reads "0" are queued; the rest were marked done by earlier
            // answers.
            if (this.drillCursor.getString(20).equals("0")) {
                this.pendingRows.add(String.valueOf(row));
            }
        }
        this.pendingCount = this.pendingRows.size();
    }

    /**
     * Stores the session state on pause and before state saving. A finished session clears the
     * AsaApp counts and the database done flags and score, so the next start begins fresh;
     * otherwise the current counts are saved.
     */
    public final void saveProgress() {
        if (this.sessionFinished) {
            this.app.kunOneCorrect = 0;
            this.app.kunOneAnswered = 0;

            this.drillDb.resetKunOneDone();
            this.drillDb.zeroKunOneScore();
            return;
        }

        // Reached while a session is in progress or the drill is inactive for too few rows.
        this.drillDb.saveKunOneScore(this.correctCount, this.answeredCount);
    }

    /**
     * Builds the screen, opens the database, restores counts from AsaApp and loads the rows, then
     * either shows the first question or the too-few-rows message. The order matters: the database
     * and range must be set before loadDrillRows, and the choice arrays must exist before
     * showNextQuestion.
     */
    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.kundrill1);

        this.menuPanel      = this.findViewById(R.id.m1);
        this.detailPanelOne = this.findViewById(R.id.m2);
        this.detailPanelTwo = this.findViewById(R.id.m3);
        // The layout's menu view carries a size tag used throughout to choose text sizes.
        this.sizeTag        = this.menuPanel.getTag().toString();

        this.rangeLabel  = (TextView)this.findViewById(R.id.kun_range);
        this.infoTextView = (TextView)this.findViewById(R.id.i_tx);
        // This string resource is the XOR key every decrypt call uses.
        this.YourKey      = this.getString(R.string.previousFc);

        this.app = (AsaApp)this.getApplicationContext();
        this.drillDb = new DrillDb(this);
        this.drillDb.open();

        this.rangeStart    = this.app.rangeStart;
        this.rangeEnd      = this.app.rangeEnd;
        // Counts come from AsaApp so a recreated activity continues the same session.
        this.answeredCount = this.app.kunOneAnswered;
        this.correctCount  = this.app.kunOneCorrect;
        this.totalDrills   = this.app.drillSize;

        if (this.app.orderMode == 1) {
            this.orderSuffix = "   (JLPT)";
        } else {
            this.orderSuffix = "   (Jōyō)";
        }

        int end   = Integer.valueOf(this.rangeEnd);
        int start = Integer.valueOf(this.rangeStart);
        // Inclusive range size: start 1 and end 100 give 100.
        this.rangeSize = end - start + 1;

        this.rangeLabel.setText(
                Integer.toString(Integer.valueOf(this.rangeStart))
                + this.getString(R.string.to)
                + Integer.toString(Integer.valueOf(this.rangeEnd))
                + this.orderSuffix);

        this.skipButton = (Button)this.findViewById(R.id.button_kun_s);
        this.skipButton.setOnClickListener(new KunDrillClickListener(this, 3));

        ((Button)this.findViewById(R.id.button_kun_b)).setOnClickListener(new KunDrillClickListener(this, 4));
        ((Button)this.findViewById(R.id.button_kun_i)).setOnClickListener(new KunDrillClickListener(this, 5));
        ((Button)this.findViewById(R.id.button_kun_bk)).setOnClickListener(new KunDrillClickListener(this, 6));
        ((Button)this.findViewById(R.id.button_kun_d)).setOnClickListener(new KunDrillClickListener(this, 7));

        this.nextButton = (Button)this.findViewById(R.id.button_kun_n);
        this.nextButton.setOnClickListener(new KunDrillClickListener(this, 8));
        ((Button)this.findViewById(R.id.button_kun_r)).setOnClickListener(new KunDrillClickListener(this, 9));

        // Runs before the panels are looked up, but after drillDb is opened and the range fields
        // are set.
        this.loadDrillRows();

        this.choicePanel1 = (TKpanel)this.findViewById(R.id.tkpanel1);
        this.choicePanel1.setTypeface(AsaApp.kanjiTypeface);

        this.choicePanel2 = (TKpanel)this.findViewById(R.id.tkpanel2);
        this.choicePanel2.setTypeface(AsaApp.kanjiTypeface);

        this.choicePanel3 = (TKpanel)this.findViewById(R.id.tkpanel3);
        this.choicePanel3.setTypeface(AsaApp.kanjiTypeface);

        this.choicePanel4 = (TKpanel)this.findViewById(R.id.tkpanel4);
        this.choicePanel4.setTypeface(AsaApp.kanjiTypeface);

        this.questionPanel = (Qpanel)this.findViewById(R.id.qpanel);
        this.questionPanel.setTypeface(AsaApp.kanjiTypeface);

        this.nextKunView = (TextView)this.findViewById(R.id.nextkun);
        this.nextKunView.setTextColor(Color.BLUE);

        this.scoreBar   = (MProgressbar)this.findViewById(R.id.scorebar);
        this.scoreView  = (TextView)this.findViewById(R.id.score_kun);
        this.scoreLabel = this.getString(R.string.score);
        this.scoreView.setText(this.scoreLabel);

        this.progressBar   = (MProgressbar)this.findViewById(R.id.progressbar);
        this.progressView  = (TextView)this.findViewById(R.id.progress_kun);
        this.progressLabel = this.getString(R.string.progress);
        this.progressView.setText(this.progressLabel);

        this.fkPanelView  = (TextView)this.findViewById(R.id.fkpanelkun);
        this.fkPanelView.setTypeface(AsaApp.kanjiTypeface);

        this.mnPanelView = (TextView)this.findViewById(R.id.mnpanelkun);
        this.mnPanelView.setTypeface(AsaApp.kanjiTypeface);

        this.kunPanelView = (TextView)this.findViewById(R.id.kunpanelkun);
        this.kunPanelView.setTypeface(AsaApp.kanjiTypeface);

        this.kunPanelView2 = (TextView)this.findViewById(R.id.kunpanelkun2);
        this.kunPanelView2.setTypeface(AsaApp.kanjiTypeface);

        this.onPanelView = (TextView)this.findViewById(R.id.onpanelkun);
        this.onPanelView.setTypeface(AsaApp.kanjiTypeface);

        this.exPanelView1 = (TextView)this.findViewById(R.id.expanelkun1);
        this.exPanelView1.setTypeface(AsaApp.kanjiTypeface);

        this.exPanelView2 = (TextView)this.findViewById(R.id.expanelkun2);
        this.exPanelView2.setTypeface(AsaApp.kanjiTypeface);

        this.exPanelView3 = (TextView)this.findViewById(R.id.expanelkun3);
        this.exPanelView3.setTypeface(AsaApp.kanjiTypeface);

        this.infoWebView = (WebView)this.findViewById(R.id.webview);
        this.infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
        this.infoWebView.loadUrl("file:///android_asset/infoDrill.html");

        // Allocated here, after loadDrillRows, and before showNextQuestion which writes into them.
        this.choiceTexts   = new String[4];
        this.choiceIndices = new int[4];

        // An inactive drill only ever comes from loadDrillRows finding fewer than ten rows at this
        // point.
        if (!this.drillActive) {
            this.answered = false;

            this.questionPanel.setTextColor(Color.BLUE);
            if (!this.sizeTag.equals("tablet") && !this.sizeTag.equals("sw600dp") && !this.sizeTag.equals("sw720dp")) {
                this.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            } else {
                this.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
            }

            this.questionPanel.setText(R.string.extend_kun);
            if (this.skipButton != null) {
                this.skipButton.setVisibility(View.INVISIBLE);
            }

            this.nextKunView.setTextColor(Color.TRANSPARENT);
        } else {
            this.drillActive = true;
            // Guards against division by zero on a fresh session with no answers yet.
            if (this.answeredCount > 0) {
                this.scorePercent = this.correctCount * 100 / this.answeredCount;
            } else {
                this.scorePercent = 0;
            }

            // Progress is 0 until something is answered, for example 3 answered of 20 gives 15
            // percent.
            if (this.rowCount > 0) {
                this.progressPercent = this.answeredCount * 100 / this.totalDrills;
            } else {
                this.progressPercent = 0;
            }
            // Forces readyForQuestion false afterwards, so Next stays locked until the first
            // question is answered correctly.
            this.showNextQuestion();
            this.readyForQuestion = false;

            this.scoreBar.progress = this.scorePercent;
            this.scoreView.setText(this.scoreLabel + "   " + this.scorePercent + "   %");
            this.progressBar.progress = this.progressPercent;
            this.progressView.setText(this.progressLabel + "    " + this.answeredCount + "  /  " + this.totalDrills);
        }

        // Each view gets a listener carrying this activity and its own code number; the four
        // choice panels use codes 11, 0, 1 and 2.
        this.questionPanel.setOnClickListener(new KunDrillClickListener(this, 10));
        this.choicePanel1.setOnClickListener(new KunDrillClickListener(this, 11));
        this.choicePanel2.setOnClickListener(new KunDrillClickListener(this, 0));
        this.choicePanel3.setOnClickListener(new KunDrillClickListener(this, 1));
        this.choicePanel4.setOnClickListener(new KunDrillClickListener(this, 2));
    }

    /**
     * Releases the cursor and closes the database when the activity is destroyed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.drillCursor != null) {
            this.drillCursor.close();
        }

        if (this.drillDb != null) {
            this.drillDb.close();
        }
    }

    /**
     * Back first closes either detail panel and returns to the menu; only when neither is shown
     * does it leave the activity.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.detailPanelOne.isShown() || this.detailPanelTwo.isShown()) {
                this.detailPanelOne.setVisibility(View.GONE);
                this.detailPanelTwo.setVisibility(View.GONE);
                this.menuPanel.setVisibility(View.VISIBLE);
            } else {
                // -1 is Activity.RESULT_OK, returned with an empty intent.
                this.setResult(-1, new Intent());
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves or resets progress whenever the activity leaves the foreground.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.saveProgress();
    }

    /**
     * Also saves progress when the system asks for instance state, so counts are stored even if
     * onPause is not followed by a clean exit.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.saveProgress();
    }
}
