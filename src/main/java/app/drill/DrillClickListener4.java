/*
 * Handles clicks from the puzzle drill screen's buttons, with mode choosing the action: scoring an
 * answer, moving to the next card or to the end-of-drill summary, showing a card's details,
 * setting the pd, pknown and penc columns, restarting, scattering or animating the strokes,
 * building the component tree, and switching between views. Each branch reads and writes fields of
 * the shared PuzzleDrill instance and its drag panel directly, so the drill must already hold its
 * database, cursor and current card before most modes run. Card columns are written to the cards
 * table by matching jlpt when orderMode is 1 and korder otherwise, using kanjiNumber as the key.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.DrillDb;
import androidx.appcompat.app.p0;

import com.zalvito.asahikanji.jlpt.PuzzleDrill;
import com.zalvito.asahikanji.jlpt.R;
import util.TextFormatter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One instance per button; mode is fixed at construction and picks the branch in onClick, and any
 * value outside 0 to 12 falls to the default branch, which closes the card details view.
 */
public final class DrillClickListener4 implements View.OnClickListener {
    public final int mode;
    public final PuzzleDrill drill;
    public DrillClickListener4(PuzzleDrill drill, int i) {
        this.mode = i;
        this.drill = drill;
    }
    @Override
    public final void onClick(View view) {
        PuzzleDrill drill = this.drill;
        switch (this.mode) {
            case 0:
                // When checkComplete is false the attempt still counts as answered but not as
                // correct, and the panel's moving and stepPending flags are set before invalidate
                // asks for a redraw.
                if ( ! drill.dragPanel.checkComplete() ) {
                    drill.answeredCount += 1;
                    drill.asaApp.puzzleAnswered = drill.answeredCount;
                    // Integer percentage taken after answeredCount has been incremented, so the
                    // divisor is at least 1; for example 2 correct of 3 answered gives 200 / 3 =
                    // 66, truncated rather than rounded.
                    drill.scorePercent = (drill.correctCount*100) / (drill.answeredCount);
                    drill.dragPanel.moving = true;
                    drill.dragPanel.stepPending = true;
                    drill.dragPanel.invalidate();
                } else {
                    // A correct answer bumps both counters and copies both to asaApp so the
                    // app-level totals match the drill's own.
                    drill.correctCount += 1;
                    drill.answeredCount += 1;
                    drill.asaApp.puzzleCorrect = drill.correctCount;
                    drill.asaApp.puzzleAnswered = drill.answeredCount;
                    drill.scorePercent = (drill.correctCount*100) / (drill.answeredCount);
                    drill.knownText.setTextColor(Color.WHITE);
                    drill.knownText.setText(R.string.correct);
                }
                DrillDb pdDb = drill.drillDb;
                // kanjiNumber must hold a decimal integer, or parseInt throws
                // NumberFormatException before anything is written.
                int pdNumber = Integer.parseInt(drill.kanjiNumber);
                int pdOrder = drill.asaApp.orderMode;
                ContentValues pdValues = TextFormatter.newValues(pdDb);
                // pd is set to 1 whether the answer was right or wrong, so every checked card is
                // marked in the table.
                pdValues.put("pd", Integer.valueOf(1));
                if (pdOrder == 1) {
                    ((SQLiteDatabase) pdDb.db).update("cards", pdValues, TextFormatter.whereClause("jlpt=", pdNumber), null);
                } else {
                    ((SQLiteDatabase) pdDb.db).update("cards", pdValues, TextFormatter.whereClause("korder=", pdNumber), null);
                }
                // Progress and score are refreshed only after the counters above have changed, so
                // they show the new values.
                drill.updateProgress();
                drill.updateScore();
                // Swaps the question layout for the answer layout; the mode 1 branch swaps it back
                // when a next card exists.
                drill.questionPanel.setVisibility(View.GONE);
                drill.answerTopButtons.setVisibility(View.VISIBLE);
                drill.bottomNav.setVisibility(View.GONE);
                drill.bottomNavAnswer.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Any running stroke animation is stopped before the next card replaces the
                // current one.
                if (drill.dragPanel.animating) {
                    drill.dragPanel.animating = false;
                }
                // A false result from loadNextCard leads to the end-of-drill summary instead of a
                // new card.
                if (drill.loadNextCard()) {
                    drill.questionPanel.setVisibility(View.VISIBLE);
                    drill.answerTopButtons.setVisibility(View.INVISIBLE);
                    drill.bottomNav.setVisibility(View.VISIBLE);
                    drill.bottomNavAnswer.setVisibility(View.INVISIBLE);
                    // A transparent colour hides the known or correct label while it keeps its
                    // text and its place in the layout.
                    drill.knownText.setTextColor(Color.TRANSPARENT);
                    if (drill.blackTheme == 1) {
                        drill.dragPanel.setBackgroundColor(Color.BLACK);
                    } else {
                        drill.dragPanel.setBackgroundColor(Color.LTGRAY);
                    }
                    drill.dragPanel.invalidate();
                } else {
                    if (drill.blackTheme == 1) {
                        drill.messageText.setBackgroundColor(Color.BLACK);
                        drill.messageText.setTextColor(Color.LTGRAY);
                    } else {
                        drill.messageText.setBackgroundColor(Color.LTGRAY);
                        drill.messageText.setTextColor(Color.BLACK);
                    }
                    // With doneCount 0 only the base message is shown; with doneCount 5 it becomes
                    // the base message, a blank line, then 5 followed by the over_knownp text.
                    if (drill.doneCount == 0) {
                        drill.messageText.setText(drill.getString(R.string.overw));
                    } else {
                        drill.messageText.setText(drill.getString(R.string.overw) + "\n\n" + drill.doneCount + drill.getString(R.string.over_knownp));
                    }
                    // One Date serves both logs so the HTML and plain-text entries carry the same
                    // date.
                    Date currentDrillDate = new Date();
                    DateFormat dformatter = android.text.format.DateFormat.getDateFormat(drill.getApplicationContext());
                    StringBuilder sb3;
                    sb3 = new StringBuilder().append("Date: ");
                    TextFormatter.addDateLine(dformatter, currentDrillDate, sb3, drill.asaApp.htmlLog);
                    StringBuilder sb4;
                    sb4 = new StringBuilder().append("Date: ");
                    TextFormatter.addDateLine(dformatter, currentDrillDate, sb4, drill.asaApp.textLog);
                    // Same summary written twice, to htmlLog with <BR> breaks and to textLog with
                    // newlines, labelled JLPT order when orderMode is 1 and Jōyō order otherwise.
                    if (drill.asaApp.orderMode == 1) {
                        StringBuilder sb5;
                        sb5 = new StringBuilder().append("<BR>Puzzle drill:  kanji ").append(drill.asaApp.rangeStart).append(" - ");
                        TextFormatter.addWithText(sb5, drill.asaApp.rangeEnd, "  (JLPT order) <BR>", drill.asaApp.htmlLog);
                        StringBuilder sb6;
                        sb6 = new StringBuilder().append("Score: ");
                        TextFormatter.addScoreLine(sb6, drill.scorePercent, "  %<BR><BR>", drill.asaApp.htmlLog);
                        StringBuilder sb7;
                        sb7 = new StringBuilder().append("\nPuzzle drill:   kanji ").append(drill.asaApp.rangeStart).append(" - ");
                        TextFormatter.addWithText(sb7, drill.asaApp.rangeEnd, "  (JLPT order)\n", drill.asaApp.textLog);
                        StringBuilder sb8;
                        sb8 = new StringBuilder().append("Score:  ");
                        TextFormatter.addScoreLine(sb8, drill.scorePercent, "  %\n\n", drill.asaApp.textLog);
                    } else {
                        StringBuilder sb9;
                        sb9 = new StringBuilder().append("<BR>Puzzle drill:   kanji ").append(drill.asaApp.rangeStart).append(" - ");
                        TextFormatter.addWithText(sb9, drill.asaApp.rangeEnd, "  (Jōyō order) <BR>", drill.asaApp.htmlLog);
                        StringBuilder sb10;
                        sb10 = new StringBuilder().append("Score: ");
                         TextFormatter.addScoreLine(sb10, drill.scorePercent, "  %<BR><BR>", drill.asaApp.htmlLog);
                        StringBuilder sb11;
                        sb11 = new StringBuilder().append("\nPuzzle drill:   kanji ").append(drill.asaApp.rangeStart).append(" - ");
                        TextFormatter.addWithText(sb11, drill.asaApp.rangeEnd, "  (Jōyō order) \n", drill.asaApp.textLog);
                        StringBuilder sb12 = new StringBuilder().append("Score: ");
                          TextFormatter.addScoreLine(sb12, drill.scorePercent, "   %\n\n", drill.asaApp.textLog);
                    }
                    // Summary layout: the message and bottom navigation stay visible while every
                    // drill control is hidden, leaving no way to check or step through cards.
                    drill.messageText.setVisibility(View.VISIBLE);
                    drill.drawGuide.setVisibility(View.INVISIBLE);
                    drill.dragPanel.setVisibility(View.INVISIBLE);
                    drill.knownText.setVisibility(View.INVISIBLE);
                    drill.questionPanel.setVisibility(View.INVISIBLE);
                    drill.answerTopButtons.setVisibility(View.VISIBLE);
                    drill.showTreeButton.setVisibility(View.INVISIBLE);
                    drill.animButton.setVisibility(View.INVISIBLE);
                    drill.seeCardButton.setVisibility(View.INVISIBLE);
                    drill.bottomNav.setVisibility(View.VISIBLE);
                    drill.infoButton.setVisibility(View.INVISIBLE);
                    drill.colorsButton.setVisibility(View.INVISIBLE);
                    drill.againButton.setVisibility(View.INVISIBLE);
                    drill.getAnswerButton.setVisibility(View.INVISIBLE);
                    drill.bottomNavAnswer.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                // Card details are read from the cursor row at cardPosition.
                drill.cardsCursor.moveToPosition(drill.cardPosition);
                if (drill.asaApp.orderMode == 1) {
                    // The number column depends on the order mode: column 17 when orderMode is 1,
                    // column 2 otherwise.
                    drill.kanjiNumber = drill.cardsCursor.getString(17);
                } else {
                    drill.kanjiNumber = drill.cardsCursor.getString(2);
                }
                // Text columns pass through decryptbutton before display, apart from the on-yomi
                // columns 7 and 8, which are read as they are.
                String kanjiText = drill.decryptbutton(drill.cardsCursor.getString(3));
                drill.fkPanel.setText(kanjiText);
                drill.meaning1 = drill.decryptbutton(drill.cardsCursor.getString(4));
                drill.meaning2 = drill.decryptbutton(drill.cardsCursor.getString(5));
                drill.meaning3 = drill.decryptbutton(drill.cardsCursor.getString(6));
                drill.displayText = drill.meaning1;
                // "x" marks an empty field; meanings "a", "x", "c" display as "a\nc".
                if ( ! drill.meaning2.equals("x") ) {
                    drill.displayText = drill.meaning1 + "\n" + drill.meaning2;
                }
                if ( ! drill.meaning3.equals("x") ) {
                    drill.displayText = drill.displayText + "\n" + drill.meaning3;
                }
                drill.mnPanel.setText(drill.displayText);
                drill.displayText = drill.cardsCursor.getString(7);
                if ( ! drill.displayText.equals("x") ) {
                    StringBuilder sb;
                    sb = new StringBuilder().append("On-yomi:       ");
                    // appendColumn builds the on-yomi line from column 7 with the prefix already
                    // in sb.
                    drill.displayText = TextFormatter.appendColumn(drill.cardsCursor, 7, sb);
                    drill.onExtra = drill.cardsCursor.getString(8);
                    // A second on-yomi reading, when present, follows the first after a comma.
                    if ( ! drill.onExtra.equals("x") )
                        drill.displayText = drill.displayText + ",   " + drill.onExtra;
                } else {
                    drill.displayText = drill.getString(R.string.noonyomi);
                }
                drill.onPanel.setText(drill.displayText);
                drill.displayText = drill.decryptbutton(drill.cardsCursor.getString(9));
                if ( ! drill.displayText.equals("x") ) {
                    // A present kun-yomi is shown with its prefix on the first kun panel, and any
                    // extra reading goes on the second.
                    drill.displayText = "Kun-yomi:      " + drill.decryptbutton(drill.cardsCursor.getString(9));
                    drill.kunPanel1.setText(drill.displayText);
                    drill.kunExtra = drill.decryptbutton(drill.cardsCursor.getString(10));
                    if ( ! drill.kunExtra.equals("x") ) {
                        // The leading spaces set the extra reading under the first reading's text
                        // rather than under its label.
                        drill.displayText = "                         " + drill.kunExtra;
                        drill.kunPanel2.setText(drill.displayText);
                    } else {
                          // Cleared so text from the previous card does not stay on the panel.
                          drill.kunPanel2.setText("");
                    }
                } else {
                        drill.displayText = drill.getString(R.string.nokunyomi);
                        drill.kunPanel1.setText(drill.displayText);
                        drill.kunPanel2.setText("");
                }
                // The first example pairs column 11 with column 14 below it and is always shown;
                // the pairs 12 with 15 and 13 with 16 are shown only when their first column is
                // not "x".
                drill.displayText = drill.decryptbutton(drill.cardsCursor.getString(11)) + "\n" + drill.decryptbutton(drill.cardsCursor.getString(14));
                drill.exPanel1.setText(drill.displayText);
                if ( ! drill.decryptbutton(drill.cardsCursor.getString(12)).equals("x") ) {
                    drill.displayText = drill.decryptbutton(drill.cardsCursor.getString(12)) + "\n" + drill.decryptbutton(drill.cardsCursor.getString(15));
                    drill.exPanel2.setText(drill.displayText);
                } else {
                    drill.exPanel2.setText("");
                }
                if ( ! drill.decryptbutton(drill.cardsCursor.getString(13)).equals("x") ) {
                    drill.displayText = drill.decryptbutton(drill.cardsCursor.getString(13)) + "\n" + drill.decryptbutton(drill.cardsCursor.getString(16));
                    drill.exPanel3.setText(drill.displayText);
                } else {
                    drill.exPanel3.setText("");
                }
                // Replaces the drill view with the card view; the default branch reverses this.
                drill.drillView.setVisibility(View.GONE);
                drill.seeCardView.setVisibility(View.VISIBLE);
                break;
            case 3:
                // resetNeeded is set before the known state changes.
                drill.resetNeeded = true;
                // The previous extraCursor is closed before it is replaced so cursors do not pile
                // up.
                if (drill.extraCursor != null) {
                    drill.extraCursor.close();
                }
                if (drill.asaApp.orderMode == 1) {
                    // Distinct query for this card's row; of the four columns only column 1,
                    // pknown, is read below.
                    drill.extraCursor = ((SQLiteDatabase) drill.drillDb.db).query(true, "cards", new String[]{"_id", "pknown", "jlpt", "kanji"}, TextFormatter.whereClause("jlpt=", Integer.parseInt(drill.kanjiNumber)), null, null, null, null, null);
                } else {
                    drill.extraCursor = ((SQLiteDatabase) drill.drillDb.db).query(true, "cards", new String[]{"_id", "pknown", "korder", "kanji"}, TextFormatter.whereClause("korder=", Integer.parseInt(drill.kanjiNumber)), null, null, null, null, null);
                }
                if (drill.extraCursor != null) {
                    drill.extraCursor.moveToFirst();
                }
                // Toggle: pknown "0" becomes 1 and the panel is tinted with the known label shown;
                // any other value becomes 0 and the panel returns to its plain theme colour.
                if (drill.extraCursor.getString(1).equals("0")) {
                    DrillDb knownDb = drill.drillDb;
                    int knownNumber = Integer.parseInt(drill.kanjiNumber);
                    int knownOrder = drill.asaApp.orderMode;
                    ContentValues knownValues = TextFormatter.newValues(knownDb);
                    knownValues.put("pknown", Integer.valueOf(1));
                    if (knownOrder == 1) {
                        ((SQLiteDatabase) knownDb.db).update("cards", knownValues, TextFormatter.whereClause("jlpt=", knownNumber), null);
                    } else {
                        ((SQLiteDatabase) knownDb.db).update("cards", knownValues, TextFormatter.whereClause("korder=", knownNumber), null);
                    }
                    if (drill.blackTheme == 1) {
                        // Theme-dependent tint that marks the card as known, with the label colour
                        // picked to stay readable on it.
                        drill.dragPanel.setBackgroundColor(0xff2e3e3d);
                        drill.knownText.setTextColor(Color.WHITE);
                    } else {
                        drill.dragPanel.setBackgroundColor(0xffe0f9f2);
                        drill.knownText.setTextColor(Color.BLACK);
                    }
                    drill.dragPanel.invalidate();
                    drill.knownText.setText(R.string.known);
                } else {
                    DrillDb knownDb = drill.drillDb;
                    int knownNumber = Integer.parseInt(drill.kanjiNumber);
                    int knownOrder = drill.asaApp.orderMode;
                    ContentValues knownValues = TextFormatter.newValues(knownDb);
                    knownValues.put("pknown", Integer.valueOf(0));
                    if (knownOrder == 1) {
                        ((SQLiteDatabase) knownDb.db).update("cards", knownValues, TextFormatter.whereClause("jlpt=", knownNumber), null);
                    } else {
                        ((SQLiteDatabase) knownDb.db).update("cards", knownValues, TextFormatter.whereClause("korder=", knownNumber), null);
                    }
                    // The label text is kept but drawn transparent, so unmarking hides it without
                    // changing the layout.
                    drill.knownText.setTextColor(Color.TRANSPARENT);
                    drill.knownText.setText(R.string.known);
                    if (drill.blackTheme == 1) {
                        drill.dragPanel.setBackgroundColor(Color.BLACK);
                    } else {
                        drill.dragPanel.setBackgroundColor(Color.LTGRAY);
                    }
                    drill.dragPanel.invalidate();
                }
                break;
            case 4:
                DrillDb encDb = drill.drillDb;
                int encNumber = Integer.parseInt(drill.kanjiNumber);
                int encOrder = drill.asaApp.orderMode;
                ContentValues encValues = TextFormatter.newValues(encDb);
                // penc is only ever set to 1 here; this branch never clears it.
                encValues.put("penc", Integer.valueOf(1));
                if (encOrder == 1) {
                    ((SQLiteDatabase) encDb.db).update("cards", encValues, TextFormatter.whereClause("jlpt=", encNumber), null);
                } else {
                    ((SQLiteDatabase) encDb.db).update("cards", encValues, TextFormatter.whereClause("korder=", encNumber), null);
                }
                Toast toast0 = Toast.makeText(drill, R.string.done, Toast.LENGTH_SHORT);
                toast0.show();
                // A Handler built without arguments posts to the current thread's Looper, here the
                // main thread running the click, so ToastCancelRunnable runs with the toast 500 ms
                // later.
                new Handler().postDelayed(new ToastCancelRunnable(toast0, 1), 500);
                break;
            case 5:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(drill);
                alertDialog.setTitle("Asahi Kanji");
                alertDialog.setMessage(R.string.restartdrill);
                alertDialog.setIcon(R.drawable.icon);
                // Both buttons share RestartDialogListener3, given this listener and a code: 0 for
                // yes, 1 for no.
                alertDialog.setPositiveButton(R.string.yes, new RestartDialogListener3(this, 0));
                alertDialog.setNegativeButton(R.string.no, new RestartDialogListener3(this, 1));
                alertDialog.show();
                break;
            case 6:
                // Flips the panel's colored flag, redraws, and stores the new state as "colors" (1
                // or 0) in AsahiPrefsFile; commit writes synchronously and its result is ignored.
                if ( ! drill.dragPanel.colored ) {
                    drill.dragPanel.colored = true;
                    drill.dragPanel.invalidate();
                    SharedPreferences.Editor editor = drill.getSharedPreferences("AsahiPrefsFile", 0).edit();
                    editor.putInt("colors", 1);
                    editor.commit();
                } else {
                    drill.dragPanel.colored = false;
                    drill.dragPanel.invalidate();
                    SharedPreferences.Editor editor = drill.getSharedPreferences("AsahiPrefsFile", 0).edit();
                    editor.putInt("colors", 0);
                    editor.commit();
                }
                break;
            case 7:
                byte[] temp = PuzzleDrill.plainBytes;
                // scatterPaths is followed by invalidate so the new positions are drawn.
                drill.scatterPaths();
                drill.dragPanel.invalidate();
                break;
            case 8:
                // Resets the animation to group 0, stroke 0, with animStarted false and
                // animState[0] zeroed.
                drill.dragPanel.animGroup = 0;
                drill.dragPanel.animStroke = 0;
                drill.dragPanel.animating = true;
                drill.dragPanel.animStarted = false;
                drill.dragPanel.animState[0] = 0;
                drill.dragPanel.invalidate();
                break;
            case 9:
                // Build the component tree of the kanji, one depth level per pass
                String drillKanji = drill.kanji;
                // spareLevel starts at 1 and is passed to each addChild, then incremented, so each
                // added node gets the next number.
                drill.spareLevel = 1;
                // The kanji is passed through encryptbutton before the lookup, and the cursor is
                // handed to the activity's managed-cursor handling.
                drill.spareCursorA = drill.drillDb.decomposition( drill.encryptbutton(drillKanji) );
                drill.startManagingCursor(drill.spareCursorA);
                int spareBushuCount = drill.spareCursorA.getCount();
                ArrayList<ArrayList<String>> treeBushuInfo = new ArrayList<ArrayList<String>>();
                drill.spareCursorA.moveToPosition(0);
                // Each row's column 2, after decryptbutton, is split into one-character strings; a
                // row "ABC" becomes [A, B, C], a path from depth 1 downward.
                for (int i1 = 0; i1 < spareBushuCount; i1++) {
                    drill.spareCursorA.moveToPosition(i1);
                    String un = drill.decryptbutton(drill.spareCursorA.getString(2));
                    ArrayList<String> rad1 = new ArrayList<String>();
                    for (int i2 = 0; i2 < un.length(); i2++) {
                        String dadr = Character.toString( un.charAt(i2) );
                        rad1.add(dadr);
                    }
                    treeBushuInfo.add(rad1);
                }
                for (int i1 = 0; i1 < treeBushuInfo.size(); i1++) {
                    int rlen = treeBushuInfo.get(i1).size();
                    for (int i2 = 0; i2 < rlen; i2++) {
                    }
                }
                ArrayList<String> depthString1 = new ArrayList<String>();
                ArrayList<String> passString = new ArrayList<String>();
                ArrayList<String> uniqueString = new ArrayList<String>();
                // The kanji itself is the root at position 0, and spareText names the node the
                // next children go under.
                TreeNode treeTop = new TreeNode(drillKanji);
                drill.spareDatabase = treeTop;
                int treePos = 0;
                drill.spareDatabase.position = treePos;
                drill.spareText = drillKanji;
                drill.spareHelper = new p0(14, drill.spareDatabase);
                // The first character of each non-empty row forms depth 1.
                for (int i1 = 0; i1 < treeBushuInfo.size(); i1++) {
                    int rlen = treeBushuInfo.get(i1).size();
                    if (rlen > 0) {
                        depthString1.add( treeBushuInfo.get(i1).get(0).toString() );
                    }
                }
                // LinkedHashSet drops repeats but keeps first-seen order, so [A, D, A] becomes [A,
                // D].
                Set<String> uniqSet1 = new LinkedHashSet<String>(depthString1);
                Iterator<String> idx1 = uniqSet1.iterator();
                while (idx1.hasNext()) {
                    uniqueString.add( idx1.next().toString() );
                }
                for (int si = 0; si < uniqueString.size(); si++) {
                    // spareText still holds the kanji here, so every depth-1 character is attached
                    // under the root.
                    TreeNode spareRoot = drill.spareHelper.q(drill.spareDatabase, drill.spareText);
                    spareRoot.addChild(new TreeNode(uniqueString.get(si)), drill.spareLevel);
                    drill.spareLevel++;
                    if (drill.spareCursorB != null) {
                        drill.spareCursorB.close();
                    }
                    // The previous spareCursorB is closed before radicalOf replaces it.
                    drill.spareCursorB = drill.drillDb.radicalOf( uniqueString.get(si) );
                    drill.spareCursorB.moveToFirst();
                    // A character for which radicalOf returns no rows is labelled "(not a bushu)".
                    // Otherwise its label is column 1 of the first row.
                    if (drill.spareCursorB.getCount() == 0) {
                        drill.spareHelper.q(drill.spareDatabase, uniqueString.get(si)).label = "(not a bushu)";
                    } else {
                        drill.spareHelper.q(drill.spareDatabase, uniqueString.get(si)).label = drill.spareCursorB.getString(1);
                    }
                }
                int depth0_indexval = 0;
                int depth1_indexval = 1;
                int skip0 = 0;
                // Each pass attaches the characters at depth dpthp under their character at depth
                // dpthp − 1. depth0_indexval always equals depth1_indexval − 1, and passes run
                // while depth1_indexval is below the length of the longest row.
                int longest = 0;
                // The longest row sets how many passes run: a longest row of L characters gives
                // passes for depths 1 to L − 1.
                for (int i1 = 0; i1 < treeBushuInfo.size(); i1++) {
                    longest = Math.max(longest, treeBushuInfo.get(i1).size());
                }
                // Trace for rows "AB", "AC", "D": A and D go under the root; the single pass, with
                // depth index 1, puts B and C under A, then depth1_indexval becomes 2 and the loop
                // ends.
                while (depth1_indexval < longest) {
                    int dpthp = depth0_indexval + 1;
                    depthString1.clear();
                    passString.clear();
                    uniqueString.clear();
                    for (int i1 = 0; i1 < treeBushuInfo.size(); i1++) {
                        int rlen = treeBushuInfo.get(i1).size();
                        // Only rows long enough for this depth take part; depthString1 and
                        // passString grow together, so index pi in one matches index pi in the
                        // other.
                        if (rlen > dpthp) {
                            depthString1.add( treeBushuInfo.get(i1).get(dpthp).toString() );
                            passString.add( treeBushuInfo.get(i1).get(depth0_indexval).toString() );
                        }
                    }
                    Set<String> uniqSet0 = new LinkedHashSet<String>(depthString1);
                    Iterator<String> idx0 = uniqSet0.iterator();
                    while (idx0.hasNext()) {
                        uniqueString.add( idx0.next().toString() );
                    }
                    for (int si = 0; si < uniqueString.size(); si++) {
                        // The first row whose character at this depth matches gives the parent;
                        // setting pi to the size ends the search, so a character that sits under
                        // several parents at one depth is attached only under the first.
                        for (int pi = 0; pi < passString.size(); pi++) {
                            String childName = uniqueString.get(si).toString();
                            String depthName = depthString1.get(pi).toString();
                            if (childName.equals(depthName)) {
                                // spareText now names the parent and keeps the last parent used
                                // after the loop.
                                drill.spareText = passString.get(pi);
                                TreeNode spareRoot = drill.spareHelper.q(drill.spareDatabase, drill.spareText);
                                spareRoot.addChild(new TreeNode(uniqueString.get(si)), drill.spareLevel);
                                drill.spareLevel++;
                                if (drill.spareCursorB != null) {
                                    drill.spareCursorB.close();
                                }
                                drill.spareCursorB = drill.drillDb.radicalOf( uniqueString.get(si) );
                                drill.spareCursorB.moveToFirst();
                                if (drill.spareCursorB.getCount() == 0) {
                                    drill.spareHelper.q(drill.spareDatabase, uniqueString.get(si)).label = "(not a bushu)";
                                } else {
                                    drill.spareHelper.q(drill.spareDatabase, uniqueString.get(si)).label = drill.spareCursorB.getString(1);
                                }
                                pi = passString.size();
                            }
                        }
                    }
                    // Both counters rise together, keeping depth0_indexval one below
                    // depth1_indexval.
                    skip0++;
                    depth1_indexval++;
                    depth0_indexval = skip0;
                }
                ArrayList<TreeNode> xnodes = new ArrayList<TreeNode>();
                xnodes = drill.spareHelper.v();
                // Each node in the list from spareHelper.v() is looked up by its position through
                // spareHelper.s, and that node's level is set to its index in the list.
                for (int ni = 0; ni < xnodes.size(); ni++) {
                    int f = xnodes.get(ni).position;
                    TreeNode nnode = drill.spareHelper.s(drill.spareDatabase, f);
                    nnode.level = ni;
                }
                // The panel gets both spareHelper and the root before it is redrawn.
                drill.treePanel.treeLayout = drill.spareHelper;
                drill.treePanel.rootNode = drill.spareDatabase;
                drill.treePanel.invalidate();
                drill.drillView.setVisibility(View.GONE);
                drill.treeView.setVisibility(View.VISIBLE);
                // The usebkbutton hint shows only the first time the tree opens; spareFlag then
                // keeps later openings clear.
                if (drill.spareFlag) {
                    drill.promptText.setText("");
                } else {
                    drill.promptText.setText(R.string.usebkbutton);
                    drill.spareFlag = true;
                }
                drill.treePanel.invalidate();
                break;
            case 10:
                // Opens the info view from the drill view; mode 12 returns.
                drill.drillView.setVisibility(View.GONE);
                drill.infoView.setVisibility(View.VISIBLE);
                break;
            case 11:
                // Opens the tree's info view from the tree view.
                drill.treeView.setVisibility(View.GONE);
                drill.infoTView.setVisibility(View.VISIBLE);
                break;
            case 12:
                drill.drillView.setVisibility(View.VISIBLE);
                drill.infoView.setVisibility(View.GONE);
                break;
            default:
                // Default branch: restores the answer buttons' theme background and returns from
                // the card view to the drill view.
                if (drill.blackTheme == 1) {
                    drill.answerTopButtons.setBackgroundColor(Color.BLACK);
                    drill.answerTopButtons.invalidate();
                } else {
                    drill.answerTopButtons.setBackgroundColor(0xffa2b2c2);
                    drill.answerTopButtons.invalidate();
                }
                drill.drillView.setVisibility(View.VISIBLE);
                drill.seeCardView.setVisibility(View.GONE);
                break;
        }
    }
}
