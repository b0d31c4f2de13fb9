/*
 * Handles every click on the KunTwoRepeat drill screen with one listener type, where the action
 * code fixed at construction picks the branch: answer-slot taps, a details view of the chosen row,
 * back and close buttons, advancing to the next card, removing the current card from the repeat
 * list, and a restart prompt. All work goes through the activity's public fields and its
 * drillCursor, so the branches share state through the activity. The slot taps store the chosen
 * cursor row in aqm, and the details branch later reads it back. The restart prompt hands its yes
 * and no buttons to KunTwoRepeatRestartListener, with this listener as host.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.KunTwoRepeat;
import com.zalvito.asahikanji.jlpt.R;

import util.TextFormatter;

/**
 * One instance is made per button, and action is final, so a given listener always runs the same
 * branch.
 */
public final class KunTwoRepeatClickListener implements View.OnClickListener {
    public final KunTwoRepeat activity;
    /**
     * Codes 0 to 2 answer slots two to four, and 3 to 10 are the screen's other buttons. Any other
     * value falls to the default branch, which answers slot one.
     */
    public final int action;

    public KunTwoRepeatClickListener(KunTwoRepeat activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
        case 0:
            // The panel's marker is switched on, and the mode ansSequence returns for the chosen
            // row is stored as its circleMode. invalidate() then asks for a redraw so both take
            // effect.
            activity.guessPanel2.showMarker = true;
            // qmcpos maps the slot to a cursor row, and aqm keeps it for the
            // details view in action 3.
            activity.aqm = activity.qmcpos[1];
            // The cursor is placed on the chosen row before ansSequence is called with that same
            // row index.
            activity.drillCursor.moveToPosition(activity.aqm);
            activity.guessPanel2.circleMode = KunTwoRepeat.ansSequence(activity, activity.aqm);
            activity.guessPanel2.invalidate();
            break;
        // Cases 1 and 2 repeat the slot sequence for the third and fourth slot; for example,
        // action 1 reads qmcpos[2] and marks guessPanel3.
        case 1:
            activity.guessPanel3.showMarker = true;
            activity.aqm = activity.qmcpos[2];
            activity.drillCursor.moveToPosition(activity.aqm);
            activity.guessPanel3.circleMode = KunTwoRepeat.ansSequence(activity, activity.aqm);
            activity.guessPanel3.invalidate();
            break;
        case 2:
            activity.guessPanel4.showMarker = true;
            activity.aqm = activity.qmcpos[3];
            activity.drillCursor.moveToPosition(activity.aqm);
            activity.guessPanel4.circleMode = KunTwoRepeat.ansSequence(activity, activity.aqm);
            activity.guessPanel4.invalidate();
            break;
        case 3:
            // Every column read below comes from the cursor's current row, so the cursor is first
            // returned to the row last stored in aqm.
            activity.drillCursor.moveToPosition(activity.aqm);
            // With orderMode 1 the header value comes from column 17; any other mode uses column
            // 2. The value is kept in defaultPref and joined between the fixed prefix and suffix
            // by setJoinedText.
            if (activity.appState.orderMode == 1) {
                activity.defaultPref = activity.drillCursor.getString(17);
                TextFormatter.setJoinedText(new StringBuilder("kanji  "), activity.defaultPref, " (JLPT)", activity.tx, null);
            } else {
                activity.defaultPref = activity.drillCursor.getString(2);
                TextFormatter.setJoinedText(new StringBuilder("kanji  "), activity.defaultPref, " (J\u014dy\u014d)", activity.tx, null);
            }

            // Columns 3 to 6 pass through decodeText before display. Column 3 goes straight to
            // fkPanel, while 4, 5 and 6 are kept in ccString, mnString and onString for the
            // combined block below.
            String text = activity.decodeText(activity.drillCursor.getString(3));
            activity.fkPanel.setText(text);
            activity.ccString = activity.drillCursor.getString(4);
            activity.ccString = activity.decodeText(activity.ccString);
            activity.mnString = activity.drillCursor.getString(5);
            activity.mnString = activity.decodeText(activity.mnString);
            activity.onString = activity.drillCursor.getString(6);
            activity.onString = activity.decodeText(activity.onString);
            // The mnPanel block always starts with ccString, and mnString and onString each add a
            // new line only when they are not the "x" marker. For example, with mnString "x" and
            // onString set, the result is ccString, a newline, then onString.
            activity.choiceText = activity.ccString;
            if (!activity.mnString.equals("x")) {
                activity.choiceText = activity.ccString + '\n' + activity.mnString;
            }

            if (!activity.onString.equals("x")) {
                activity.choiceText = activity.choiceText + '\n' + activity.onString;
            }

            activity.mnPanel.setText(activity.choiceText);
            // choiceText is reused as scratch for each panel below, so each section's setText must
            // run before the next section overwrites it. Column 7 is compared as stored, without
            // decoding.
            activity.choiceText = activity.drillCursor.getString(7);
            if (!activity.choiceText.equals("x")) {
                StringBuilder sb = new StringBuilder("On-yomi:       ");
                // The label and column 7 go to appendColumn, whose result becomes the on-yomi
                // line. Column 8 is added after a comma only when it is not "x".
                activity.choiceText = TextFormatter.appendColumn(activity.drillCursor, 7, sb);
                activity.kstring = activity.drillCursor.getString(8);
                if (!activity.kstring.equals("x")) {
                    activity.choiceText = activity.choiceText + ",   " + activity.kstring;
                }
            } else {
                // With column 7 equal to "x", the panel shows the noonyomi string resource
                // instead.
                activity.choiceText = activity.getString(R.string.noonyomi);
            }

            activity.onPanel.setText(activity.choiceText);
            // Kun-yomi uses two panels: column 9 goes on kunPanel1 with its label, and column 10
            // goes on kunPanel2, indented under it. kunPanel2 is set to empty whenever it has
            // nothing to show, so text from an earlier card does not remain.
            activity.choiceText = activity.drillCursor.getString(9);
            activity.choiceText = activity.decodeText(activity.choiceText);
            if (!activity.choiceText.equals("x")) {
                activity.choiceText = "Kun-yomi:      " + activity.decodeText(activity.drillCursor.getString(9));
                activity.kunPanel1.setText(activity.choiceText);
                activity.kunString2 = activity.drillCursor.getString(10);
                activity.kunString2 = activity.decodeText(activity.kunString2);
                if (!activity.kunString2.equals("x")) {
                    activity.choiceText = "                         " + activity.kunString2;
                    activity.kunPanel2.setText(activity.choiceText);
                } else {
                    activity.kunPanel2.setText("");
                }
            } else {
                activity.choiceText = activity.getString(R.string.nokunyomi);
                activity.kunPanel1.setText(activity.choiceText);
                activity.kunPanel2.setText("");
            }

            // Each of the three increment panels pairs a top line with a bottom line: columns 11
            // and 14, 12 and 15, and 13 and 16. The first panel is always filled, while the second
            // and third are emptied when their top column decodes to "x".
            activity.choiceText = activity.decodeText(activity.drillCursor.getString(11)) + '\n' + activity.decodeText(activity.drillCursor.getString(14));
            activity.incrementPanel1.setText(activity.choiceText);
            if (!activity.decodeText(activity.drillCursor.getString(12)).equals("x")) {
                activity.choiceText = activity.decodeText(activity.drillCursor.getString(12)) + '\n' + activity.decodeText(activity.drillCursor.getString(15));
                activity.incrementPanel2.setText(activity.choiceText);
            } else {
                activity.incrementPanel2.setText("");
            }

            if (!activity.decodeText(activity.drillCursor.getString(13)).equals("x")) {
                activity.choiceText = activity.decodeText(activity.drillCursor.getString(13)) + '\n' + activity.decodeText(activity.drillCursor.getString(16));
                activity.incrementPanel3.setText(activity.choiceText);
            } else {
                activity.incrementPanel3.setText("");
            }

            // The main panel is swapped out for the info view, and action 5 swaps them back.
            activity.mPanelView.setVisibility(View.GONE);
            activity.infoView.setVisibility(View.VISIBLE);
            break;
        case 4:
            // Closes the screen, reporting RESULT_OK with an empty intent.
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            break;
        case 5:
            activity.mPanelView.setVisibility(View.VISIBLE);
            activity.infoView.setVisibility(View.GONE);
            break;
        case 6:
            activity.mPanelView.setVisibility(View.VISIBLE);
            activity.helpView.setVisibility(View.GONE);
            break;
        case 7:
            // Nothing happens until the drill has started. Then clickallow decides between
            // advancing and a red reminder to answer first.
            if (activity.drillStarted) {
                if (activity.clickallow) {
                    activity.nextDrillItem();
                    // "next" is shown while cards remain to be answered. Otherwise the label is
                    // cleared.
                    if (activity.answered < activity.totalCards) {
                        activity.promptText.setText(R.string.next);
                        activity.promptText.setTextColor(Color.BLUE);
                    } else {
                        activity.promptText.setText("");
                    }
                } else {
                    activity.promptText.setTextColor(Color.RED);
                    activity.promptText.setText(R.string.pleaseanswer);
                }
            }
            break;
        case 8:
            // stopDrill is set before the removal. dPref must hold a decimal integer; otherwise
            // parseInt throws NumberFormatException and removeFromRepeatList is never reached.
            activity.stopDrill = true;
            int cardId = Integer.parseInt(activity.dPref);
            // The removal is keyed by both the card id and the current orderMode.
            activity.databaseHelper.removeFromRepeatList(cardId, activity.appState.orderMode);
            Toast toast = Toast.makeText(activity, "The tested kanji (" + activity.kanjiString + ")\nhas been removed", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
            break;
        case 9:
            // Restarting is confirmed first: the yes button gets a KunTwoRepeatRestartListener
            // with action 0, and the no button gets one with action 1.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle("Asahi Kanji");
            builder.setMessage(R.string.restartdrill);
            builder.setIcon(R.drawable.icon);
            builder.setPositiveButton(R.string.yes, new KunTwoRepeatRestartListener(this, 0));
            builder.setNegativeButton(R.string.no, new KunTwoRepeatRestartListener(this, 1));
            builder.show();
            break;
        // Unlike action 7, this branch does not check drillStarted. After advancing, the prompt
        // colour is set to 0, which is fully transparent in ARGB, so the prompt is hidden without
        // changing its text.
        case 10:
            if (activity.clickallow) {
                activity.nextDrillItem();
                activity.promptText.setTextColor(0);
            } else {
                activity.promptText.setTextColor(Color.RED);
                // The red reminder tells two cases apart: no answer given yet, or an answer given
                // while clickallow is still false.
                if (!activity.answerGiven) {
                    activity.promptText.setText(R.string.pleaseanswer);
                } else {
                    activity.promptText.setText(R.string.findrightanswer);
                }
            }
            break;
        default:
            // Any action code without a case of its own answers the first slot, reading qmcpos[0]
            // and marking guessPanel1.
            activity.guessPanel1.showMarker = true;
            activity.aqm = activity.qmcpos[0];
            activity.drillCursor.moveToPosition(activity.aqm);
            activity.guessPanel1.circleMode = KunTwoRepeat.ansSequence(activity, activity.aqm);
            activity.guessPanel1.invalidate();
            break;
        }
    }
}
