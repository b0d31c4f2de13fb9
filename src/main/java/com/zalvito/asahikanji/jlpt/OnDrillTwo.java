/*
 * Runs a four-choice drill over a range of kanji cards read from the database. One row supplies
 * the question, and the four panels show its reading text alongside those of three other rows.
 * onCreate wires the views and calls loadCards to fill the cursor and the list of rows still
 * pending; showNextQuestion then builds a question, and handleAnswer scores a click and records it
 * in the database. A new question is built only after a correct click has set readyForNext.
 * Running counts are mirrored into the shared AsaApp object and written back by saveProgress, and
 * when the pending rows or the drill size run out, a dated score summary is appended to the app's
 * HTML and text logs.
 */
package com.zalvito.asahikanji.jlpt;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import java.util.Date;
import java.util.Random;

import app.drill.Base64Codec;
import app.drill.DrillClickListener3;

import util.TextFormatter;

public class OnDrillTwo extends Activity {
    public TextView rangeText;
    public Button skipButton;
    public TextView scoreView;
    public TextView progressView;
    public MProgressbar scoreBar;
    public MProgressbar progressBar;
    public Qpanel questionPanel;
    public TextView nextOnText;
    public TextView kanjiInfoView;
    public Button nextButton;
    public Cursor cursor;
    public TKpanel panel1;
    public TKpanel panel2;
    public TKpanel panel3;
    public TKpanel panel4;
    public TextView fkPanelLabel;
    public TextView mnPanelLabel;
    public TextView onPanelLabel;
    public TextView kunPanelLabel;
    public TextView kunPanelLabel2;
    public TextView exPanelLabel1;
    public TextView exPanelLabel2;
    public TextView exPanelLabel3;
    public WebView infoWebView;
    public String previousFcText;
    /**
     * Number of kanji in the inclusive range; for example, start 1 and end 100 give 100. It is
     * compared with the number of cursor rows to build missingCountText.
     */
    public int rangeSize;
    public int answeredCount = 0;
    public int correctCount = 0;
    public int scorePercent = 0;
    public int progressPercent = 0;
    /**
     * Size of pendingIndexes as last refreshed by showNextQuestion. When handleAnswer sees zero,
     * the question just answered was built from the last pending row.
     */
    public int pendingCount;
    /**
     * Position inside pendingIndexes, while correctIndex is the matching cursor row position of
     * the correct answer.
     */
    public int pickedIndex;
    public int correctIndex;
    public AsaApp app;
    public DrillDb dbHelper;
    public int spareIndex;
    /**
     * Cursor row positions, stored as decimal strings, of rows whose column 23 is "0". Each new
     * question removes the row it used, so within one run no row is asked twice.
     */
    public final ArrayList pendingIndexes = new ArrayList<>();
    public String rangeStart;
    public String rangeEnd;
    public int distractorIndex;
    /**
     * Database id of the card being asked, read from column 17 in JLPT order (orderMode 1) or
     * column 2 otherwise. It is parsed to an int for every DrillDb call.
     */
    public String currentCardId = "1";
    /**
     * Cursor positions of the four options. Slot 0 is filled with the correct row before the
     * shuffle, so afterwards the correct row can sit in any slot.
     */
    public int[] optionOrder;
    public int totalCount;
    public int cardCount = 0;
    /**
     * True once the current question has been scored, so further clicks on it change no counts and
     * write nothing to the database.
     */
    public boolean answerRecorded = false;
    /**
     * Must be true for showNextQuestion to build a new question. Only a correct click or the end
     * state sets it.
     */
    public boolean readyForNext = true;
    /**
     * False when the cursor has fewer than ten rows or after the drill has ended. showNextQuestion
     * then does nothing.
     */
    public boolean hasCards = true;
    public boolean inQuestion = true;
    public boolean finished = false;
    public String kanjiReading;
    public String readingText;
    public String[] optionTexts;
    public String displayText = "placeholder";
    public String distractorText;
    public String previousKanji;
    public String lastReading;
    /**
     * Tag of the m1 view. "tablet", "sw600dp" or "sw720dp" select the larger text sizes for the
     * end and extend messages.
     */
    public String screenSizeTag;
    public String scoreLabel;
    /**
     * Count of range kanji with no cursor row, kept as text because the end message tests it
     * against "0" and "1" to pick the wording.
     */
    public String missingCountText;
    public String progressLabel;
    public String levelSuffix;
    public String optionText;
    public String hintText;
    public String unansweredFlag = "0";
    public View panelOne;
    public View panelTwo;
    public View panelThree;
    /**
     * Static scratch buffers of decryptString. decodedText keeps the last result, and that result
     * is returned again if decoding throws.
     */
    public static byte[] encodedBytes;
    public static byte[] xorBytes;
    public static String decodedText;

