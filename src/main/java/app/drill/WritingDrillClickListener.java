/*
 * Handles the button clicks of the writing drill screen, running one of twenty branches chosen by
 * the action code fixed when the listener is built. Each button therefore gets its own listener
 * instance. The branches switch which WritingDrill layout is visible, clear or undo the drawing,
 * and store progress and the known and encountered flags in the cards table. They also restyle
 * views for the dark or light theme, toggle stroke hints, and build the component tree of the
 * current kanji. All state lives in the shared WritingDrill activity, whose fields are read and
 * written directly. Every card update here selects the row by kanjiLabel, matched against jlpt
 * when orderMode is 1 and against korder otherwise.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.DrillDb;
import androidx.appcompat.app.p0;

import com.zalvito.asahikanji.jlpt.AnswerPanel;
import com.zalvito.asahikanji.jlpt.DrawHints;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.TreePanel;
import com.zalvito.asahikanji.jlpt.WritingDrill;

import util.TextFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class WritingDrillClickListener implements View.OnClickListener {
    /**
     * Branch selector for onClick: values 0 to 18 each have their own case, and any other value,
     * such as 19, falls to the default branch that builds the component tree.
     */
    public final int action;
    /**
     * Activity whose views, cursors, database helper and counters every branch reads and writes;
     * the listener keeps no other state.
     */
    public final WritingDrill drill;

    public WritingDrillClickListener(WritingDrill drill, int i) {
        this.action = i;
        this.drill = drill;
    }

    /**
     * The clicked view is ignored, so the result depends only on action and on the current fields
     * of the drill.
     */
    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                // Swaps the quiz view for the info view; case 2 performs the reverse swap.
                this.drill.quizzview_layout.setVisibility(View.GONE);
                this.drill.infoview_layout.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                // Leaves the tree view opened by the default branch and shows the second info
                // layout instead.
                this.drill.treeview_layout.setVisibility(View.GONE);
                this.drill.infoview_layout_t.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                this.drill.quizzview_layout.setVisibility(View.VISIBLE);
                this.drill.infoview_layout.setVisibility(View.GONE);
                break;
            }
            case 3: {
                // Returns from the card view opened by case 8 to the answer view; blackTheme 1
                // selects the dark color and any other value the light one.
                if(this.drill.blackTheme == 1) {
                    this.drill.top_nav_av.setBackgroundColor(-16777216);
                    this.drill.top_nav_av.invalidate();
                }
                else {
                    this.drill.top_nav_av.setBackgroundColor(-6114622);
                    this.drill.top_nav_av.invalidate();
                }

                this.drill.answerview_layout.setVisibility(View.VISIBLE);
                this.drill.seecard_layout.setVisibility(View.GONE);
                break;
            }
            case 4: {
                // Clears the pixels and the stored stroke list together, so the panel's two
                // records of the drawing stay in step before the redraw.
                this.drill.drawPanel.bitmap.eraseColor(0);
                this.drill.drawPanel.paths.clear();
                this.drill.drawPanel.invalidate();
                break;
            }
            case 5: {
                // Invalidate is needed after undo so the panel redraws without the removed stroke.
                this.drill.drawPanel.undo();
                this.drill.drawPanel.invalidate();
                break;
            }
            case 6: {
                DrillDb db = this.drill.dbHelper;
                // kanjiLabel must hold a decimal integer, otherwise parseInt throws
                // NumberFormatException; the same holds in cases 9 and 11.
                int kanjiNumber = Integer.parseInt(this.drill.kanjiLabel);
                int mode = this.drill.aApp.orderMode;

                ContentValues values = TextFormatter.newValues(db);
                // Sets dd1 to 1 on the current card; the selection is built from a column prefix
                // and the number, for example "korder=" with 42, and no selection arguments are
                // passed.
                values.put("dd1", Integer.valueOf(1));

                if(mode == 1) {
                    ((SQLiteDatabase) db.db).update("cards", values, TextFormatter.whereClause("jlpt=", kanjiNumber), null);
                }
                else {
                    ((SQLiteDatabase) db.db).update("cards", values, TextFormatter.whereClause("korder=", kanjiNumber), null);
                }

                // The answered flag makes doneToday count each card only once: pressing check
                // twice on one card raises it from N to N+1, not N+2. Case 7 clears the flag when
                // a new card loads.
                if(!this.drill.answered) {
                    ++this.drill.doneToday;
                    this.drill.updateProgress();
                    this.drill.answered = true;
                }

                // Copied to the app object on every press, even when the count did not change.
                this.drill.aApp.writingDone = this.drill.doneToday;
                this.drill.quizzview_layout.setVisibility(View.GONE);
                this.drill.answerview_layout.setVisibility(View.VISIBLE);
                // Leaves the answer panel still; case 18 starts its animation.
                this.drill.answerPanel.animating = false;
                // Assigns the reference, so drawnAnswer and drawPanel share one bitmap object, and
                // erasing it through either view erases it for both.
                this.drill.drawnAnswer.bitmap = this.drill.drawPanel.bitmap;
                break;
            }
            case 7: {
                AnswerPanel panel = this.drill.answerPanel;
                // Any running stroke animation is stopped before the next card or the end screen
                // is shown.
                if(panel.animating) {
                    panel.animating = false;
                }

                // A true result from nextCard means another card is loaded; false ends the session
                // and shows the summary.
                if(this.drill.nextCard()) {
                    // Reset so the check in case 6 counts the new card toward doneToday.
                    this.drill.answered = false;
                    this.drill.drawPanel.bitmap.eraseColor(0);
                    this.drill.drawPanel.paths.clear();
                    this.drill.drawPanel.invalidate();
                    if(this.drill.blackTheme == 1) {
                        this.drill.answerPanel.setBackgroundColor(-16777216);
                    }
                    else {
                        this.drill.answerPanel.setBackgroundColor(-3355444);
                    }

                    this.drill.answerPanel.invalidate();
                    // Text color 0 is the same value case 9 uses to hide the known label when a
                    // card is unmarked.
                    this.drill.knownText.setTextColor(0);
                    // Clears the six hint flags toggled by cases 12 to 17, so the new card starts
                    // without hints.
                    DrawHints hints = this.drill.drawHints;
                    hints.drawInColor = false;
                    hints.showLayer1 = false;
                    hints.showLayer2 = false;
                    hints.showLayer3 = false;
                    hints.showLayer4 = false;
                    hints.showLayer5 = false;
                    hints.invalidate();
                    this.drill.answerview_layout.setVisibility(View.GONE);
                    this.drill.quizzview_layout.setVisibility(View.VISIBLE);
                }
                else {
                    // When the session is over, the drawn answer and the end message are painted
                    // with one of two color pairs chosen by blackTheme.
                    this.drill.sessionDone = true;
                    if(this.drill.blackTheme == 1) {
                        // Because of the bitmap sharing set up in case 6, this also fills the
                        // drawing panel's bitmap.
                        this.drill.drawnAnswer.bitmap.eraseColor(-16777216);
                        this.drill.drawnAnswer.setBackgroundColor(-16777216);
                        this.drill.endMsg.setBackgroundColor(-16777216);
                        this.drill.endMsg.setTextColor(-3355444);
                    }
                    else {
                        this.drill.drawnAnswer.bitmap.eraseColor(-3355444);
                        this.drill.drawnAnswer.setBackgroundColor(-3355444);
                        this.drill.endMsg.setBackgroundColor(-3355444);
                        this.drill.endMsg.setTextColor(-16777216);
                    }

                    // The known count is appended only when it is non-zero. For example, with
                    // 3 known the message becomes the base text, a blank line, then "( 3" followed
                    // by the second string.
                    if(this.drill.knownCards == 0) {
                        this.drill.endMsg.setText(this.drill.getString(R.string.overw));
                    }
                    else {
                        this.drill.endMsg.setText(this.drill.getString(R.string.overw) + "\n\n( " + this.drill.knownCards + this.drill.getString(R.string.over_knownw));
                    }

                    this.drill.endMsg.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the buttons' layout space, so the
                    // surrounding views do not shift.
                    this.drill.nextButton.setVisibility(View.INVISIBLE);
                    this.drill.treeButton.setVisibility(View.INVISIBLE);
                    this.drill.animButton.setVisibility(View.INVISIBLE);
                    this.drill.makButton.setVisibility(View.INVISIBLE);
                    this.drill.encButton.setVisibility(View.INVISIBLE);
                    this.drill.seeCardButton.setVisibility(View.INVISIBLE);
                }

                break;
            }
            case 8: {
                // Every read below uses the cursor row at cardPosition, so the move must come
                // first.
                this.drill.cardCursor.moveToPosition(this.drill.cardPosition);
                if(this.drill.aApp.orderMode == 1) {
                    this.drill.cardCursor.getString(17);
                }
                else {
                    this.drill.cardCursor.getString(2);
                }

                // Column 3 is decoded and shown in fkText; decodeString is applied to most columns
                // read in this branch.
                String fkText = this.drill.decodeString(this.drill.cardCursor.getString(3));
                this.drill.fkText.setText(fkText);
                // Columns 4 to 6 hold meanings, and "x" marks an absent one. For example, with
                // meanings2 "x" and meanings3 "c", the text becomes meanings1, a newline, then
                // "c".
                this.drill.meanings1 = this.drill.decodeString(this.drill.cardCursor.getString(4));
                this.drill.meanings2 = this.drill.decodeString(this.drill.cardCursor.getString(5));
                this.drill.meanings3 = this.drill.decodeString(this.drill.cardCursor.getString(6));
                this.drill.displayText = this.drill.meanings1;
                if(!this.drill.meanings2.equals("x")) {
                    this.drill.displayText = this.drill.meanings1 + "\n" + this.drill.meanings2;
                }

                if(!this.drill.meanings3.equals("x")) {
                    this.drill.displayText = this.drill.displayText + "\n" + this.drill.meanings3;
                }

                this.drill.mnText.setText(this.drill.displayText);
                // Column 7 is compared to "x" before any decoding. appendColumn receives the
                // cursor, the column index and a builder holding the on-yomi prefix, and column 8
                // is added after a comma and spaces when present.
                this.drill.displayText = this.drill.cardCursor.getString(7);
                if(!this.drill.displayText.equals("x")) {
                    StringBuilder builder = new StringBuilder("On-yomi:       ");
                    this.drill.displayText = TextFormatter.appendColumn(this.drill.cardCursor, 7, builder);
                    this.drill.on_display = this.drill.cardCursor.getString(8);
                    if(!this.drill.on_display.equals("x")) {
                        this.drill.displayText = this.drill.displayText + ",   " + this.drill.on_display;
                    }
                }
                else {
                    // With no on-yomi, a localized placeholder string is shown instead.
                    this.drill.displayText = this.drill.getString(R.string.noonyomi);
                }

                this.drill.onPanel.setText(this.drill.displayText);
                // Columns 9 and 10 hold kun-yomi; the second value goes on its own panel, indented
                // by spaces so it lines up under the first.
                this.drill.displayText = this.drill.decodeString(this.drill.cardCursor.getString(9));
                if(!this.drill.displayText.equals("x")) {
                    this.drill.displayText = "Kun-yomi:      " + this.drill.decodeString(this.drill.cardCursor.getString(9));
                    this.drill.kunPanel1.setText(this.drill.displayText);
                    this.drill.kun_display = this.drill.decodeString(this.drill.cardCursor.getString(10));
                    if(!this.drill.kun_display.equals("x")) {
                        this.drill.displayText = "                         " + this.drill.kun_display;
                        this.drill.kunPanel2.setText(this.drill.displayText);
                    }
                    else {
                        // Cleared so text from a previous card does not stay on the second panel.
                        this.drill.kunPanel2.setText("");
                    }
                }
                else {
                    this.drill.displayText = this.drill.getString(R.string.nokunyomi);
                    this.drill.kunPanel1.setText(this.drill.displayText);
                    this.drill.kunPanel2.setText("");
                }

                // Examples come in column pairs (11, 14), (12, 15) and (13, 16). The first pair is
                // always shown; the other two appear only when their first column does not decode
                // to "x", and their panel is emptied otherwise.
                this.drill.displayText = this.drill.decodeString(this.drill.cardCursor.getString(11)) + "\n" + this.drill.decodeString(this.drill.cardCursor.getString(14));
                this.drill.exPanel1.setText(this.drill.displayText);
                if(!this.drill.decodeString(this.drill.cardCursor.getString(12)).equals("x")) {
                    this.drill.displayText = this.drill.decodeString(this.drill.cardCursor.getString(12)) + "\n" + this.drill.decodeString(this.drill.cardCursor.getString(15));
                    this.drill.exPanel2.setText(this.drill.displayText);
                }
                else {
                    this.drill.exPanel2.setText("");
                }

                if(!this.drill.decodeString(this.drill.cardCursor.getString(13)).equals("x")) {
                    this.drill.displayText = this.drill.decodeString(this.drill.cardCursor.getString(13)) + "\n" + this.drill.decodeString(this.drill.cardCursor.getString(16));
                    this.drill.exPanel3.setText(this.drill.displayText);
                }
                else {
                    this.drill.exPanel3.setText("");
                }

                // Swaps the answer view for the card view; case 3 swaps them back.
                this.drill.answerview_layout.setVisibility(View.GONE);
                this.drill.seecard_layout.setVisibility(View.VISIBLE);
                return;
            }
            case 9: {
                // Toggles the known flag of the current card; needsReset is set whichever way the
                // flag moves.
                this.drill.needsReset = true;
                DrillDb db = this.drill.dbHelper;
                int kanjiNumber = Integer.parseInt(this.drill.kanjiLabel);
                Cursor cursor;
                if(this.drill.aApp.orderMode == 1) {
                    // Distinct query for the four listed columns, so dknown is column index 1 of
                    // the resulting cursor.
                    cursor = ((SQLiteDatabase) db.db).query(true, "cards", new String[]{"_id", "dknown", "jlpt", "kanji"},
                            TextFormatter.whereClause("jlpt=", kanjiNumber), null, null, null, null, null);
                }
                else {
                    cursor = ((SQLiteDatabase) db.db).query(true, "cards", new String[]{"_id", "dknown", "korder", "kanji"},
                            TextFormatter.whereClause("korder=", kanjiNumber), null, null, null, null, null);
                }

                // The cursor is positioned on its first row before getString is called on it.
                if(cursor != null) {
                    cursor.moveToFirst();
                }

                // The previous extraCursor is closed before it is replaced, so the old cursor is
                // not left open.
                if(this.drill.extraCursor != null) {
                    this.drill.extraCursor.close();
                }

                this.drill.extraCursor = cursor;
                // dknown is compared as the string "0"; any other value, including "1", counts as
                // known and is cleared below.
                if(this.drill.extraCursor.getString(1).equals("0")) {
                    DrillDb knownDb = this.drill.dbHelper;
                    int knownNumber = Integer.parseInt(this.drill.kanjiLabel);
                    int mode = this.drill.aApp.orderMode;
                    ContentValues values = TextFormatter.newValues(knownDb);
                    // Marking a card known also resets denc to 0, which undoes a mark set by case
                    // 11.
                    values.put("dknown", Integer.valueOf(1));
                    values.put("denc", Integer.valueOf(0));

                    if(mode == 1) {
                        ((SQLiteDatabase) knownDb.db).update("cards", values, TextFormatter.whereClause("jlpt=", knownNumber), null);
                    }
                    else {
                        ((SQLiteDatabase) knownDb.db).update("cards", values, TextFormatter.whereClause("korder=", knownNumber), null);
                    }

                    if(this.drill.blackTheme == 1) {
                        // Highlights the answer panel and makes the known label readable, using
                        // one color pair for each theme.
                        this.drill.answerPanel.setBackgroundColor(-13746627);
                        this.drill.knownText.setTextColor(-1);
                    }
                    else {
                        this.drill.answerPanel.setBackgroundColor(-2033166);
                        this.drill.knownText.setTextColor(-16777216);
                    }

                    this.drill.answerPanel.invalidate();
                }
                else {
                    DrillDb knownDb = this.drill.dbHelper;
                    int knownNumber = Integer.parseInt(this.drill.kanjiLabel);
                    int mode = this.drill.aApp.orderMode;
                    ContentValues values = TextFormatter.newValues(knownDb);
                    // Unmarking changes only dknown and leaves denc as it was.
                    values.put("dknown", Integer.valueOf(0));

                    if(mode == 1) {
                        ((SQLiteDatabase) knownDb.db).update("cards", values, TextFormatter.whereClause("jlpt=", knownNumber), null);
                    }
                    else {
                        ((SQLiteDatabase) knownDb.db).update("cards", values, TextFormatter.whereClause("korder=", knownNumber), null);
                    }

                    if(this.drill.blackTheme == 1) {
                        this.drill.answerPanel.setBackgroundColor(-16777216);
                    }
                    else {
                        this.drill.answerPanel.setBackgroundColor(-3355444);
                    }

                    this.drill.answerPanel.invalidate();
                    this.drill.knownText.setTextColor(0);
                }

                break;
            }
            case 10: {
                // Asks before restarting the drill; ResetDialogListener receives this listener
                // along with 0 for the yes button and 1 for the no button.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.drill);
                builder.setTitle("Asahi Kanji");
                builder.setMessage(R.string.restartdrill);
                builder.setIcon(R.drawable.icon);
                builder.setPositiveButton(R.string.yes, new ResetDialogListener(this, 0));
                builder.setNegativeButton(R.string.no, new ResetDialogListener(this, 1));
                builder.show();
                break;
            }
            case 11: {
                DrillDb db = this.drill.dbHelper;
                int kanjiNumber = Integer.parseInt(this.drill.kanjiLabel);
                int mode = this.drill.aApp.orderMode;
                ContentValues values = TextFormatter.newValues(db);
                // Sets denc to 1 on the current card through the same jlpt or korder selection as
                // case 6.
                values.put("denc", Integer.valueOf(1));
                if(mode == 1) {
                    ((SQLiteDatabase) db.db).update("cards", values, TextFormatter.whereClause("jlpt=", kanjiNumber), null);
                }
                else {
                    ((SQLiteDatabase) db.db).update("cards", values, TextFormatter.whereClause("korder=", kanjiNumber), null);
                }

                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast toast = Toast.makeText(this.drill, R.string.done, 0);
                toast.show();
                // The Handler is bound to the thread running onClick, and the ToastCancelRunnable
                // for this toast runs there after 500 ms.
                new Handler().postDelayed(new ToastCancelRunnable(toast, 4), 500L);
                break;
            }
            case 12: {
                // Cases 12 to 17 each flip one DrawHints flag, paint the matching button with its
                // on or off color, and redraw the hints. The mapping is drawInColor to hint1 and
                // showLayer1 to showLayer5 to hint2 to hint6.
                if(this.drill.drawHints.drawInColor) {
                    this.drill.drawHints.drawInColor = false;
                    this.drill.hint1Button.setBackgroundColor(-3355444);
                    this.drill.drawHints.invalidate();
                }
                else {
                    this.drill.drawHints.drawInColor = true;
                    this.drill.hint1Button.setBackgroundColor(-3346706);
                    this.drill.drawHints.invalidate();
                }

                break;
            }
            case 13: {
                if(this.drill.drawHints.showLayer1) {
                    this.drill.drawHints.showLayer1 = false;
                    this.drill.hint2Button.setBackgroundColor(-3355444);
                    this.drill.drawHints.invalidate();
                }
                else {
                    this.drill.drawHints.showLayer1 = true;
                    this.drill.hint2Button.setBackgroundColor(-3346706);
                    this.drill.drawHints.invalidate();
                }

                break;
            }
            case 14: {
                if(this.drill.drawHints.showLayer2) {
                    this.drill.drawHints.showLayer2 = false;
                    this.drill.hint3Button.setBackgroundColor(-3355444);
                    this.drill.drawHints.invalidate();
                }
                else {
                    this.drill.drawHints.showLayer2 = true;
                    this.drill.hint3Button.setBackgroundColor(-3346706);
                    this.drill.drawHints.invalidate();
                }

                break;
            }
            case 15: {
                if(this.drill.drawHints.showLayer3) {
                    this.drill.drawHints.showLayer3 = false;
                    this.drill.hint4Button.setBackgroundColor(-3355444);
                    this.drill.drawHints.invalidate();
                }
                else {
                    this.drill.drawHints.showLayer3 = true;
                    this.drill.hint4Button.setBackgroundColor(-3346706);
                    this.drill.drawHints.invalidate();
                }

                break;
            }
            case 16: {
                if(this.drill.drawHints.showLayer4) {
                    this.drill.drawHints.showLayer4 = false;
                    this.drill.hint5Button.setBackgroundColor(-3355444);
                    this.drill.drawHints.invalidate();
                }
                else {
                    this.drill.drawHints.showLayer4 = true;
                    this.drill.hint5Button.setBackgroundColor(-3346706);
                    this.drill.drawHints.invalidate();
                }

                break;
            }
            case 17: {
                if(this.drill.drawHints.showLayer5) {
                    this.drill.drawHints.showLayer5 = false;
                    this.drill.hint6Button.setBackgroundColor(-3355444);
                    this.drill.drawHints.invalidate();
                }
                else {
                    this.drill.drawHints.showLayer5 = true;
                    this.drill.hint6Button.setBackgroundColor(-3346706);
                    this.drill.drawHints.invalidate();
                }

                break;
            }
            case 18: {
                // Replays the stroke animation from the first group and path; lengthInitialized
                // and the first dash interval are also reset, so the panel starts again from its
                // initial state.
                this.drill.answerPanel.currentGroup = 0;
                this.drill.answerPanel.currentPath = 0;
                this.drill.answerPanel.animating = true;
                this.drill.answerPanel.lengthInitialized = false;
                this.drill.answerPanel.dashIntervals[0] = 0f;
                this.drill.answerPanel.invalidate();
                break;
            }
            default: {
                // Builds the component tree of the current kanji and shows it in the tree panel.
                WritingDrill activity = this.drill;
                // The current kanji character becomes the root key. nextNodeId restarts at 1
                // because the root takes position 0.
                String kanjiKey = activity.kanjiChar;
                activity.nextNodeId = 1;
                // Fetches the decomposition rows for the encoded kanji; startManagingCursor ties
                // this cursor to the activity lifecycle.
                activity.pageCursor = activity.dbHelper.decomposition(activity.encodeString(kanjiKey));
                activity.startManagingCursor(activity.pageCursor);
                int count = activity.pageCursor.getCount();
                ArrayList paths = new ArrayList<>();
                activity.pageCursor.moveToPosition(0);
                for(int i = 0; i < count; i++) {
                    activity.pageCursor.moveToPosition(i);
                    // Column 2 of each row is decoded into a path, and each character becomes one
                    // component whose list index is its depth; for example, "AB" becomes ["A",
                    // "B"].
                    String path = activity.decodeString(activity.pageCursor.getString(2));
                    ArrayList parts = new ArrayList<>();
                    for(int j = 0; j < path.length(); j++) {
                        parts.add(Character.toString(path.charAt(j)));
                    }

                    paths.add(parts);
                }

                for(int i = 0; i < paths.size(); i++) {
                    int partCount = ((ArrayList) paths.get(i)).size();
                    for(int j = 0; j < partCount; j++) {
                    }
                }

                ArrayList children = new ArrayList<>();
                ArrayList parents = new ArrayList<>();
                ArrayList uniqueChildren = new ArrayList<>();
                // Root position 0 and parentKey set to the kanji let the first-level insertions
                // below look up the root node.
                TreeNode root = new TreeNode(kanjiKey);
                activity.rootNode = root;
                root.position = 0;
                activity.parentKey = kanjiKey;
                activity.tree = new p0(14, root);
                for(int i = 0; i < paths.size(); i++) {
                    // Empty paths are skipped, so a row with an empty column 2 adds nothing to the
                    // tree.
                    if(((ArrayList) paths.get(i)).size() > 0) {
                        children.add(((String) ((ArrayList) paths.get(i)).get(0)).toString());
                    }
                }

                // LinkedHashSet removes duplicates while keeping first-appearance order, so
                // sibling order follows the database rows.
                Iterator iterator = new LinkedHashSet<>(children).iterator();
                while(iterator.hasNext()) {
                    uniqueChildren.add(((String) iterator.next()).toString());
                }

                // First level: components directly under the kanji itself.
                for(int i = 0; i < uniqueChildren.size(); i++) {
                    // Each new node gets the current nextNodeId, which is then incremented, so ids
                    // run 1, 2, 3 in insertion order across all levels.
                    p0.q(activity.rootNode, activity.parentKey).addChild(new TreeNode((String) uniqueChildren.get(i)), activity.nextNodeId);
                    activity.nextNodeId++;
                    // The label is column 1 of the radical lookup, or "(not a bushu)" when the
                    // lookup returns no rows; the cursor is closed after each use.
                    activity.spareCursor = activity.dbHelper.radicalOf((String) uniqueChildren.get(i));
                    activity.spareCursor.moveToFirst();
                    if(activity.spareCursor.getCount() == 0) {
                        p0.q(activity.rootNode, (String) uniqueChildren.get(i)).label = "(not a bushu)";
                    }
                    else {
                        p0.q(activity.rootNode, (String) uniqueChildren.get(i)).label = activity.spareCursor.getString(1);
                    }

                    activity.spareCursor.close();
                }

                // Deeper levels: each component is attached under the component one level above it.
                int pathCount = paths.size();
                // The longest path sets how many levels are built: with a maximum length of 3, the
                // loop below runs for depths 1 and 2.
                int maxDepth = 0;
                for(int j = 0; j < pathCount; j++) {
                    maxDepth = Math.max(maxDepth, ((ArrayList) paths.get(j)).size());
                }

                int level = 1;
                int parentDepth = 0;
                // parentDepth starts at 0 and follows depth, so on each pass depth equals level.
                while(level < maxDepth) {
                    int depth = parentDepth + 1;
                    children.clear();
                    parents.clear();
                    uniqueChildren.clear();
                    for(int j = 0; j < pathCount; j++) {
                        // Only paths longer than depth take part; children and parents are
                        // parallel lists of the component at depth and the one just above it.
                        if(((ArrayList) paths.get(j)).size() > depth) {
                            children.add(((String) ((ArrayList) paths.get(j)).get(depth)).toString());
                            parents.add(((String) ((ArrayList) paths.get(j)).get(parentDepth)).toString());
                        }
                    }

                    Iterator levelIterator = new LinkedHashSet<>(children).iterator();
                    while(levelIterator.hasNext()) {
                        uniqueChildren.add(((String) levelIterator.next()).toString());
                    }

                    // Each distinct child is attached under the parent from its first matching
                    // pair only. For paths "AB", "AC" and "DB", depth 1 gives children B, C, B
                    // with parents A, A, D, so B and C both go under A and not under D.
                    for(int j = 0; j < uniqueChildren.size(); j++) {
                        for(int k = 0; k < parents.size(); k++) {
                            if(((String) uniqueChildren.get(j)).toString().equals(((String) children.get(k)).toString())) {
                                // parentKey keeps the last parent used after the loops end.
                                activity.parentKey = (String) parents.get(k);
                                String parent = activity.parentKey;
                                p0.q(activity.rootNode, parent).addChild(new TreeNode((String) uniqueChildren.get(j)), activity.nextNodeId);
                                activity.nextNodeId++;
                                activity.spareCursor = activity.dbHelper.radicalOf((String) uniqueChildren.get(j));
                                activity.spareCursor.moveToFirst();
                                if(activity.spareCursor.getCount() == 0) {
                                    p0.q(activity.rootNode, (String) uniqueChildren.get(j)).label = "(not a bushu)";
                                }
                                else {
                                    p0.q(activity.rootNode, (String) uniqueChildren.get(j)).label = activity.spareCursor.getString(1);
                                }

                                activity.spareCursor.close();

                                // Setting k to parents.size() ends the inner loop after the first
                                // match.
                                k = parents.size();
                            }
                        }
                    }

                    level++;
                    parentDepth = depth;
                }

                new ArrayList<>();
                ArrayList nodes = activity.tree.v();
                for(int i = 0; i < nodes.size(); i++) {
                    // The index i follows the order of the list returned by tree.v(), not the
                    // order of insertion.
                    int nodeId = ((TreeNode) nodes.get(i)).position;
                    // Each node's level is set to its index in the list returned by tree.v().
                    p0.s(activity.rootNode, nodeId).level = i;
                }

                // The tree panel receives both the layout object and the root before it redraws.
                TreePanel panel = activity.treePanel;
                panel.treeLayout = activity.tree;
                panel.rootNode = activity.rootNode;
                panel.invalidate();
                // Swaps the answer view for the tree view; case 1 leaves it again.
                activity.answerview_layout.setVisibility(View.GONE);
                activity.treeview_layout.setVisibility(View.VISIBLE);
                // hintShown is kept on the activity, so the back-button prompt appears only the
                // first time the tree opens and is cleared on later openings.
                if(activity.hintShown) {
                    activity.promptText.setText("");
                }
                else {
                    activity.promptText.setText(R.string.usebkbutton);
                    activity.hintShown = true;
                }

                activity.treePanel.invalidate();
                return;
            }
        }
    }
}
