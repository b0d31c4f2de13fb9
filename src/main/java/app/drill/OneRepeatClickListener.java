/*
 * Dispatches clicks in the one-repeat drill screen, with the action code fixed per button deciding
 * what a tap does; every branch reads and writes OnOneRepeat's public fields directly. Option taps
 * mark the tapped panel, store its cursor row in spareCounter and let OnOneRepeat.recordAnswer set
 * that panel's circleMode. The detail action then reads that same row's columns into the answer
 * panel. Other codes advance to the next question, swap the main, answer and help panels, close
 * with an OK result, remove the current kanji from the repeat list, or open a restart dialog whose
 * buttons go to OneRepeatRestartListener.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.OnOneRepeat;
import com.zalvito.asahikanji.jlpt.R;
import util.TextFormatter;

public final class OneRepeatClickListener implements View.OnClickListener {

    public final OnOneRepeat activity;
    /**
     * Code map: 0 to 2 pick options two to four, 3 shows details, 4 closes, 5 and 6 leave the
     * answer and help panels, 7 and 10 advance, 8 removes and 9 asks to restart. Any other value
     * picks option one through the default branch.
     */
    public final int action;

    public OneRepeatClickListener(OnOneRepeat onOneRepeat, int action) {
        this.action = action;
        activity = onOneRepeat;
    }

    /**
     * Every branch ends in return, so exactly one action runs per tap and no case falls through.
     */
    @Override
    public final void onClick(View view) {

        switch (action) {

            // Actions 0, 1 and 2 answer with options two to four through optionOrder[1..3].
            // Option one is handled by the default branch.
            case 0:
                // showMarker is set before circleMode and invalidate, so the redraw that
                // invalidate schedules sees both the marker and the new result.
                activity.optionPanel2.showMarker = true;
                // spareCounter is overwritten with the tapped option's row, so action 3 later
                // shows details for that option.
                activity.spareCounter = activity.optionOrder[1];
                // The cursor is moved before recordAnswer, so it already sits on the row
                // recordAnswer is given. For example, optionOrder[1] = 7 sends a tap on the second
                // panel to row 7.
                activity.cardCursor.moveToPosition(activity.spareCounter);
                // The value recordAnswer returns is stored as the panel's circleMode for the next
                // draw.
                activity.optionPanel2.circleMode = OnOneRepeat.recordAnswer(activity, activity.spareCounter);
                activity.optionPanel2.invalidate();
                return;

            case 1:
                activity.optionPanel3.showMarker = true;
                activity.spareCounter = activity.optionOrder[2];
                activity.cardCursor.moveToPosition(activity.spareCounter);
                activity.optionPanel3.circleMode = OnOneRepeat.recordAnswer(activity, activity.spareCounter);
                activity.optionPanel3.invalidate();
                return;

            case 2:
                activity.optionPanel4.showMarker = true;
                activity.spareCounter = activity.optionOrder[3];
                activity.cardCursor.moveToPosition(activity.spareCounter);
                activity.optionPanel4.circleMode = OnOneRepeat.recordAnswer(activity, activity.spareCounter);
                activity.optionPanel4.invalidate();
                return;

            case 3:
                // Shows the details of the selected kanji
                activity.cardCursor.moveToPosition(activity.spareCounter);
                // orderMode 1 labels the kanji with column 17 and a JLPT suffix; any other value,
                // including 0, uses column 2 with a Jōyō suffix. Prefix, value and suffix are
                // handed to TextFormatter.setJoinedText for infoView.
                if (activity.app.orderMode == 1) {
                    // defaultScore is overwritten here, so afterwards it holds the label value of
                    // the last row shown in detail.
                    activity.defaultScore = activity.cardCursor.getString(17);
                    TextFormatter.setJoinedText(new StringBuilder("kanji  "), activity.defaultScore, " (JLPT)", activity.infoView, null);
                }
                else {
                    activity.defaultScore = activity.cardCursor.getString(2);
                    TextFormatter.setJoinedText(new StringBuilder("kanji  "), activity.defaultScore, " (J\u014dy\u014d)", activity.infoView, null);
                }
                // Columns 3 to 6 pass through decryptText. Column 3 goes straight to fkPanelView,
                // and the other three are stacked into mnPanelView.
                activity.fkPanelView.setText(activity.decryptText(activity.cardCursor.getString(3)));
                activity.questionOption = activity.decryptText(activity.cardCursor.getString(4));
                activity.lastAnswer = activity.decryptText(activity.cardCursor.getString(5));
                activity.lastPrompt = activity.decryptText(activity.cardCursor.getString(6));
                activity.questionText = activity.questionOption;
                // A line is added only when its column is not "x". With columns 5 and 6 both "x"
                // the panel shows column 4 alone; with only column 6 set it shows column 4, a
                // newline, then column 6.
                if (!activity.lastAnswer.equals("x"))
                    activity.questionText = activity.questionOption + "\n" + activity.lastAnswer;
                if (!activity.lastPrompt.equals("x"))
                    activity.questionText = activity.questionText + "\n" + activity.lastPrompt;
                activity.mnPanelView.setText(activity.questionText);
                // questionText is reused as scratch for every view below, so after this case it
                // holds only the last text built. Column 7 is read here without decryptText, and
                // "x" means no on-yomi.
                activity.questionText = activity.cardCursor.getString(7);
                if (!activity.questionText.equals("x")) {
                    // appendColumn builds the on-yomi line from column 7 after the label. Column
                    // 8, also read without decryptText, follows after a comma unless it is "x".
                    activity.questionText = TextFormatter.appendColumn(activity.cardCursor, 7, new StringBuilder("On-yomi:       "));
                    activity.readingText = activity.cardCursor.getString(8);
                    if (!activity.readingText.equals("x"))
                        activity.questionText = activity.questionText + ",   " + activity.readingText;
                }
                else
                    activity.questionText = activity.getString(R.string.noonyomi);
                activity.onPanelView.setText(activity.questionText);
                // Column 9 is decrypted once for the "x" test and again for the text shown.
                // kunPanelView2 is set on every path, to column 10 or to empty, so no text from an
                // earlier kanji stays.
                activity.questionText = activity.decryptText(activity.cardCursor.getString(9));
                if (!activity.questionText.equals("x")) {
                    activity.questionText = "Kun-yomi:      " + activity.decryptText(activity.cardCursor.getString(9));
                    activity.kunPanelView1.setText(activity.questionText);
                    activity.lastHint = activity.decryptText(activity.cardCursor.getString(10));
                    if (!activity.lastHint.equals("x")) {
                        activity.questionText = "                         " + activity.lastHint;
                        activity.kunPanelView2.setText(activity.questionText);
                    }
                    else
                        activity.kunPanelView2.setText("");
                }
                else {
                    activity.questionText = activity.getString(R.string.nokunyomi);
                    activity.kunPanelView1.setText(activity.questionText);
                    activity.kunPanelView2.setText("");
                }
                // Examples come in pairs shown as two lines: 11 with 14, 12 with 15, 13 with 16.
                // The first pair is shown even when a column holds "x"; the other two appear only
                // when their first column is not "x", and their views are emptied otherwise.
                activity.questionText = activity.decryptText(activity.cardCursor.getString(11))
                    + "\n" + activity.decryptText(activity.cardCursor.getString(14));
                activity.exPanelView1.setText(activity.questionText);
                if (!activity.decryptText(activity.cardCursor.getString(12)).equals("x")) {
                    activity.questionText = activity.decryptText(activity.cardCursor.getString(12))
                        + "\n" + activity.decryptText(activity.cardCursor.getString(15));
                    activity.exPanelView2.setText(activity.questionText);
                }
                else
                    activity.exPanelView2.setText("");
                if (!activity.decryptText(activity.cardCursor.getString(13)).equals("x")) {
                    activity.questionText = activity.decryptText(activity.cardCursor.getString(13))
                        + "\n" + activity.decryptText(activity.cardCursor.getString(16));
                    activity.exPanelView3.setText(activity.questionText);
                }
                else
                    activity.exPanelView3.setText("");
                // Panels swap only after every detail view is filled; action 5 swaps them back.
                activity.mainPanel.setVisibility(View.GONE);
                activity.answerPanel.setVisibility(View.VISIBLE);
                return;

            case 4:
                Intent intent = new Intent();
                // -1 is Activity.RESULT_OK, returned with an Intent that carries no extras.
                activity.setResult(-1, intent);
                activity.finish();
                return;

            case 5:
                activity.mainPanel.setVisibility(View.VISIBLE);
                activity.answerPanel.setVisibility(View.GONE);
                return;

            case 6:
                activity.mainPanel.setVisibility(View.VISIBLE);
                activity.helpPanel.setVisibility(View.GONE);
                return;

            case 7:
                // The else belongs to the inner readyForAnswer check, so this action does nothing while
                // sessionActive is false.
                if (activity.sessionActive)
                    if (activity.readyForAnswer) {
                        // showNextQuestion runs first, so answeredCount is compared to totalCount
                        // as it stands after that call.
                        activity.showNextQuestion();
                        // While cards of the set are left the prompt becomes a blue "next" label;
                        // otherwise the prompt is emptied.
                        if (activity.answeredCount < activity.totalCount) {
                            activity.nextPromptView.setText(R.string.next);
                            activity.nextPromptView.setTextColor(Color.BLUE);
                        }
                        else
                            activity.nextPromptView.setText("");
                    }
                    else {
                        // 0xffff0000 is opaque red in ARGB, used for the warning text.
                        activity.nextPromptView.setTextColor(0xffff0000);
                        activity.nextPromptView.setText(R.string.pleaseanswer);
                    }
                return;

            // Unlike action 7, this skips the sessionActive check. It hides the prompt by making its
            // color transparent instead of clearing the text.
            case 10:
                if (activity.readyForAnswer) {
                    activity.showNextQuestion();
                    // Transparent text stays in the view, so the prompt keeps its size and layout
                    // while hidden.
                    activity.nextPromptView.setTextColor(Color.TRANSPARENT);
                }
                else {
                    activity.nextPromptView.setTextColor(0xffff0000);
                    // answerShown chooses between asking for any answer and asking for the right one.
                    if (!activity.answerShown)
                        activity.nextPromptView.setText(R.string.pleaseanswer);
                    else
                        activity.nextPromptView.setText(R.string.findrightanswer);
                }
                return;

            case 8:
                // restartPending is set before the removal, so it is already true even if parseInt
                // throws.
                activity.restartPending = true;
                // setIndexText must hold a decimal integer, or Integer.parseInt throws
                // NumberFormatException.
                activity.dbHelper.removeFromRepeatList(Integer.parseInt(activity.setIndexText), activity.app.orderMode);
                // The message names decodedMeaning. Duration 0 is Toast.LENGTH_SHORT.
                Toast toast = Toast.makeText(activity, "The tested kanji (" + activity.decodedMeaning + ")\nhas been removed", 0);
                // Gravity 17 is Gravity.CENTER, with zero offsets, placing the toast mid-screen.
                toast.setGravity(17, 0, 0);
                toast.show();
                return;

            case 9:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Asahi Kanji");
                alertDialog.setMessage(R.string.restartdrill);
                alertDialog.setIcon(R.drawable.icon);
                // Yes builds the restart listener with code 0, which restarts the session; no uses
                // code 1, which only shows a toast.
                alertDialog.setPositiveButton(R.string.yes, new OneRepeatRestartListener(this, 0));
                alertDialog.setNegativeButton(R.string.no, new OneRepeatRestartListener(this, 1));
                alertDialog.show();
                return;

            default:
                // Option one follows the same steps as cases 0 to 2, with its row taken from
                // optionOrder[0].
                activity.optionPanel1.showMarker = true;
                activity.spareCounter = activity.optionOrder[0];
                activity.cardCursor.moveToPosition(activity.spareCounter);
                activity.optionPanel1.circleMode = OnOneRepeat.recordAnswer(activity, activity.spareCounter);
                activity.optionPanel1.invalidate();
                return;
        }
    }
}