    /**
     * Queries the rows for the current range and order, registers the cursor with the activity,
     * and fills pendingIndexes. It must run after dbHelper is opened and the range fields are set.
     */
    public final void loadCards() {
        cursor = dbHelper.onCards(rangeStart, app.orderMode, rangeEnd);
        startManagingCursor(cursor);
        cardCount = cursor.getCount();
        // For example, a range of 100 with 97 rows returned gives "3", which later appears in the
        // end message.
        missingCountText = Integer.toString(rangeSize - cardCount);

        // With fewer than ten rows the drill does not start and onCreate shows the extend_on
        // message instead. With ten or more, pickDistractor always has rows other than the correct
        // one to draw from.
        if (cardCount < 10) {
            hasCards = false;
        } else {
            hasCards = true;
            if (cursor != null) {
                cursor.moveToFirst();
            }

            pendingIndexes.clear();
            int checkedIndex;
            for (checkedIndex = 0; checkedIndex < cursor.getCount(); checkedIndex++) {
                cursor.moveToPosition(checkedIndex);
                // Only rows whose column 23 is "0" can become the question. Rows with any other
                // value can still appear as distractors.
                String flag = cursor.getString(23);
                if (flag.equals("0")) {
                    // Positions are kept as strings, so showNextQuestion parses them back with
                    // Integer.parseInt.
                    pendingIndexes.add(String.valueOf(checkedIndex));
                }
            }

            pendingCount = pendingIndexes.size();
        }
    }

