/*
 * Handles the clicks of the kanji puzzle drill screen by switching on the action number each
 * listener was built with. Every branch acts on the fields of the shared RepeatPuzzleDrill
 * activity: its counters, views, cursors, database helper and drawing panels. The listener keeps
 * no state besides its two final fields. Actions cover grading an answer and flagging its row in
 * the cards table, clearing a card flag, moving to the next puzzle or the end screen, and filling
 * the card details view. The rest show a restart dialog, store the colour toggle, redraw or replay
 * the panel, build the component tree, and switch between the drill, info, tree and card views.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.DragPanel;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RepeatPuzzleDrill;
import com.zalvito.asahikanji.jlpt.TreePanel;

import util.TextFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class DrillActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 11 each have their own branch, and any other
     * value, negatives included, takes the default branch that leaves the card details view.
     */
    public final int action;
    /**
     * Activity whose state the branches read and change. It also serves as the Context for the
     * toast, the dialog and the shared preferences.
     */
    public final RepeatPuzzleDrill drill;

    /**
     * Stores both values without checks. A null drill only fails once onClick dereferences it.
     */
    public DrillActionListener(RepeatPuzzleDrill drill, int action) {
        this.action = action;
        this.drill = drill;
    }

    /**
     * Runs on the thread that delivers the click and returns at the end of the chosen branch. No
     * branch falls through into the next.
     */
    @Override
    public final void onClick(View v) {
        RepeatPuzzleDrill drill = this.drill;

        switch (action) {
            case 0:
            {
                // Count the attempt, mark the card and switch to the answer view
                if (drill.svgPanel.checkComplete()) {
                    // Correct and answered counts rise together and are mirrored into drillApp.
                    // For example, going from 2 of 3 to 3 of 4 gives scorePercent 300 / 4 = 75.
                    drill.correctScore = drill.correctScore + 1;
                    drill.progressCount = drill.progressCount + 1;

                    drill.drillApp.repeatPuzzleCorrect = drill.correctScore;
                    drill.drillApp.repeatPuzzleAnswered = drill.progressCount;
                    // progressCount has just been incremented, so the divisor is at least 1 here.
                    // Integer division drops the fraction, so 2 of 3 gives 66.
                    drill.scorePercent = (drill.correctScore * 100) / drill.progressCount;

                    // -1 is opaque white as an ARGB int. The text is shown in a visible colour
                    // only for a correct answer.
                    drill.knownText.setTextColor(-1);
                    drill.knownText.setText(R.string.correct);
                } else {
                    // A wrong answer counts as answered but not as correct, so the percentage
                    // falls. For example, 3 of 4 becomes 300 / 5 = 60.
                    drill.progressCount = drill.progressCount + 1;
                    drill.drillApp.repeatPuzzleAnswered = drill.progressCount;
                    drill.scorePercent = (drill.correctScore * 100) / drill.progressCount;

                    DragPanel panel = drill.svgPanel;
                    // These flags are set on the drag panel before invalidate, so the redraw that
                    // follows sees them.
                    panel.moving = true;
                    panel.stepPending = true;
                    panel.invalidate();
                }

                androidx.appcompat.app.DrillDb db = drill.dbHelper;
                // kanjiIndex is a String. Integer.parseInt throws NumberFormatException if it is
                // not a plain decimal number, and that happens before any database write.
                int index = Integer.parseInt(drill.kanjiIndex);
                int mode = drill.drillApp.orderMode;
                ContentValues values = TextFormatter.newValues(db);
                values.put("pdr", 1);
                // orderMode 1 keys the row by the jlpt column, and any other mode keys it by
                // korder. The same index is therefore matched against a different column depending
                // on the ordering in use.
                if (mode == 1) {
                    SQLiteDatabase database = (SQLiteDatabase) db.db;
                    // The where clause is built from the index itself, so no selection arguments
                    // are passed. Whether the answer was right or wrong, the matching row or rows
                    // get pdr set to 1.
                    database.update("cards", values, TextFormatter.whereClause("jlpt=", index), null);
                } else {
                    SQLiteDatabase database = (SQLiteDatabase) db.db;
                    database.update("cards", values, TextFormatter.whereClause("korder=", index), null);
                }

                // Called after the counters and the row are updated, so both refreshes run with
                // the new values.
                drill.updateProgress();
                drill.updateScore();

                // Swaps the question controls for the answer controls. GONE removes the question
                // views from layout, while the answer views become visible.
                drill.questionPanel.setVisibility(View.GONE);
                drill.topButtonsAnswer.setVisibility(View.VISIBLE);
                drill.bottomNav.setVisibility(View.GONE);
                drill.bottomNavAns.setVisibility(View.VISIBLE);
                return;
            }

            case 1:
            {
                // Clear the card's penc flag and confirm with a toast
                androidx.appcompat.app.DrillDb db = drill.dbHelper;
                int index = Integer.parseInt(drill.kanjiIndex);
                int mode = drill.drillApp.orderMode;
                ContentValues values = TextFormatter.newValues(db);
                // Uses the same jlpt/korder choice as action 0, but sets penc to 0 instead of
                // setting pdr.
                values.put("penc", 0);
                if (mode == 1) {
                    SQLiteDatabase database = (SQLiteDatabase) db.db;
                    database.update("cards", values, TextFormatter.whereClause("jlpt=", index), null);
                } else {
                    SQLiteDatabase database = (SQLiteDatabase) db.db;
                    database.update("cards", values, TextFormatter.whereClause("korder=", index), null);
                }

                // Only sets the flag here. Nothing in this listener reads it back.
                drill.needsReset = true;
                Toast toast = Toast.makeText(drill, R.string.done, Toast.LENGTH_SHORT);
                toast.show();
                // new Handler() binds to the looper of the clicking thread. The runnable holding
                // the toast runs 500 ms later, before a LENGTH_SHORT toast would end on its own.
                new Handler().postDelayed(new ToastCancelRunnable(toast, 2), 500L);
                return;
            }

            case 2:
            {
                // Move on to the next puzzle
                if (drill.svgPanel.animating) {
                    drill.svgPanel.animating = false;
                }

                // showNextPuzzle returns true when a puzzle was loaded. False falls through to the
                // completion screen below.
                if (drill.showNextPuzzle()) {
                    drill.questionPanel.setVisibility(View.VISIBLE);
                    drill.topButtonsAnswer.setVisibility(View.INVISIBLE);
                    drill.bottomNav.setVisibility(View.VISIBLE);
                    drill.bottomNavAns.setVisibility(View.INVISIBLE);

                    if (drill.blackThemeOn == 1) {
                        // -16777216 is opaque black and -3355444 is light grey as ARGB ints. Text
                        // colour 0 is fully transparent, which hides the known text until the next
                        // answer.
                        drill.svgPanel.setBackgroundColor(-16777216);
                        drill.svgPanel.invalidate();
                        drill.knownText.setTextColor(0);
                    } else {
                        drill.svgPanel.setBackgroundColor(-3355444);
                        drill.svgPanel.invalidate();
                        drill.knownText.setTextColor(0);
                    }
                    return;
                }

                // No more puzzles — show completion message
                if (drill.blackThemeOn == 1) {
                    // The completion message uses the inverse of the theme pair: grey on black in
                    // the dark theme and black on grey otherwise.
                    drill.messageText.setBackgroundColor(-16777216);
                    drill.messageText.setTextColor(-3355444);
                } else {
                    drill.messageText.setBackgroundColor(-3355444);
                    drill.messageText.setTextColor(-16777216);
                }

                if (drill.answeredCount == 0) {
                    drill.messageText.setText(drill.getString(R.string.overw));
                } else {
                    String overwMsg = drill.getString(R.string.overw);
                    drill.messageText.setText(overwMsg);
                }

                // Only the message, the top answer bar and the bottom navigation stay visible.
                // Every drawing and answer control is hidden so no further action can be taken on
                // a finished drill.
                drill.messageText.setVisibility(View.VISIBLE);
                drill.drawGuide.setVisibility(View.INVISIBLE);
                drill.svgPanel.setVisibility(View.INVISIBLE);
                drill.knownText.setVisibility(View.INVISIBLE);
                drill.questionPanel.setVisibility(View.INVISIBLE);
                drill.topButtonsAnswer.setVisibility(View.VISIBLE);
                drill.showTreeButton.setVisibility(View.INVISIBLE);
                drill.animButton.setVisibility(View.INVISIBLE);
                drill.seeCardButton.setVisibility(View.INVISIBLE);
                drill.bottomNav.setVisibility(View.VISIBLE);
                drill.infoButton.setVisibility(View.INVISIBLE);
                drill.colorsButton.setVisibility(View.INVISIBLE);
                drill.againButton.setVisibility(View.INVISIBLE);
                drill.answerButton.setVisibility(View.INVISIBLE);
                drill.bottomNavAns.setVisibility(View.INVISIBLE);
                return;
            }

            case 3:
            {
                // Show the details of the current card
                drill.cardCursor.moveToPosition(drill.currentCardIndex);

                if (drill.drillApp.orderMode == 1) {
                    drill.cardCursor.getString(17);
                } else {
                    drill.cardCursor.getString(2);
                }

                // Each text column goes through xorDecode before display. The literal "x" marks an
                // empty column throughout this branch.
                String tradValue = drill.xorDecode(drill.cardCursor.getString(3));
                drill.fkText.setText(tradValue);

                drill.kanjiReading = drill.xorDecode(drill.cardCursor.getString(4));
                drill.kanjiExtra1 = drill.xorDecode(drill.cardCursor.getString(5));
                drill.kanjiExtra2 = drill.xorDecode(drill.cardCursor.getString(6));

                // Builds up to three lines and skips columns equal to "x". For example, with
                // extra1 "x" and extra2 set, the text is reading + "\n" + extra2.
                drill.cardText = drill.kanjiReading;
                if (!drill.kanjiExtra1.equals("x")) {
                    drill.cardText = drill.kanjiReading + "\n" + drill.kanjiExtra1;
                }
                if (!drill.kanjiExtra2.equals("x")) {
                    drill.cardText = drill.cardText + "\n" + drill.kanjiExtra2;
                }
                drill.mnText.setText(drill.cardText);

                // On-yomi
                drill.cardText = drill.cardCursor.getString(7);
                // Column 7 is compared raw, without xorDecode. The text itself comes from
                // appendColumn with a padded label prefix, and column 8 is joined after ",   "
                // when it is not "x".
                if (!drill.cardText.equals("x")) {
                    StringBuilder sb = new StringBuilder("On-yomi:       ");
                    drill.cardText = TextFormatter.appendColumn(drill.cardCursor, 7, sb);
                    drill.onyomiExtra = drill.cardCursor.getString(8);
                    if (!drill.onyomiExtra.equals("x")) {
                        drill.cardText = drill.cardText + ",   " + drill.onyomiExtra;
                    }
                } else {
                    drill.cardText = drill.getString(R.string.noonyomi);
                }
                drill.onPanelText.setText(drill.cardText);

                // Kun-yomi
                drill.cardText = drill.xorDecode(drill.cardCursor.getString(9));
                // Column 9 is decoded twice, once for the test and once for the text. The second
                // kun line is padded with spaces so it lines up under the first value.
                if (!drill.cardText.equals("x")) {
                    drill.cardText = "Kun-yomi:      " + drill.xorDecode(drill.cardCursor.getString(9));
                    drill.kunPanel1Text.setText(drill.cardText);

                    drill.kunyomiExtra = drill.xorDecode(drill.cardCursor.getString(10));
                    if (!drill.kunyomiExtra.equals("x")) {
                        // The second kun panel is cleared in both "x" cases, so text from the
                        // previous card never stays behind.
                        drill.cardText = "                         " + drill.kunyomiExtra;
                        drill.kunPanel2.setText(drill.cardText);
                    } else {
                        drill.kunPanel2.setText("");
                    }
                } else {
                    drill.cardText = drill.getString(R.string.nokunyomi);
                    drill.kunPanel1Text.setText(drill.cardText);
                    drill.kunPanel2.setText("");
                }

                // Up to three example panels, each built from two columns
                drill.cardText = drill.xorDecode(drill.cardCursor.getString(11))
                        + "\n" + drill.xorDecode(drill.cardCursor.getString(14));
                // Examples pair column 11 with 14, 12 with 15 and 13 with 16. The first panel is
                // always filled; the second and third are cleared when their first column is "x".
                drill.expanel1.setText(drill.cardText);

                if (!drill.xorDecode(drill.cardCursor.getString(12)).equals("x")) {
                    drill.cardText = drill.xorDecode(drill.cardCursor.getString(12))
                            + "\n" + drill.xorDecode(drill.cardCursor.getString(15));
                    drill.expanel2.setText(drill.cardText);
                } else {
                    drill.expanel2.setText("");
                }

                if (!drill.xorDecode(drill.cardCursor.getString(13)).equals("x")) {
                    drill.cardText = drill.xorDecode(drill.cardCursor.getString(13))
                            + "\n" + drill.xorDecode(drill.cardCursor.getString(16));
                    drill.expanel3.setText(drill.cardText);
                } else {
                    drill.expanel3.setText("");
                }

                // Hides the drill view and shows the card view. The default branch reverses this
                // pair.
                drill.drillView.setVisibility(View.GONE);
                drill.seeCardView.setVisibility(View.VISIBLE);
                return;
            }

            case 4:
            {
                // Ask for confirmation before restarting the drill
                AlertDialog.Builder dialog = new AlertDialog.Builder(drill);
                String title = "Asahi Kanji";
                dialog.setTitle(title);
                dialog.setMessage(R.string.restartdrill);
                dialog.setIcon(R.drawable.icon);
                // The yes and no buttons share one listener class and differ by the number 0 or 1.
                // Nothing changes until a button is pressed.
                dialog.setPositiveButton(R.string.yes, new RestartDialogListener(this, 0));
                dialog.setNegativeButton(R.string.no, new RestartDialogListener(this, 1));
                dialog.show();
                return;
            }

            case 5:
            {
                // Toggle the panel colours and store the choice
                if (!drill.svgPanel.colored) {
                    drill.svgPanel.colored = true;
                    drill.svgPanel.invalidate();
                    SharedPreferences prefs = drill.getSharedPreferences("AsahiPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("colors", 1);
                    editor.commit();
                } else {
                    drill.svgPanel.colored = false;
                    drill.svgPanel.invalidate();
                    SharedPreferences prefs = drill.getSharedPreferences("AsahiPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("colors", 0);
                    editor.commit();
                }
                return;
            }

            case 6:
            {
                // Scatter the paths again and redraw
                byte[] rawBytes = RepeatPuzzleDrill.rawBytes;
                // The paths are scattered first; invalidate then redraws the panel with the new
                // positions.
                drill.scatterPaths();
                drill.svgPanel.invalidate();
                return;
            }

            case 7:
            {
                // Restart the panel animation from the beginning
                drill.svgPanel.animGroup = 0;
                drill.svgPanel.animStroke = 0;
                drill.svgPanel.animating = true;
                drill.svgPanel.animStarted = false;
                drill.svgPanel.animState[0] = 0.0f;
                drill.svgPanel.invalidate();
                return;
            }

            case 8:
            {
                // Build the component tree of the current kanji and show it
                String rootCode = drill.cardKanji;
                // stateCounter numbers nodes in creation order. Each addChild call below takes the
                // current value and then increments it, so the first added child gets 1.
                int opCode = 1;
                drill.stateCounter = opCode;

                // The kanji is encoded with xorEncode before the lookup. startManagingCursor ties
                // the returned cursor to the activity lifecycle.
                drill.unusedCursor = drill.dbHelper.decomposition(drill.xorEncode(rootCode));
                drill.startManagingCursor(drill.unusedCursor);

                int count = drill.unusedCursor.getCount();
                ArrayList<ArrayList<String>> allStrings = new ArrayList<>();
                drill.unusedCursor.moveToPosition(0);

                // Column 2 of each row is decoded and split into one-character strings. Each row
                // therefore becomes a path of characters from the top component downward.
                for (int i = 0; i < count; i++) {
                    drill.unusedCursor.moveToPosition(i);
                    String codeStr = drill.xorDecode(drill.unusedCursor.getString(2));
                    ArrayList<String> charList = new ArrayList<>();
                    for (int ci = 0; ci < codeStr.length(); ci++) {
                        charList.add(Character.toString(codeStr.charAt(ci)));
                    }
                    allStrings.add(charList);
                }

                for (int i = 0; i < allStrings.size(); i++) {
                    int size = allStrings.get(i).size();
                    for (int ci = 0; ci < size; ci++) {}
                }

                ArrayList<String> allChars = new ArrayList<>();
                ArrayList<String> parentList = new ArrayList<>();
                ArrayList<String> uniqueChars = new ArrayList<>();

                // The root node has position 0 and carries the kanji itself. cardKanjiAlt holds
                // the label under which the first-level children are attached.
                TreeNode rootNode = new TreeNode(rootCode);
                drill.drillStore = rootNode;
                rootNode.position = 0;
                drill.cardKanjiAlt = rootCode;

                drill.drillTheme = new androidx.appcompat.app.p0(14, rootNode);

                // First level: the distinct first characters of all component strings
                for (int i = 0; i < allStrings.size(); i++) {
                    if (allStrings.get(i).size() > 0) {
                        allChars.add(allStrings.get(i).get(0).toString());
                    }
                }
                LinkedHashSet depth0set = new LinkedHashSet(allChars);
                Iterator depth0it = depth0set.iterator();
                while (depth0it.hasNext()) {
                    String s1 = (String) depth0it.next();
                    uniqueChars.add(s1.toString());
                }

                for (int i = 0; i < uniqueChars.size(); i++) {
                    androidx.appcompat.app.p0 treeLayout = drill.drillTheme;
                    TreeNode tree = drill.drillStore;
                    TreeNode rootNodeRef = tree;
                    String label = drill.cardKanjiAlt;
                    TreeNode rootNodeResult = treeLayout.q(rootNodeRef, label);
                    TreeNode newNode = new TreeNode(uniqueChars.get(i));
                    // Each distinct first character becomes a new node, added with addChild under
                    // the node drillTheme returns for the root label.
                    rootNodeResult.addChild(newNode, drill.stateCounter);
                    drill.stateCounter++;

                    androidx.appcompat.app.DrillDb db = drill.dbHelper;
                    String bushuKey = uniqueChars.get(i);
                    drill.extraCursor = db.radicalOf(bushuKey);
                    drill.extraCursor.moveToFirst();
                    // A character with no row from radicalOf is labelled "(not a bushu)"; otherwise it
                    // takes column 1 of the first row.
                    if (drill.extraCursor.getCount() == 0) {
                        androidx.appcompat.app.p0 theme3 = drill.drillTheme;
                        TreeNode rootNode3 = drill.drillStore;
                        String label3 = uniqueChars.get(i);
                        TreeNode child = theme3.q(rootNode3, label3);
                        String noLabel = "(not a bushu)";
                        child.label = noLabel;
                    } else {
                        androidx.appcompat.app.p0 theme4 = drill.drillTheme;
                        TreeNode rootNode4 = drill.drillStore;
                        String label4 = uniqueChars.get(i);
                        TreeNode child = theme4.q(rootNode4, label4);
                        int columnIndex = 1;
                        child.label = drill.extraCursor.getString(columnIndex);
                    }
                    drill.extraCursor.close();
                }

                // Deeper levels: attach each character below the character before it
                int j = 1;
                // maxLen is the longest path length. With no rows it stays 0, the loop is skipped,
                // and the tree is the root plus nothing.
                int maxLen = 0;
                for (int si = 0; si < allStrings.size(); si++) {
                    maxLen = Math.max(maxLen, allStrings.get(si).size());
                }

                while (j < maxLen) {
                    int above = j - 1;

                    parentList.clear();
                    uniqueChars.clear();
                    allChars.clear();

                    // For depth j, allChars and parentList are parallel lists. Each entry pairs
                    // the character at j with the character at j - 1 of the same path.
                    for (int k = 0; k < allStrings.size(); k++) {
                        if (allStrings.get(k).size() > j) {
                            allChars.add(allStrings.get(k).get(j).toString());
                            parentList.add(allStrings.get(k).get(above).toString());
                        }
                    }

                    LinkedHashSet pset2 = new LinkedHashSet(allChars);
                    Iterator pit2 = pset2.iterator();
                    while (pit2.hasNext()) {
                        String s2 = (String) pit2.next();
                        uniqueChars.add(s2.toString());
                    }

                    for (int ui = 0; ui < uniqueChars.size(); ui++) {
                        for (int pi = 0; pi < parentList.size(); pi++) {
                            // Each distinct character at this depth is attached once, under the
                            // parent from its first matching pair. For example, depth 1 of "AB",
                            // "AC", "DB" puts B and C under A, and the B under D is not added.
                            if (uniqueChars.get(ui).toString().equals(allChars.get(pi).toString())) {
                                drill.cardKanjiAlt = parentList.get(pi);
                                androidx.appcompat.app.p0 treeLayout2 = drill.drillTheme;
                                TreeNode tree2 = drill.drillStore;
                                TreeNode parent = treeLayout2.q(tree2, drill.cardKanjiAlt);
                                TreeNode newNode2 = new TreeNode(uniqueChars.get(ui));
                                parent.addChild(newNode2, drill.stateCounter);
                                drill.stateCounter++;

                                androidx.appcompat.app.DrillDb db2 = drill.dbHelper;
                                String bushuKey2 = uniqueChars.get(ui);
                                drill.extraCursor = db2.radicalOf(bushuKey2);
                                drill.extraCursor.moveToFirst();
                                if (drill.extraCursor.getCount() == 0) {
                                    androidx.appcompat.app.p0 theme5 = drill.drillTheme;
                                    TreeNode rootNode5 = drill.drillStore;
                                    String label5 = uniqueChars.get(ui);
                                    TreeNode child2 = theme5.q(rootNode5, label5);
                                    String noLabel2 = "(not a bushu)";
                                    child2.label = noLabel2;
                                } else {
                                    androidx.appcompat.app.p0 theme6 = drill.drillTheme;
                                    TreeNode rootNode6 = drill.drillStore;
                                    String label6 = uniqueChars.get(ui);
                                    TreeNode child2 = theme6.q(rootNode6, label6);
                                    int extra2Index = 1;
                                    child2.label = drill.extraCursor.getString(extra2Index);
                                }
                                drill.extraCursor.close();

                                // Setting pi to the list size ends the inner loop after the first
                                // match.
                                pi = parentList.size();
                            }
                        }
                    }

                    j = j + 1;
                }

                // Store each node's index in the flattened node list
                ArrayList treeNodes = new ArrayList();
                // For each entry of the list from drillTheme.v(), the node fetched with s() by
                // that entry's position gets its level set to the entry's index ti.
                ArrayList<TreeNode> flattenedNodes = drill.drillTheme.v();

                for (int ti = 0; ti < flattenedNodes.size(); ti++) {
                    int pos = flattenedNodes.get(ti).position;
                    androidx.appcompat.app.p0 theme7 = drill.drillTheme;
                    TreeNode tree = drill.drillStore;
                    TreeNode treeResult = tree;
                    androidx.appcompat.app.p0 themeRef = theme7;
                    int minPos = pos;
                    TreeNode found = themeRef.s(treeResult, minPos);
                    found.level = ti;
                }

                TreePanel treePanel = drill.treePanel;
                // The panel gets the layout object and the root together, then is invalidated so
                // it draws the new tree.
                treePanel.treeLayout = drill.drillTheme;
                treePanel.rootNode = drill.drillStore;
                treePanel.invalidate();

                drill.drillView.setVisibility(View.GONE);
                drill.treeView.setVisibility(View.VISIBLE);

                // The back-button hint is shown only the first time the tree opens. flagUnused
                // then stays true and later openings clear the prompt.
                if (drill.flagUnused) {
                    drill.promptText.setText("");
                } else {
                    drill.promptText.setText(R.string.usebkbutton);
                    drill.flagUnused = true;
                }

                drill.treePanel.invalidate();
                return;
            }

            case 9:
                // Show the info view
                drill.drillView.setVisibility(View.GONE);
                drill.infoView.setVisibility(View.VISIBLE);
                return;

            case 10:
                // Show the tree's info page in place of the tree
                drill.treeView.setVisibility(View.GONE);
                drill.infoText.setVisibility(View.VISIBLE);
                return;

            case 11:
                // Back from info
                drill.drillView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the info view's layout space while it is
                // hidden.
                drill.infoView.setVisibility(View.INVISIBLE);
                return;

            default:
            {
                // Back from seeCardView
                if (drill.blackThemeOn == 1) {
                    // The answer bar background is black in the dark theme and -6114622 otherwise.
                    // It is redrawn before the drill view returns in place of the card view.
                    drill.topButtonsAnswer.setBackgroundColor(-16777216);
                    drill.topButtonsAnswer.invalidate();
                } else {
                    drill.topButtonsAnswer.setBackgroundColor(-6114622);
                    drill.topButtonsAnswer.invalidate();
                }
                drill.drillView.setVisibility(View.VISIBLE);
                drill.seeCardView.setVisibility(View.GONE);
                return;
            }
        }
    }
}
