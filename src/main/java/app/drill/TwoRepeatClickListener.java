/*
 * Dispatches clicks in the two-repeat drill screen by the action code each listener is built with,
 * acting directly on OnTwoRepeat's public fields. Choice taps mark the tapped panel, store its
 * cursor row in spareCount and let OnTwoRepeat.checkAnswer set the panel's circleMode. The detail
 * action then reads that row's columns into the detail panel. Other codes advance, swap panels,
 * close with an OK result, remove the kanji from the repeat list, or ask to restart through
 * TwoRepeatRestartListener.
 */
package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.OnTwoRepeat;
import com.zalvito.asahikanji.jlpt.R;
import util.TextFormatter;

public final class TwoRepeatClickListener implements View.OnClickListener {

    public final OnTwoRepeat activity;
    /**
     * Code map: 0 to 2 pick choices two to four, 3 shows details, 4 closes, 5 and 6 leave the
     * detail and help panels, 7 and 10 advance, 8 removes and 9 asks to restart. Any other value
     * picks choice one.
     */
    public final int action;

    public TwoRepeatClickListener(OnTwoRepeat onTwoRepeat, int action) {
        this.action = action;
        activity = onTwoRepeat;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {

            case 0:
                // showMarker is set before invalidate, so the redraw draws the marker together
                // with the new circleMode.
                activity.choicePanel2.showMarker = true;
                // spareCount is overwritten with the tapped option's row, so action 3 later shows
                // details for that option.
                activity.spareCount = activity.choiceOrder[1];
                // Moving the cursor first keeps it on the row checkAnswer is given. For example,
                // choiceOrder[3] = 5 sends a tap on the fourth panel to row 5.
                activity.cursor.moveToPosition(activity.spareCount);
                activity.choicePanel2.circleMode = OnTwoRepeat.checkAnswer(activity, activity.spareCount);
                activity.choicePanel2.invalidate();
                return;

            case 1:
                activity.choicePanel3.showMarker = true;
                activity.spareCount = activity.choiceOrder[2];
                activity.cursor.moveToPosition(activity.spareCount);
                activity.choicePanel3.circleMode = OnTwoRepeat.checkAnswer(activity, activity.spareCount);
                activity.choicePanel3.invalidate();
                return;

            case 2:
                activity.choicePanel4.showMarker = true;
                activity.spareCount = activity.choiceOrder[3];
                activity.cursor.moveToPosition(activity.spareCount);
                activity.choicePanel4.circleMode = OnTwoRepeat.checkAnswer(activity, activity.spareCount);
                activity.choicePanel4.invalidate();
                return;

            case 3:
                // Shows the details of the selected kanji
                activity.cursor.moveToPosition(activity.spareCount);
                // orderMode 1 labels the kanji with column 17 and a JLPT suffix; every other value
                // uses column 2 with a Jōyō suffix. initialValue keeps that label value
                // afterwards.
                if (activity.app.orderMode == 1) {
                    activity.initialValue = activity.cursor.getString(17);
                    TextFormatter.setJoinedText(new StringBuilder("kanji  "), activity.initialValue, " (JLPT)", activity.infoView, null);
                }
                else {
                    activity.initialValue = activity.cursor.getString(2);
                    TextFormatter.setJoinedText(new StringBuilder("kanji  "), activity.initialValue, " (J\u014dy\u014d)", activity.infoView, null);
                }
                // Columns 3 to 6 go through decrypt. Columns 4 to 6 are stacked in mnView,
                // skipping any that equal "x", so 4 set, 5 "x" and 6 set gives two lines.
                activity.fkView.setText(activity.decrypt(activity.cursor.getString(3)));
                activity.extraText = activity.decrypt(activity.cursor.getString(4));
                activity.otherText = activity.decrypt(activity.cursor.getString(5));
                activity.spareText = activity.decrypt(activity.cursor.getString(6));
                activity.displayText = activity.extraText;
                if (!activity.otherText.equals("x"))
                    activity.displayText = activity.extraText + "\n" + activity.otherText;
                if (!activity.spareText.equals("x"))
                    activity.displayText = activity.displayText + "\n" + activity.spareText;
                activity.mnView.setText(activity.displayText);
                // displayText is reused as scratch for each view. Column 7 is tested raw, and "x"
                // there selects the no-on-yomi text.
                activity.displayText = activity.cursor.getString(7);
                if (!activity.displayText.equals("x")) {
                    // appendColumn starts the line from column 7. Column 8, read without decrypt,
                    // follows after a comma unless it is "x".
                    activity.displayText = TextFormatter.appendColumn(activity.cursor, 7, new StringBuilder("On-yomi:       "));
                    activity.currentExample = activity.cursor.getString(8);
                    if (!activity.currentExample.equals("x"))
                        activity.displayText = activity.displayText + ",   " + activity.currentExample;
                }
                else
                    activity.displayText = activity.getString(R.string.noonyomi);
                activity.onView.setText(activity.displayText);
                // Column 9 is decrypted for the test and again for display. kunView2 is set on
                // every path, to column 10 or to empty, so text from an earlier kanji never stays.
                activity.displayText = activity.decrypt(activity.cursor.getString(9));
                if (!activity.displayText.equals("x")) {
                    activity.displayText = "Kun-yomi:      " + activity.decrypt(activity.cursor.getString(9));
                    activity.kunView1.setText(activity.displayText);
                    activity.auxText = activity.decrypt(activity.cursor.getString(10));
                    if (!activity.auxText.equals("x")) {
                        activity.displayText = "                         " + activity.auxText;
                        activity.kunView2.setText(activity.displayText);
                    }
                    else
                        activity.kunView2.setText("");
                }
                else {
                    activity.displayText = activity.getString(R.string.nokunyomi);
                    activity.kunView1.setText(activity.displayText);
                    activity.kunView2.setText("");
                }
                // The example pairs are columns 11/14, 12/15 and 13/16. The first pair is always
                // shown; the others appear only when their first column is not "x", and their
                // views are emptied otherwise.
                activity.displayText = activity.decrypt(activity.cursor.getString(11))
                    + "\n" + activity.decrypt(activity.cursor.getString(14));
                activity.exView1.setText(activity.displayText);
                if (!activity.decrypt(activity.cursor.getString(12)).equals("x")) {
                    activity.displayText = activity.decrypt(activity.cursor.getString(12))
                        + "\n" + activity.decrypt(activity.cursor.getString(15));
                    activity.exView2.setText(activity.displayText);
                }
                else
                    activity.exView2.setText("");
                if (!activity.decrypt(activity.cursor.getString(13)).equals("x")) {
                    activity.displayText = activity.decrypt(activity.cursor.getString(13))
                        + "\n" + activity.decrypt(activity.cursor.getString(16));
                    activity.exView3.setText(activity.displayText);
                }
                else
                    activity.exView3.setText("");
                // Panels swap only after all detail views are filled; action 5 swaps them back.
                activity.mainPanel.setVisibility(View.GONE);
                activity.detailPanel.setVisibility(View.VISIBLE);
                return;

            case 4:
                Intent intent = new Intent();
                // -1 is Activity.RESULT_OK, returned with an empty Intent.
                activity.setResult(-1, intent);
                activity.finish();
                return;

            case 5:
                activity.mainPanel.setVisibility(View.VISIBLE);
                activity.detailPanel.setVisibility(View.GONE);
                return;

            case 6:
                activity.mainPanel.setVisibility(View.VISIBLE);
                activity.helpPanel.setVisibility(View.GONE);
                return;

            case 7:
                // The else pairs with the awaitingAnswer check, so nothing happens while canReview
                // is false.
                if (activity.canReview)
                    if (activity.awaitingAnswer) {
                        // nextQuestion runs first, so answeredCount is compared to setSize after
                        // that call has acted. A blue next label shows while cards remain;
                        // otherwise the prompt is emptied.
                        activity.nextQuestion();
                        // While cards of the set are left the prompt becomes a blue "next" label;
                        // otherwise the prompt is emptied.
                        if (activity.answeredCount < activity.setSize) {
                            activity.promptView.setText(R.string.next);
                            activity.promptView.setTextColor(Color.BLUE);
                        }
                        else
                            activity.promptView.setText("");
                    }
                    else {
                        activity.promptView.setTextColor(0xffff0000);
                        activity.promptView.setText(R.string.pleaseanswer);
                    }
                return;

            case 10:
                // Unlike action 7, this does not test canReview. On success the prompt is hidden
                // by a transparent color while its text stays.
                if (activity.awaitingAnswer) {
                    activity.nextQuestion();
                    activity.promptView.setTextColor(Color.TRANSPARENT);
                }
                else {
                    activity.promptView.setTextColor(0xffff0000);
                    // answered picks the wording: asking for any answer when false, for the right
                    // answer when true.
                    if (!activity.answered)
                        activity.promptView.setText(R.string.pleaseanswer);
                    else
                        activity.promptView.setText(R.string.findrightanswer);
                }
                return;

            case 8:
                // restartPending is set first, so it stays true even if parseInt throws
                // NumberFormatException on a currentBox that is not a decimal integer.
                activity.restartPending = true;
                activity.database.removeFromRepeatList(Integer.parseInt(activity.currentBox), activity.app.orderMode);
                // The toast names questionText. Duration 0 is Toast.LENGTH_SHORT and gravity 17 is
                // Gravity.CENTER.
                Toast toast = Toast.makeText(activity, "The tested kanji (" + activity.questionText + ")\nhas been removed", 0);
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
                alertDialog.setPositiveButton(R.string.yes, new TwoRepeatRestartListener(this, 0));
                alertDialog.setNegativeButton(R.string.no, new TwoRepeatRestartListener(this, 1));
                alertDialog.show();
                return;

            default:
                // Choice one follows the same steps as cases 0 to 2, with its row taken from
                // choiceOrder[0].
                activity.choicePanel1.showMarker = true;
                activity.spareCount = activity.choiceOrder[0];
                activity.cursor.moveToPosition(activity.spareCount);
                activity.choicePanel1.circleMode = OnTwoRepeat.checkAnswer(activity, activity.spareCount);
                activity.choicePanel1.invalidate();
                return;
        }
    }
}
