/*
 * Routes every button of the repeat-writing drill screen to one action chosen by the type fixed at
 * construction, working directly on the public views and fields of the RepeatWritingDrill it
 * holds. Small types swap which panel is visible, clear or undo the drawing, toggle hint layers or
 * restart the stroke animation. Type 6 marks the current grade's cards in the database and reveals
 * the answer, 7 moves to the next card or shows the end message, 8 fills the card detail view from
 * the card cursor, and the default type builds and shows a radical decomposition tree. The drill's
 * flags quizStarted and answerRevealed carry state from one click to the next, so the order in
 * which these listeners fire changes what they do.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.AnswerPanel;
import com.zalvito.asahikanji.jlpt.DrawHints;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RepeatWritingDrill;
import com.zalvito.asahikanji.jlpt.TreePanel;

import util.TextFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * One instance per button; apart from type and drill it keeps no state, so all progress lives in
 * the drill.
 */
public final class RepeatWritingDrillClickListener implements View.OnClickListener {
    public final int type;
    public final RepeatWritingDrill drill;

    public RepeatWritingDrillClickListener(RepeatWritingDrill repeatWritingDrill, int type) {
        this.type = type;
        this.drill = repeatWritingDrill;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Types 0 and 2 are opposite actions: 0 swaps quizView for infoView and 2 swaps it back.
        // Type 1 swaps treeView for infoTreeView.
        switch (this.type) {
            case 0: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                repeatWritingDrill.quizView.setVisibility(View.GONE);
                repeatWritingDrill.infoView.setVisibility(View.VISIBLE);
                return;
            }
            case 1: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                repeatWritingDrill.treeView.setVisibility(View.GONE);
                repeatWritingDrill.infoTreeView.setVisibility(View.VISIBLE);
                return;
            }
            case 2: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                repeatWritingDrill.quizView.setVisibility(View.VISIBLE);
                repeatWritingDrill.infoView.setVisibility(View.GONE);
                return;
            }
            case 3: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                // Theme mode 1 paints the top bar black (-16777216 is Color.BLACK) and any other
                // mode uses a fixed light colour. The answer view then takes the place of the card
                // view that type 8 opens.
                if (repeatWritingDrill.themeMode == 1) {
                    repeatWritingDrill.topNavAv.setBackgroundColor(-16777216);
                    repeatWritingDrill.topNavAv.invalidate();
                } else {
                    repeatWritingDrill.topNavAv.setBackgroundColor(-6114622);
                    repeatWritingDrill.topNavAv.invalidate();
                }
                repeatWritingDrill.answerView.setVisibility(View.VISIBLE);
                repeatWritingDrill.seeCardView.setVisibility(View.GONE);
                return;
            }
            case 4: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                // Erasing with 0 makes every pixel transparent, and the stored paths are emptied
                // as well, so the bitmap and the path list are cleared together before the redraw.
                repeatWritingDrill.drawPanel.bitmap.eraseColor(0);
                repeatWritingDrill.drawPanel.paths.clear();
                repeatWritingDrill.drawPanel.invalidate();
                return;
            }
            case 5: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                repeatWritingDrill.drawPanel.undo();
                repeatWritingDrill.drawPanel.invalidate();
                return;
            }
            case 6: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                androidx.appcompat.app.DrillDb repository = repeatWritingDrill.cardRepository;
                // Integer.parseInt throws NumberFormatException unless kanjiGrade holds a plain
                // integer, and it does so before any update runs.
                int parseInt = Integer.parseInt(repeatWritingDrill.kanjiGrade);
                int mode = repeatWritingDrill.app.orderMode;
                ContentValues values = TextFormatter.newValues(repository);
                values.put("ddr", (Integer) 1);
                // values carries ddr = 1. orderMode 1 picks the rows through a where clause
                // TextFormatter.whereClause builds from "jlpt=" and the parsed grade, and any
                // other mode uses "korder=" instead.
                if (mode == 1) {
                    ((SQLiteDatabase) repository.db).update("cards", values, TextFormatter.whereClause("jlpt=", parseInt), null);
                } else {
                    ((SQLiteDatabase) repository.db).update("cards", values, TextFormatter.whereClause("korder=", parseInt), null);
                }
                // quizStarted lets the solved count rise at most once per card. A second click
                // before type 7 clears the flag leaves the count as it is, so 4 stays 4, and
                // app.repeatWritingSolved then mirrors it.
                if (!repeatWritingDrill.quizStarted) {
                    repeatWritingDrill.solvedCount++;
                    repeatWritingDrill.updateProgress();
                    repeatWritingDrill.quizStarted = true;
                }
                repeatWritingDrill.app.repeatWritingSolved = repeatWritingDrill.solvedCount;
                repeatWritingDrill.quizView.setVisibility(View.GONE);
                repeatWritingDrill.answerView.setVisibility(View.VISIBLE);
                repeatWritingDrill.answerPanel.animating = false;
                // This stores a reference to the same Bitmap object, not a copy, so drawnAnswer
                // shows the drawing, and a later erase of drawPanel.bitmap, as in types 4 and 7,
                // blanks drawnAnswer too.
                repeatWritingDrill.drawnAnswer.bitmap = repeatWritingDrill.drawPanel.bitmap;
                return;
            }
            case 7: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                AnswerPanel answerPanel = repeatWritingDrill.answerPanel;
                // Any stroke animation running on the answer panel is stopped before the card
                // changes.
                if (answerPanel.animating) {
                    answerPanel.animating = false;
                }
                // showNextCard picks the branch: true means another card is ready and the screen
                // is reset for it, while false falls through to the finished screen.
                if (repeatWritingDrill.showNextCard()) {
                    // Clearing quizStarted lets type 6 count the new card once. The drawing is
                    // wiped and every hint flag is switched off so the next card starts with no
                    // hints, and text colour 0 makes knownText transparent.
                    repeatWritingDrill.quizStarted = false;
                    repeatWritingDrill.drawPanel.bitmap.eraseColor(0);
                    repeatWritingDrill.drawPanel.paths.clear();
                    repeatWritingDrill.drawPanel.invalidate();
                    if (repeatWritingDrill.themeMode == 1) {
                        repeatWritingDrill.answerPanel.setBackgroundColor(-16777216);
                        repeatWritingDrill.answerPanel.invalidate();
                        repeatWritingDrill.knownText.setTextColor(0);
                    } else {
                        repeatWritingDrill.answerPanel.setBackgroundColor(-3355444);
                        repeatWritingDrill.answerPanel.invalidate();
                        repeatWritingDrill.knownText.setTextColor(0);
                    }
                    DrawHints drawHints = repeatWritingDrill.drawHints;
                    drawHints.drawInColor = false;
                    drawHints.showLayer1 = false;
                    drawHints.showLayer2 = false;
                    drawHints.showLayer3 = false;
                    drawHints.showLayer4 = false;
                    drawHints.showLayer5 = false;
                    drawHints.invalidate();
                    repeatWritingDrill.answerView.setVisibility(View.GONE);
                    repeatWritingDrill.quizView.setVisibility(View.VISIBLE);
                    return;
                }
                // No card is left. In mode 1 the drawn answer and the message are black with light
                // grey text (-3355444 is Color.LTGRAY), otherwise light grey with black text. The
                // answer panel and every action button are set INVISIBLE, so they keep their space
                // in the layout.
                if (repeatWritingDrill.themeMode == 1) {
                    repeatWritingDrill.drawnAnswer.bitmap.eraseColor(-16777216);
                    repeatWritingDrill.drawnAnswer.setBackgroundColor(-16777216);
                    repeatWritingDrill.noCardsMsgAp.setBackgroundColor(-16777216);
                    repeatWritingDrill.noCardsMsgAp.setTextColor(-3355444);
                } else {
                    repeatWritingDrill.drawnAnswer.bitmap.eraseColor(-3355444);
                    repeatWritingDrill.drawnAnswer.setBackgroundColor(-3355444);
                    repeatWritingDrill.noCardsMsgAp.setBackgroundColor(-3355444);
                    repeatWritingDrill.noCardsMsgAp.setTextColor(-16777216);
                }
                repeatWritingDrill.noCardsMsgAp.setText(repeatWritingDrill.getString(R.string.overw));
                repeatWritingDrill.noCardsMsgAp.setVisibility(View.VISIBLE);
                repeatWritingDrill.answerPanel.setVisibility(View.INVISIBLE);
                repeatWritingDrill.nextButton.setVisibility(View.INVISIBLE);
                repeatWritingDrill.showTreeButton.setVisibility(View.INVISIBLE);
                repeatWritingDrill.animButton.setVisibility(View.INVISIBLE);
                repeatWritingDrill.removeButton.setVisibility(View.INVISIBLE);
                repeatWritingDrill.seeCardButton.setVisibility(View.INVISIBLE);
                return;
            }
            case 8: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                // currentCardId must be a valid row index of cardCursor, because every read below
                // takes whatever row moveToPosition leaves current.
                repeatWritingDrill.cardCursor.moveToPosition(repeatWritingDrill.currentCardId);
                repeatWritingDrill.cardCursor.getString(2);
                String decoded = repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(3));
                repeatWritingDrill.fkPanelText.setText(decoded);
                repeatWritingDrill.unusedText = repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(4));
                repeatWritingDrill.unusedText2 = repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(5));
                repeatWritingDrill.unusedText3 = repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(6));
                // Columns 4 to 6 hold the meanings, and a decoded "x" in column 5 or 6 marks an
                // empty slot that is skipped, so "a", "x", "b" give "a\nb". meaningsDisplay is
                // reused as scratch text for every panel below.
                repeatWritingDrill.meaningsDisplay = repeatWritingDrill.unusedText;
                if (!repeatWritingDrill.unusedText2.equals("x")) {
                    repeatWritingDrill.meaningsDisplay = repeatWritingDrill.unusedText + "\n" + repeatWritingDrill.unusedText2;
                }
                if (!repeatWritingDrill.unusedText3.equals("x")) {
                    repeatWritingDrill.meaningsDisplay = repeatWritingDrill.meaningsDisplay + "\n" + repeatWritingDrill.unusedText3;
                }
                repeatWritingDrill.mnPanelText.setText(repeatWritingDrill.meaningsDisplay);
                // The on-yomi columns 7 and 8 are read without decodeWithKey, unlike the other
                // text columns. An "x" in column 7 shows the noonyomi string instead, and an "x"
                // in column 8 leaves only the text built by appendColumn from column 7 after the
                // On-yomi prefix.
                repeatWritingDrill.meaningsDisplay = repeatWritingDrill.cardCursor.getString(7);
                if (!repeatWritingDrill.meaningsDisplay.equals("x")) {
                    repeatWritingDrill.meaningsDisplay = TextFormatter.appendColumn(repeatWritingDrill.cardCursor, 7, new StringBuilder("On-yomi:       "));
                    repeatWritingDrill.unusedText4 = repeatWritingDrill.cardCursor.getString(8);
                    if (!repeatWritingDrill.unusedText4.equals("x")) {
                        repeatWritingDrill.meaningsDisplay = repeatWritingDrill.meaningsDisplay + ",   " + repeatWritingDrill.unusedText4;
                    }
                } else {
                    repeatWritingDrill.meaningsDisplay = repeatWritingDrill.getString(R.string.noonyomi);
                }
                repeatWritingDrill.onPanelText.setText(repeatWritingDrill.meaningsDisplay);
                repeatWritingDrill.meaningsDisplay = repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(9));
                // Kun-yomi comes from decoded columns 9 and 10. The first line gets the label, and
                // the second is prefixed with spaces and blanked when column 10 is "x". When
                // column 9 is "x", the nokunyomi string and an empty second line are shown
                // instead.
                if (!repeatWritingDrill.meaningsDisplay.equals("x")) {
                    repeatWritingDrill.meaningsDisplay = "Kun-yomi:      " + repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(9));
                    repeatWritingDrill.kunPanelText1.setText(repeatWritingDrill.meaningsDisplay);
                    repeatWritingDrill.unusedText5 = repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(10));
                    if (!repeatWritingDrill.unusedText5.equals("x")) {
                        repeatWritingDrill.meaningsDisplay = "                         " + repeatWritingDrill.unusedText5;
                        repeatWritingDrill.kunPanelText2.setText(repeatWritingDrill.meaningsDisplay);
                    } else {
                        repeatWritingDrill.kunPanelText2.setText("");
                    }
                } else {
                    repeatWritingDrill.meaningsDisplay = repeatWritingDrill.getString(R.string.nokunyomi);
                    repeatWritingDrill.kunPanelText1.setText(repeatWritingDrill.meaningsDisplay);
                    repeatWritingDrill.kunPanelText2.setText("");
                }
                // Each example joins two decoded columns with a newline: 11 with 14, 12 with 15
                // and 13 with 16. The first pair is always shown, while the second and third are
                // blanked when their first column decodes to "x".
                repeatWritingDrill.meaningsDisplay = repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(11)) + "\n" + repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(14));
                repeatWritingDrill.exPanelText1.setText(repeatWritingDrill.meaningsDisplay);
                if (!repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(12)).equals("x")) {
                    repeatWritingDrill.meaningsDisplay = repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(12)) + "\n" + repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(15));
                    repeatWritingDrill.exPanelText2.setText(repeatWritingDrill.meaningsDisplay);
                } else {
                    repeatWritingDrill.exPanelText2.setText("");
                }
                if (!repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(13)).equals("x")) {
                    repeatWritingDrill.meaningsDisplay = repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(13)) + "\n" + repeatWritingDrill.decodeWithKey(repeatWritingDrill.cardCursor.getString(16));
                    repeatWritingDrill.exPanelText3.setText(repeatWritingDrill.meaningsDisplay);
                } else {
                    repeatWritingDrill.exPanelText3.setText("");
                }
                repeatWritingDrill.answerView.setVisibility(View.GONE);
                repeatWritingDrill.seeCardView.setVisibility(View.VISIBLE);
                return;
            }
            case 9: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                // needsReset is set first. values then carries denc = 0 for the grade's cards,
                // chosen by the same jlpt or korder rule as type 6.
                repeatWritingDrill.needsReset = true;
                androidx.appcompat.app.DrillDb repository = repeatWritingDrill.cardRepository;
                int parseInt = Integer.parseInt(repeatWritingDrill.kanjiGrade);
                int mode = repeatWritingDrill.app.orderMode;
                ContentValues values = TextFormatter.newValues(repository);
                values.put("denc", (Integer) 0);
                if (mode == 1) {
                    ((SQLiteDatabase) repository.db).update("cards", values, TextFormatter.whereClause("jlpt=", parseInt), null);
                } else {
                    ((SQLiteDatabase) repository.db).update("cards", values, TextFormatter.whereClause("korder=", parseInt), null);
                }
                // Duration 0 is Toast.LENGTH_SHORT. The no-argument Handler binds to the calling
                // thread's looper and runs ToastCancelRunnable(toast, 3) after 500 ms.
                Toast toast = Toast.makeText(repeatWritingDrill, R.string.done, 0);
                toast.show();
                new Handler().postDelayed(new ToastCancelRunnable(toast, 3), 500L);
                return;
            }
            case 10: {
                // Asks for confirmation first; RestartDialogListener2 with type 0 handles yes and
                // with type 1 handles no, and each is built with this listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.drill);
                builder.setTitle("Asahi Kanji");
                builder.setMessage(R.string.restartdrill);
                builder.setIcon(R.drawable.icon);
                builder.setPositiveButton(R.string.yes, new RestartDialogListener2(this, 0));
                builder.setNegativeButton(R.string.no, new RestartDialogListener2(this, 1));
                builder.show();
                return;
            }
            case 11: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                DrawHints drawHints = repeatWritingDrill.drawHints;
                // Types 11 to 16 each toggle one DrawHints flag in turn (drawInColor, then
                // showLayer1 to showLayer5) and colour the matching hint button, light grey when
                // off and another fixed colour when on. invalidate then redraws the hints with the
                // new flag.
                if (drawHints.drawInColor) {
                    drawHints.drawInColor = false;
                    repeatWritingDrill.hint1Button.setBackgroundColor(-3355444);
                    repeatWritingDrill.drawHints.invalidate();
                    return;
                }
                drawHints.drawInColor = true;
                repeatWritingDrill.hint1Button.setBackgroundColor(-3346706);
                repeatWritingDrill.drawHints.invalidate();
                return;
            }
            case 12: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                DrawHints drawHints = repeatWritingDrill.drawHints;
                if (drawHints.showLayer1) {
                    drawHints.showLayer1 = false;
                    repeatWritingDrill.hint2Button.setBackgroundColor(-3355444);
                    repeatWritingDrill.drawHints.invalidate();
                    return;
                }
                drawHints.showLayer1 = true;
                repeatWritingDrill.hint2Button.setBackgroundColor(-3346706);
                repeatWritingDrill.drawHints.invalidate();
                return;
            }
            case 13: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                DrawHints drawHints = repeatWritingDrill.drawHints;
                if (drawHints.showLayer2) {
                    drawHints.showLayer2 = false;
                    repeatWritingDrill.hint3Button.setBackgroundColor(-3355444);
                    repeatWritingDrill.drawHints.invalidate();
                    return;
                }
                drawHints.showLayer2 = true;
                repeatWritingDrill.hint3Button.setBackgroundColor(-3346706);
                repeatWritingDrill.drawHints.invalidate();
                return;
            }
            case 14: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                DrawHints drawHints = repeatWritingDrill.drawHints;
                if (drawHints.showLayer3) {
                    drawHints.showLayer3 = false;
                    repeatWritingDrill.hint4Button.setBackgroundColor(-3355444);
                    repeatWritingDrill.drawHints.invalidate();
                    return;
                }
                drawHints.showLayer3 = true;
                repeatWritingDrill.hint4Button.setBackgroundColor(-3346706);
                repeatWritingDrill.drawHints.invalidate();
                return;
            }
            case 15: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                DrawHints drawHints = repeatWritingDrill.drawHints;
                if (drawHints.showLayer4) {
                    drawHints.showLayer4 = false;
                    repeatWritingDrill.hint5Button.setBackgroundColor(-3355444);
                    repeatWritingDrill.drawHints.invalidate();
                    return;
                }
                drawHints.showLayer4 = true;
                repeatWritingDrill.hint5Button.setBackgroundColor(-3346706);
                repeatWritingDrill.drawHints.invalidate();
                return;
            }
            case 16: {
                RepeatWritingDrill repeatWritingDrill = this.drill;
                DrawHints drawHints = repeatWritingDrill.drawHints;
                if (drawHints.showLayer5) {
                    drawHints.showLayer5 = false;
                    repeatWritingDrill.hint6Button.setBackgroundColor(-3355444);
                    repeatWritingDrill.drawHints.invalidate();
                    return;
                }
                drawHints.showLayer5 = true;
                repeatWritingDrill.hint6Button.setBackgroundColor(-3346706);
                repeatWritingDrill.drawHints.invalidate();
                return;
            }
            case 17: {
                // Sets the panel's animation state back to group 0 and path 0, with the first dash
                // interval at 0 and lengthInitialized false, turns animating on and asks for a
                // redraw; types 6 and 7 turn animating off again.
                AnswerPanel answerPanel = this.drill.answerPanel;
                answerPanel.currentGroup = 0;
                answerPanel.currentPath = 0;
                answerPanel.animating = true;
                answerPanel.lengthInitialized = false;
                answerPanel.dashIntervals[0] = 0.0f;
                answerPanel.invalidate();
                return;
            }
            default: {
                // Builds the radical tree of the current kanji and shows it
                RepeatWritingDrill repeatWritingDrill = this.drill;
                String kanji = repeatWritingDrill.currentKanji;
                repeatWritingDrill.defaultStepCount = 1;
                // decomposition is queried with the encoded kanji. startManagingCursor hands the
                // result to the activity's lifecycle, unlike tempCursor, which is closed by hand
                // after each label lookup.
                repeatWritingDrill.pendingCursor = repeatWritingDrill.cardRepository.decomposition(repeatWritingDrill.encodeWithKey(kanji));
                repeatWritingDrill.startManagingCursor(repeatWritingDrill.pendingCursor);
                int count = repeatWritingDrill.pendingCursor.getCount();
                // radicalLists holds one list of single-character strings per cursor row, in row
                // order. Index 0 goes under the root and index d+1 under index d, so decoded rows
                // "AB" and "AC" give [[A,B],[A,C]].
                ArrayList radicalLists = new ArrayList();
                repeatWritingDrill.pendingCursor.moveToPosition(0);
                for (int i = 0; i < count; i++) {
                    repeatWritingDrill.pendingCursor.moveToPosition(i);
                    String decoded = repeatWritingDrill.decodeWithKey(repeatWritingDrill.pendingCursor.getString(2));
                    ArrayList radicals = new ArrayList();
                    for (int j = 0; j < decoded.length(); j++) {
                        radicals.add(Character.toString(decoded.charAt(j)));
                    }
                    radicalLists.add(radicals);
                }
                for (int i = 0; i < radicalLists.size(); i++) {
                    int size = ((ArrayList) radicalLists.get(i)).size();
                    for (int j = 0; j < size; j++) {
                    }
                }
                ArrayList children = new ArrayList();
                ArrayList parents = new ArrayList();
                ArrayList unique = new ArrayList();
                // The root holds the kanji at position 0. Each addChild call below takes the next
                // number from defaultStepCount, which starts at 1, so nodes are numbered 1, 2, 3
                // and so on in the order they are added. hintText holds the parent text passed to
                // q.
                repeatWritingDrill.sessionHelper = new TreeNode(kanji);
                TreeNode root = repeatWritingDrill.sessionHelper;
                root.position = 0;
                repeatWritingDrill.hintText = kanji;
                repeatWritingDrill.toolbarHelper = new androidx.appcompat.app.p0(14, repeatWritingDrill.sessionHelper);
                // The first level is the first radical of every non-empty row. LinkedHashSet drops
                // repeats but keeps first-seen order, so [[A,B],[A,C],[D,B]] attaches A and then D
                // under the kanji.
                for (int i = 0; i < radicalLists.size(); i++) {
                    if (((ArrayList) radicalLists.get(i)).size() > 0) {
                        String radical = ((String) ((ArrayList) radicalLists.get(i)).get(0)).toString();
                        children.add(radical);
                    }
                }
                Iterator iterator = new LinkedHashSet(children).iterator();
                while (iterator.hasNext()) {
                    String radical = ((String) iterator.next()).toString();
                    unique.add(radical);
                }
                for (int i = 0; i < unique.size(); i++) {
                    repeatWritingDrill.toolbarHelper.q(repeatWritingDrill.sessionHelper, repeatWritingDrill.hintText).addChild(new TreeNode((String) unique.get(i)), repeatWritingDrill.defaultStepCount);
                    repeatWritingDrill.defaultStepCount++;
                    repeatWritingDrill.tempCursor = repeatWritingDrill.cardRepository.radicalOf((String) unique.get(i));
                    repeatWritingDrill.tempCursor.moveToFirst();
                    // A radical for which radicalOf returns no row gets the fixed description "(not a
                    // bushu)". Otherwise it gets column 1 of the first match.
                    if (repeatWritingDrill.tempCursor.getCount() == 0) {
                        repeatWritingDrill.toolbarHelper.q(repeatWritingDrill.sessionHelper, (String) unique.get(i)).label = "(not a bushu)";
                    } else {
                        repeatWritingDrill.toolbarHelper.q(repeatWritingDrill.sessionHelper, (String) unique.get(i)).label = repeatWritingDrill.tempCursor.getString(1);
                    }
                    repeatWritingDrill.tempCursor.close();
                }
                // Character indices 0 to maxLength-1 are placed, where maxLength is the length of
                // the longest row, so every character of every row reaches the tree.
                int listCount = radicalLists.size();
                int maxLength = 0;
                for (int k = 0; k < listCount; k++) {
                    maxLength = Math.max(maxLength, ((ArrayList) radicalLists.get(k)).size());
                }
                int depth = 0;
                int step = 1;
                while (step < maxLength) {
                    int nextDepth = depth + 1;
                    children.clear();
                    parents.clear();
                    unique.clear();
                    // For level nextDepth, every row long enough adds a child at index nextDepth
                    // and its parent at index depth. Both adds happen together, so children and
                    // parents stay aligned by index.
                    for (int k = 0; k < listCount; k++) {
                        if (((ArrayList) radicalLists.get(k)).size() > nextDepth) {
                            children.add(((String) ((ArrayList) radicalLists.get(k)).get(nextDepth)).toString());
                            parents.add(((String) ((ArrayList) radicalLists.get(k)).get(depth)).toString());
                        }
                    }
                    Iterator uniqueIterator = new LinkedHashSet(children).iterator();
                    while (uniqueIterator.hasNext()) {
                        unique.add(((String) uniqueIterator.next()).toString());
                    }
                    // For each distinct child only the first pair naming it is used, because
                    // setting j to parents.size() ends the scan. In the example, pairs (B,A),
                    // (C,A) and (B,D) attach B and C under A only, and labels follow the same
                    // radicalOf rule as the first level.
                    for (int i = 0; i < unique.size(); i++) {
                        int j = 0;
                        while (j < parents.size()) {
                            if (((String) unique.get(i)).toString().equals(((String) children.get(j)).toString())) {
                                repeatWritingDrill.hintText = (String) parents.get(j);
                                repeatWritingDrill.toolbarHelper.q(repeatWritingDrill.sessionHelper, repeatWritingDrill.hintText).addChild(new TreeNode((String) unique.get(i)), repeatWritingDrill.defaultStepCount);
                                repeatWritingDrill.defaultStepCount++;
                                repeatWritingDrill.tempCursor = repeatWritingDrill.cardRepository.radicalOf((String) unique.get(i));
                                repeatWritingDrill.tempCursor.moveToFirst();
                                if (repeatWritingDrill.tempCursor.getCount() == 0) {
                                    repeatWritingDrill.toolbarHelper.q(repeatWritingDrill.sessionHelper, (String) unique.get(i)).label = "(not a bushu)";
                                } else {
                                    repeatWritingDrill.toolbarHelper.q(repeatWritingDrill.sessionHelper, (String) unique.get(i)).label = repeatWritingDrill.tempCursor.getString(1);
                                }
                                repeatWritingDrill.tempCursor.close();
                                j = parents.size();
                            }
                            j++;
                        }
                    }
                    step++;
                    depth = nextDepth;
                }
                new ArrayList();
                // After the tree is built, v() supplies an ordering of nodes. Each node is found
                // again through s by its position and gets a level equal to its index in that
                // list.
                ArrayList ordered = repeatWritingDrill.toolbarHelper.v();
                for (int i = 0; i < ordered.size(); i++) {
                    repeatWritingDrill.toolbarHelper.s(repeatWritingDrill.sessionHelper, ((TreeNode) ordered.get(i)).position).level = i;
                }
                // The panel receives both the layout helper and the root before the redraw, and
                // then the tree view takes the place of the answer view.
                TreePanel treePanel = repeatWritingDrill.treePanel;
                treePanel.treeLayout = repeatWritingDrill.toolbarHelper;
                treePanel.rootNode = repeatWritingDrill.sessionHelper;
                repeatWritingDrill.treePanel.invalidate();
                repeatWritingDrill.answerView.setVisibility(View.GONE);
                repeatWritingDrill.treeView.setVisibility(View.VISIBLE);
                // answerRevealed makes the usebkbutton prompt appear only the first time the tree
                // opens; later openings clear the prompt.
                if (repeatWritingDrill.answerRevealed) {
                    repeatWritingDrill.promptText.setText("");
                } else {
                    repeatWritingDrill.promptText.setText(R.string.usebkbutton);
                    repeatWritingDrill.answerRevealed = true;
                }
                repeatWritingDrill.treePanel.invalidate();
                return;
            }
        }
    }
}