    // XOR-decodes a Base64 string with the bytes of the previousFc resource string
    public final String decryptString(final String encodedInput) {
        try {
            encodedBytes = Base64Codec.decode(encodedInput);
            // Each decoded byte is XORed with the key byte at the same position modulo the key
            // length; with a 5-byte key, byte 7 uses key byte 2. The key bytes come from
            // String.getBytes with the platform charset, and the result is read back as UTF-8.
            int length = encodedBytes.length;
            xorBytes = new byte[length];
            byte[] keyBytes = previousFcText.getBytes();
            int keyLength = keyBytes.length;
            for (int i = 0; i < length; i++) {
                xorBytes[i] = (byte) (encodedBytes[i] ^ keyBytes[i % keyLength]);
            }
            decodedText = new String(xorBytes, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            System.out.println(ex.getMessage());
            System.out.println("UnsupportedEncodingException");
        }
        // The result is held in a static field, so after an UnsupportedEncodingException the
        // previous call's text is returned.
        return decodedText;
    }

    /**
     * Builds the next question from a random pending row and three distractor rows, then shuffles
     * the options and writes them to the panels. If no pending row is left or totalCount answers
     * have been given, it shows the end state instead.
     */
    public final void showNextQuestion() {
        if (!hasCards) {
            // No cards: nothing else to do.
        } else if (!readyForNext) {
            // Until a correct click sets readyForNext, a press only shows the please-answer prompt
            // in red and keeps the current question.
            nextOnText.setText(R.string.pleaseanswer);
            nextOnText.setTextColor(Color.RED);
            questionPanel.invalidate();
        } else {
            // Cleared at once, so a second press before the question is answered takes the prompt
            // branch above.
            readyForNext = false;
            if (skipButton != null) {
                skipButton.setVisibility(View.INVISIBLE);
            }
            // Answer markers from the previous question are hidden before the new options are
            // drawn.
            panel1.showMarker = false;
            panel2.showMarker = false;
            panel3.showMarker = false;
            panel4.showMarker = false;

            // reset option texts
            for (int idx = 0; idx < 4; idx++) {
                // Slots 1 to 3 must be blank here, because the distractor loop compares each new
                // text against slots 0 to 2, which still hold old texts otherwise.
                optionTexts[idx] = "";
            }

            pendingCount = pendingIndexes.size();
            // Both conditions are always evaluated, since the operator is the non-short-circuit &.
            // The drill ends when either one fails; for example, with totalCount 20 it ends after
            // 20 answers even if rows remain pending.
            if (pendingCount > 0 & answeredCount < totalCount) {

                // pick a random pending index for the correct answer
                pickedIndex = (int) (Math.random() * pendingCount);
                // For example, pendingCount 5 and Math.random returning 0.63 give pickedIndex 3;
                // the string at that slot is the cursor row used.
                correctIndex = Integer.parseInt((String) pendingIndexes.get(pickedIndex));

                optionOrder[0] = correctIndex;
                cursor.moveToPosition(correctIndex);
                // Column 7 is the option text. It is both shown in the panels and used to detect
                // duplicate options.
                optionTexts[0] = cursor.getString(7);

                // The question text in column 3 is stored Base64-encoded and goes through
                // decryptString before display.
                questionPanel.setText(decryptString(cursor.getString(3)));

                if (app.orderMode == 1) {
                    currentCardId = cursor.getString(17);
                } else {
                    currentCardId = cursor.getString(2);
                }

                // remove picked index from pending list
                pendingIndexes.remove(pickedIndex);
                pendingCount = pendingIndexes.size();

                // Marks the new question as unscored, so the next click on it is counted.
                answerRecorded = false;

            } else {

                // No pending items left or drill length reached: show the completion state
                readyForNext = true;
                // inQuestion and finished are set, and finished makes saveProgress reset the
                // stored counts instead of saving them.
                inQuestion = false;
                finished = true;
                nextButton.setVisibility(View.INVISIBLE);

                // A date line and a summary with the range, order and score are appended to both
                // the HTML log and the plain-text log held by the app object.
                Date now = new Date();
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
                app.htmlLog.add("Date: " + dateFormat.format(now));
                app.textLog.add("Date: " + dateFormat.format(now));

                if (app.orderMode == 1) {
                    app.htmlLog.add("<BR>Kanji >> on-yomi drill:  kanji " + app.rangeStart + " - " + app.rangeEnd + "  (JLPT order) <BR>");
                    app.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
                    app.textLog.add("\nKanji >> on-yomi drill:  kanji " + app.rangeStart + " - " + app.rangeEnd + "  (JLPT order)\n");
                    app.textLog.add("Score:  " + scorePercent + "  %\n\n");
                } else {
                    app.htmlLog.add("<BR>Kanji >> on-yomi drill:  kanji " + app.rangeStart + " - " + app.rangeEnd + "  (Jōyō order) <BR>");
                    app.htmlLog.add("Score: " + scorePercent + "  %<BR><BR>");
                    app.textLog.add("\nKanji >> on-yomi drill:  kanji " + app.rangeStart + " - " + app.rangeEnd + "  (Jōyō order) \n");
                    app.textLog.add("Score:  " + scorePercent + "  %\n\n");
                }

                questionPanel.setTextColor(Color.BLUE);
                // Larger screens, identified by the layout tag, get 24sp text; all others get
                // 18sp.
                if (screenSizeTag.equals("tablet") || screenSizeTag.equals("sw600dp") || screenSizeTag.equals("sw720dp")) {
                    questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                } else {
                    questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }

                // The end message adds the count of missing range kanji, using the singular string
                // when exactly one is missing.
                if (missingCountText.equals("0")) {
                    questionPanel.setText(getString(R.string.over));
                } else if (missingCountText.equals("1")) {
                    questionPanel.setText(getString(R.string.over) + "\n" + "( " + missingCountText + getString(R.string.over_on_missing_1));
                } else {
                    questionPanel.setText(getString(R.string.over) + "\n" + "( " + missingCountText + getString(R.string.over_on_missing));
                }

                nextOnText.setText("");
                // Cleared so that later calls return at once and the panels keep the end message.
                hasCards = false;
                return;

            }

            // After loading the correct option (index 0), pick the other three distractors
            for (int idx = 1; idx < 4; idx++) {
                // Distractors may come from any row, pending or not, but never from correctIndex
                // itself.
                boolean distinctExists = TextFormatter.hasOtherText(cursor, cardCount, correctIndex, 7, text -> text, optionTexts[0], optionTexts[1], optionTexts[2]);
                // pickDistractor also sets distractorText to the chosen row's column 7, and the
                // while test below reads that side effect right after each call.
                distractorIndex = pickDistractor(correctIndex);

                // keep trying while any of the three existing option texts match the distractor,
                // as long as another row still has a text that is not among them
                while (distinctExists && (optionTexts[0].equals(distractorText)
                        || optionTexts[1].equals(distractorText)
                        || optionTexts[2].equals(distractorText))) {

                    // Retries until the text differs from slots 0 to 2. If hasOtherText reports no
                    // other distinct text, the first draw is kept even when it duplicates an
                    // option.
                    distractorIndex = pickDistractor(correctIndex);
                }

                // The row position goes into optionOrder and its text into optionTexts at the same
                // slot.
                optionOrder[idx] = distractorIndex;
                optionTexts[idx] = distractorText;
            }

            // now we have four distinct option texts
            // shuffle the order
            Random rng = new Random();
            // Each of the four slots is swapped with a random slot, possibly itself. Only
            // optionOrder is permuted; optionTexts keeps the pre-shuffle order.
            for (int i = 0; i < 4; i++) {
                int j = rng.nextInt(4);
                int tmp = optionOrder[i];
                optionOrder[i] = optionOrder[j];
                optionOrder[j] = tmp;
            }

            // assign texts
            cursor.moveToPosition(optionOrder[0]);
            // Column 8 holds a second line for the option. The value "x" means there is none, so
            // only the column 7 text is shown.
            kanjiReading = cursor.getString(7);
            readingText = cursor.getString(8);
            if (readingText.equals("x")) {
                displayText = kanjiReading;
            } else {
                displayText = kanjiReading + "\n" + readingText;
            }
            // Panels 1 to 4 show the rows at optionOrder[0] to optionOrder[3], in that order.
            panel1.setText(displayText);

            cursor.moveToPosition(optionOrder[1]);
            kanjiReading = cursor.getString(7);
            readingText = cursor.getString(8);
            if (readingText.equals("x")) {
                displayText = kanjiReading;
            } else {
                displayText = kanjiReading + "\n" + readingText;
            }
            panel2.setText(displayText);
            panel2.invalidate();

            cursor.moveToPosition(optionOrder[2]);
            kanjiReading = cursor.getString(7);
            readingText = cursor.getString(8);
            if (readingText.equals("x")) {
                displayText = kanjiReading;
            } else {
                displayText = kanjiReading + "\n" + readingText;
            }
            panel3.setText(displayText);

            cursor.moveToPosition(optionOrder[3]);
            kanjiReading = cursor.getString(7);
            readingText = cursor.getString(8);
            if (readingText.equals("x")) {
                displayText = kanjiReading;
            } else {
                displayText = kanjiReading + "\n" + readingText;
            }
            panel4.setText(displayText);
            panel4.invalidate();
        }
    }

    /**
     * Draws uniform random positions in [0, cardCount) until one differs from excludeIndex. It
     * leaves the cursor on that row, stores its column 7 text in distractorText and returns the
     * position. With cardCount at least ten when questions are built, a retry is needed with
     * probability about one in cardCount.
     */
    public final int pickDistractor(final int excludeIndex) {
        int candidateIndex = (int) (Math.random() * cardCount);
        while (candidateIndex == excludeIndex) {
            candidateIndex = (int) (Math.random() * cardCount);
        }
        cursor.moveToPosition(candidateIndex);
        distractorText = cursor.getString(7);
        return candidateIndex;
    }

    /**
     * Scores one click for the given activity and returns whether selectedButtonIndex equals
     * correctIndex. Only the first click on a question changes the counts and the database; later
     * clicks only update readyForNext and the UI state.
     */
    public static boolean handleAnswer(final OnDrillTwo drillTwo, final int selectedButtonIndex) {
        // After any click, the skip button is shown again and the please-answer prompt is hidden.
        drillTwo.skipButton.setVisibility(View.VISIBLE);
        drillTwo.nextOnText.setTextColor(Color.TRANSPARENT);

        if (selectedButtonIndex == drillTwo.correctIndex) {
            // Set on every correct click, even one after a wrong answer, so the user can move on
            // by finding the right option.
            drillTwo.readyForNext = true;
            if (!drillTwo.answerRecorded) {

                drillTwo.correctCount++;
                drillTwo.answeredCount++;
                // Integer division truncates; for example, 7 correct of 9 answered gives 77, and 9
                // answered of a drill size of 20 gives progress 45.
                drillTwo.scorePercent = (drillTwo.correctCount * 100) / drillTwo.answeredCount;
                drillTwo.progressPercent = (drillTwo.answeredCount * 100) / drillTwo.totalCount;

                // Counts are mirrored into the app object, and onCreate reads them back to resume
                // the drill in a new instance.
                drillTwo.app.onTwoCorrect = drillTwo.correctCount;
                drillTwo.app.onTwoAnswered = drillTwo.answeredCount;

                drillTwo.scoreBar.progress = drillTwo.scorePercent;
                drillTwo.scoreView.setText(drillTwo.scoreLabel + "       " + drillTwo.scorePercent + "  %");
                drillTwo.scoreBar.invalidate();

                drillTwo.progressBar.progress = drillTwo.progressPercent;
                drillTwo.progressView.setText(drillTwo.progressLabel + "    " + drillTwo.answeredCount + "  /  " + drillTwo.totalCount);
                drillTwo.progressBar.invalidate();

                // The asked card is marked done in the database under the current order mode.
                drillTwo.dbHelper.markOnTwoDone(Integer.parseInt(drillTwo.currentCardId), drillTwo.app.orderMode);

                // When no pending row remains, the end state is applied right here, because the
                // next showNextQuestion call would find nothing to ask.
                if (drillTwo.pendingCount == 0) {
                    drillTwo.finished = true;
                    drillTwo.readyForNext = true;
                    drillTwo.inQuestion = false;

                    Date now = new Date();
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(drillTwo.getApplicationContext());
                    drillTwo.app.htmlLog.add("Date: " + dateFormat.format(now));
                    drillTwo.app.textLog.add("Date: " + dateFormat.format(now));

                    if (drillTwo.app.orderMode == 1) {
                        drillTwo.app.htmlLog.add("<BR>Kanji >> on-yomi drill:  kanji " + drillTwo.app.rangeStart + " - " + drillTwo.app.rangeEnd + "  (JLPT order) <BR>");
                        drillTwo.app.htmlLog.add("Score: " + drillTwo.scorePercent + "  %<BR><BR>");
                        drillTwo.app.textLog.add("\nKanji >> on-yomi drill:  kanji " + drillTwo.app.rangeStart + " - " + drillTwo.app.rangeEnd + "  (JLPT order)\n");
                        drillTwo.app.textLog.add("Score:  " + drillTwo.scorePercent + "  %\n\n");
                    } else {
                        drillTwo.app.htmlLog.add("<BR>Kanji >> on-yomi drill:  kanji " + drillTwo.app.rangeStart + " - " + drillTwo.app.rangeEnd + "  (Jōyō order) <BR>");
                        drillTwo.app.htmlLog.add("Score: " + drillTwo.scorePercent + "  %<BR><BR>");
                        drillTwo.app.textLog.add("\nKanji >> on-yomi drill:  kanji " + drillTwo.app.rangeStart + " - " + drillTwo.app.rangeEnd + "  (Jōyō order) \n");
                        drillTwo.app.textLog.add("Score:  " + drillTwo.scorePercent + "  %\n\n");
                    }

                    drillTwo.questionPanel.setTextColor(Color.BLUE);
                    if (drillTwo.screenSizeTag.equals("tablet") || drillTwo.screenSizeTag.equals("sw600dp") || drillTwo.screenSizeTag.equals("sw720dp")) {
                        drillTwo.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    } else {
                        drillTwo.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }

                    if (drillTwo.missingCountText.equals("0")) {
                        drillTwo.questionPanel.setText(drillTwo.getString(R.string.over));
                    } else if (drillTwo.missingCountText.equals("1")) {
                        drillTwo.questionPanel.setText(drillTwo.getString(R.string.over) + "\n" + "( " + drillTwo.missingCountText + drillTwo.getString(R.string.over_on_missing_1));
                    } else {
                        drillTwo.questionPanel.setText(drillTwo.getString(R.string.over) + "\n" + "( " + drillTwo.missingCountText + drillTwo.getString(R.string.over_on_missing));
                    }

                    drillTwo.nextOnText.setText("");
                    drillTwo.nextButton.setVisibility(View.INVISIBLE);
                    drillTwo.hasCards = false;
                }
            }

            drillTwo.answerRecorded = true;
            return true;
        } else {
            // A wrong first click counts as answered but not correct, and readyForNext stays
            // false.
            if (!drillTwo.answerRecorded) {
                drillTwo.answeredCount++;
                drillTwo.scorePercent = drillTwo.correctCount * 100 / drillTwo.answeredCount;
                drillTwo.progressPercent = drillTwo.answeredCount * 100 / drillTwo.totalCount;

                drillTwo.app.onTwoCorrect = drillTwo.correctCount;
                drillTwo.app.onTwoAnswered = drillTwo.answeredCount;

                drillTwo.scoreBar.progress = drillTwo.scorePercent;
                drillTwo.scoreView.setText(drillTwo.scoreLabel + "    " + drillTwo.scorePercent + " %");
                drillTwo.scoreBar.invalidate();

                drillTwo.progressBar.progress = drillTwo.progressPercent;
                drillTwo.progressView.setText(drillTwo.progressLabel + "    " + drillTwo.answeredCount + "  /  " + drillTwo.totalCount);
                drillTwo.progressBar.invalidate();

                // Update the stored state of the expected card and of the chosen one
                drillTwo.cursor.moveToPosition(drillTwo.correctIndex);
                drillTwo.dbHelper.addToRepeatList(Integer.parseInt(drillTwo.currentCardId), drillTwo.app.orderMode);

                drillTwo.dbHelper.markOnTwoDone(Integer.parseInt(drillTwo.currentCardId), drillTwo.app.orderMode);

                // selectedButtonIndex is used as a cursor position. That row's id replaces
                // currentCardId and is also added to the repeat list.
                drillTwo.cursor.moveToPosition(selectedButtonIndex);

                if (drillTwo.app.orderMode == 1) {
                    drillTwo.currentCardId = drillTwo.cursor.getString(17);
                    drillTwo.dbHelper.addToRepeatList(Integer.parseInt(drillTwo.currentCardId), drillTwo.app.orderMode);
                } else {
                    drillTwo.currentCardId = drillTwo.cursor.getString(2);
                    drillTwo.dbHelper.addToRepeatList(Integer.parseInt(drillTwo.currentCardId), drillTwo.app.orderMode);
                }

                // As on the correct path, an empty pending list ends the drill at once. The log
                // heading written here uses the shorter "On-yomi" wording.
                if (drillTwo.pendingCount == 0) {
                    drillTwo.finished = true;
                    drillTwo.readyForNext = true;
                    drillTwo.inQuestion = false;

                    Date now = new Date();
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(drillTwo.getApplicationContext());
                    drillTwo.app.htmlLog.add("Date: " + dateFormat.format(now));
                    drillTwo.app.textLog.add("Date: " + dateFormat.format(now));

                    if (drillTwo.app.orderMode == 1) {
                        drillTwo.app.htmlLog.add("<BR>On-yomi:  kanji " + drillTwo.app.rangeStart + " - " + drillTwo.app.rangeEnd + "  (JLPT order) <BR>");
                        drillTwo.app.htmlLog.add("Score: " + drillTwo.scorePercent + "  %<BR><BR>");
                        drillTwo.app.textLog.add("\nOn-yomi:  kanji " + drillTwo.app.rangeStart + " - " + drillTwo.app.rangeEnd + "  (JLPT order)\n");
                        drillTwo.app.textLog.add("Score:  " + drillTwo.scorePercent + "  %\n\n");
                    } else {
                        drillTwo.app.htmlLog.add("<BR>On-yomi:  kanji " + drillTwo.app.rangeStart + " - " + drillTwo.app.rangeEnd + "  (Jōyō order) <BR>");
                        drillTwo.app.htmlLog.add("Score: " + drillTwo.scorePercent + "  %<BR><BR>");
                        drillTwo.app.textLog.add("\nOn-yomi:  kanji " + drillTwo.app.rangeStart + " - " + drillTwo.app.rangeEnd + "  (Jōyō order) \n");
                        drillTwo.app.textLog.add("Score:  " + drillTwo.scorePercent + "  %\n\n");
                    }

                    drillTwo.questionPanel.setTextColor(Color.BLUE);
                    if (drillTwo.screenSizeTag.equals("tablet") || drillTwo.screenSizeTag.equals("sw600dp") || drillTwo.screenSizeTag.equals("sw720dp")) {
                        drillTwo.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    } else {
                        drillTwo.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }

                    if (drillTwo.missingCountText.equals("0")) {
                        drillTwo.questionPanel.setText(drillTwo.getString(R.string.over));
                    } else if (drillTwo.missingCountText.equals("1")) {
                        drillTwo.questionPanel.setText(drillTwo.getString(R.string.over) + "\n" + "( " + drillTwo.missingCountText + drillTwo.getString(R.string.over_on_missing_1));
                    } else {
                        drillTwo.questionPanel.setText(drillTwo.getString(R.string.over) + "\n" + "( " + drillTwo.missingCountText + drillTwo.getString(R.string.over_on_missing));
                    }

                    drillTwo.nextOnText.setText("");
                    drillTwo.nextButton.setVisibility(View.INVISIBLE);
                    drillTwo.hasCards = false;
                }
            }
            // Recording the answer stops later clicks on this question from changing the counts
            // again.
            drillTwo.answerRecorded = true;
            return false;
        }
    }

    /**
     * If the drill has finished, the app counters and the stored drill state are reset. Otherwise,
     * the running counts are written to the cards row with _id 2142.
     */
    public final void saveProgress() {
        if (finished) {
            app.onTwoCorrect = 0;
            app.onTwoAnswered = 0;
            dbHelper.resetOnTwoDone();
            dbHelper.zeroOnTwoScore();
        } else {
            // Store the running score in the drill's progress record
            ContentValues values = new ContentValues();
            // Column d4 receives the correct count and ex1 the answered count.
            values.put("d4", Integer.valueOf(correctCount));
            values.put("ex1", Integer.valueOf(answeredCount));
            ((SQLiteDatabase) dbHelper.db).update("cards", values, "_id=2142", null);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Views, the key string and the database must all be ready before loadCards and
        // showNextQuestion run further down.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ondrill2);

        panelOne = this.findViewById(R.id.m1);
        panelTwo = this.findViewById(R.id.m2);
        panelThree = this.findViewById(R.id.m3);
        // The m1 view's tag identifies the layout bucket and drives later text sizing.
        screenSizeTag = panelOne.getTag().toString();

        rangeText = this.findViewById(R.id.on_range);
        kanjiInfoView = this.findViewById(R.id.i_tx);

        // decryptString uses this resource text as its key, so it must be loaded before the first
        // question is built.
        previousFcText = getString(R.string.previousFc);

        app = (AsaApp) getApplicationContext();

        // The helper must be opened before loadCards queries it.
        dbHelper = new DrillDb(this);
        dbHelper.open();

        rangeStart = app.rangeStart;
        rangeEnd = app.rangeEnd;

        // Counts resume from the app object, which saveProgress zeroes only when a drill has
        // finished.
        answeredCount = app.onTwoAnswered;
        correctCount = app.onTwoCorrect;
        totalCount = app.drillSize;

        if (app.orderMode == 1) {
            levelSuffix = "   (JLPT)";
        } else {
            levelSuffix = "   (Jōyō)";
        }

        // The range is inclusive, so "21" to "40" gives 20. Leading zeros are dropped when the
        // range is shown.
        rangeSize = Integer.valueOf(rangeEnd) - Integer.valueOf(rangeStart) + 1;
        rangeText.setText(Integer.toString(Integer.valueOf(rangeStart)) + getString(R.string.to) + Integer.toString(Integer.valueOf(rangeEnd)) + levelSuffix);

        skipButton = this.findViewById(R.id.button_on_s);
        // Each button gets a listener built from this activity and a distinct integer code.
        skipButton.setOnClickListener(new DrillClickListener3(this, 3));

        final Button hintButton = this.findViewById(R.id.button_on_b);
        hintButton.setOnClickListener(new DrillClickListener3(this, 4));

        final Button infoButton = this.findViewById(R.id.button_on_i);
        infoButton.setOnClickListener(new DrillClickListener3(this, 5));

        final Button backToMenuButton = this.findViewById(R.id.button_on_bk);
        backToMenuButton.setOnClickListener(new DrillClickListener3(this, 6));

        final Button drillButton = this.findViewById(R.id.button_on_d);
        drillButton.setOnClickListener(new DrillClickListener3(this, 7));

        nextButton = this.findViewById(R.id.button_on_n);
        nextButton.setOnClickListener(new DrillClickListener3(this, 8));

        final Button resetButton = this.findViewById(R.id.button_on_r);
        resetButton.setOnClickListener(new DrillClickListener3(this, 9));

        // loadCards touches only the cursor and pendingIndexes, so it can run before the panels
        // are looked up.
        loadCards();

        panel1 = this.findViewById(R.id.tkpanel1);
        panel2 = this.findViewById(R.id.tkpanel2);
        panel3 = this.findViewById(R.id.tkpanel3);
        panel4 = this.findViewById(R.id.tkpanel4);

        questionPanel = this.findViewById(R.id.qpanel);
        questionPanel.setTypeface(AsaApp.kanjiTypeface);

        nextOnText = this.findViewById(R.id.nexton);
        nextOnText.setTextColor(Color.BLUE);

        scoreBar = this.findViewById(R.id.scorebar);
        scoreView = this.findViewById(R.id.score_on);
        scoreLabel = getString(R.string.score);
        scoreView.setText(scoreLabel);

        progressBar = this.findViewById(R.id.progressbar);
        progressView = this.findViewById(R.id.progress_on);
        progressLabel = getString(R.string.progress);
        progressView.setText(progressLabel);

        fkPanelLabel = this.findViewById(R.id.fkpanelon);
        fkPanelLabel.setTypeface(AsaApp.kanjiTypeface);
        mnPanelLabel = this.findViewById(R.id.mnpanelon);
        mnPanelLabel.setTypeface(AsaApp.kanjiTypeface);
        onPanelLabel = this.findViewById(R.id.onpanelon);
        onPanelLabel.setTypeface(AsaApp.kanjiTypeface);
        kunPanelLabel = this.findViewById(R.id.kunpanelon);
        kunPanelLabel.setTypeface(AsaApp.kanjiTypeface);
        kunPanelLabel2 = this.findViewById(R.id.kunpanelon2);
        kunPanelLabel2.setTypeface(AsaApp.kanjiTypeface);
        exPanelLabel1 = this.findViewById(R.id.expanelon1);
        exPanelLabel1.setTypeface(AsaApp.kanjiTypeface);
        exPanelLabel2 = this.findViewById(R.id.expanelon2);
        exPanelLabel2.setTypeface(AsaApp.kanjiTypeface);
        exPanelLabel3 = this.findViewById(R.id.expanelon3);
        exPanelLabel3.setTypeface(AsaApp.kanjiTypeface);

        infoWebView = this.findViewById(R.id.webview);
        infoWebView.getSettings().setDefaultTextEncodingName("utf-8");
        infoWebView.loadUrl("file:///android_asset/infoDrill.html");
        infoWebView.getSettings().setBuiltInZoomControls(true);

        // Both arrays must exist before showNextQuestion writes into them.
        optionTexts = new String[4];
        optionOrder = new int[4];

        // With too few cards, the question panel shows the extend_on message in place of a
        // question, and the skip button and prompt are hidden.
        if (!hasCards) {
            answerRecorded = false;
            questionPanel.setTextColor(Color.BLUE);
            if (screenSizeTag.equals("tablet") || screenSizeTag.equals("sw600dp") || screenSizeTag.equals("sw720dp")) {
                questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            } else {
                questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            questionPanel.setText(R.string.extend_on);
            if (skipButton != null) {
                skipButton.setVisibility(View.INVISIBLE);
            }
            nextOnText.setTextColor(Color.TRANSPARENT);
        } else {
            hasCards = true;
            if (answeredCount > 0) {
                // The answered-count check avoids dividing by zero on a fresh drill.
                scorePercent = correctCount * 100 / answeredCount;
            } else {
                scorePercent = 0;
            }
            if (cardCount > 0) {
                // In this branch cardCount is at least ten, so progress is always computed from
                // answeredCount over totalCount.
                progressPercent = answeredCount * 100 / totalCount;
            } else {
                progressPercent = 0;
            }
            // readyForNext is false after the first question, so the next press asks for an answer
            // first.
            showNextQuestion();
            readyForNext = false;
            scoreBar.progress = scorePercent;
            scoreView.setText(scoreLabel + "   " + scorePercent + "   %");
            progressBar.progress = progressPercent;
            progressView.setText(progressLabel + "    " + answeredCount + "  /  " + totalCount);
        }

        // The question panel and the four option panels get listeners with codes 10, 11, 0, 1 and
        // 2.
        questionPanel.setOnClickListener(new DrillClickListener3(this, 10));

        panel1.setOnClickListener(new DrillClickListener3(this, 11));
        panel2.setOnClickListener(new DrillClickListener3(this, 0));
        panel3.setOnClickListener(new DrillClickListener3(this, 1));
        panel4.setOnClickListener(new DrillClickListener3(this, 2));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Counts are persisted whenever the activity leaves the foreground.
        saveProgress();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The cursor is closed before the helper that produced it.
        if (cursor != null) cursor.close();
        if (dbHelper != null) dbHelper.close();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // State saving also persists the counts, using the same rules as onPause.
        saveProgress();
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first hides panels m2 and m3 if either is showing. Otherwise it ends the activity
        // with RESULT_OK. The event is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (panelTwo.isShown() || panelThree.isShown()) {
                panelTwo.setVisibility(View.GONE);
                panelThree.setVisibility(View.GONE);
                panelOne.setVisibility(View.VISIBLE);
            } else {
                setResult(RESULT_OK, new Intent());
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
