package app.drill;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.OnOneRepeat;
import com.zalvito.asahikanji.jlpt.R;
import util.TextFormatter;

/**
 * Handles every button on the OnOneRepeat drill screen. The action code fixed at construction
 * picks the branch, and each branch returns without falling through.
 */
public final class OneRepeatClickListener implements View.OnClickListener {

    public final OnOneRepeat activity;
    public final int action;

    public OneRepeatClickListener(OnOneRepeat onOneRepeat, int action) {
        this.action = action;
        activity = onOneRepeat;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {

            // Actions 0, 1 and 2 answer with options two to four through optionSequence[1..3].
            // Option one is handled by the default branch.
            case 0:
                activity.action2.tapped = true;
                // correctAnswer is overwritten with the tapped option's row, so action 3 later
                // shows details for that option.
                activity.correctAnswer = activity.optionSequence[1];
                // The cursor is placed on the chosen row before recordAnswer is called with the
                // same position.
                activity.testCursor.moveToPosition(activity.correctAnswer);
                activity.action2.responseFlag = OnOneRepeat.recordAnswer(activity, activity.correctAnswer);
                // invalidate redraws the option so its tapped state and responseFlag become
                // visible.
                activity.action2.invalidate();
                return;

            case 1:
                activity.action3.tapped = true;
                activity.correctAnswer = activity.optionSequence[2];
                activity.testCursor.moveToPosition(activity.correctAnswer);
                activity.action3.responseFlag = OnOneRepeat.recordAnswer(activity, activity.correctAnswer);
                activity.action3.invalidate();
                return;

            case 2:
                activity.action4.tapped = true;
                activity.correctAnswer = activity.optionSequence[3];
                activity.testCursor.moveToPosition(activity.correctAnswer);
                activity.action4.responseFlag = OnOneRepeat.recordAnswer(activity, activity.correctAnswer);
                activity.action4.invalidate();
                return;

            case 3:
                // Shows the details of the selected kanji
                activity.testCursor.moveToPosition(activity.correctAnswer);
                // orderMode 1 titles the kanji from column 17 as JLPT. Any other value uses column
                // 2 as Jōyō.
                if (activity.app.orderMode == 1) {
                    activity.currentKanji = activity.testCursor.getString(17);
                    TextFormatter.setJoinedText(new StringBuilder("kanji  "), activity.currentKanji, " (JLPT)", activity.titleText, null);
                }
                else {
                    activity.currentKanji = activity.testCursor.getString(2);
                    TextFormatter.setJoinedText(new StringBuilder("kanji  "), activity.currentKanji, " (J\u014dy\u014d)", activity.titleText, null);
                }
                activity.kanjiTest.setText(activity.decryptText(activity.testCursor.getString(3)));
                activity.pK = activity.decryptText(activity.testCursor.getString(4));
                activity.pL = activity.decryptText(activity.testCursor.getString(5));
                activity.pM = activity.decryptText(activity.testCursor.getString(6));
                // Meaning lines from columns 4 to 6 are joined with newlines. Column 4 is always
                // shown, and "x" in column 5 or 6 drops that line; for "a", "x", "c" the text is
                // "a\nc".
                activity.decodedMeaning = activity.pK;
                if (!activity.pL.equals("x"))
                    activity.decodedMeaning = activity.pK + "\n" + activity.pL;
                if (!activity.pM.equals("x"))
                    activity.decodedMeaning = activity.decodedMeaning + "\n" + activity.pM;
                activity.meaningInfo.setText(activity.decodedMeaning);
                // decodedMeaning is reused as scratch for every view below, so after this case it
                // holds only the last text built. Column 7 is read here without decryptText, and
                // "x" means no on-yomi.
                activity.decodedMeaning = activity.testCursor.getString(7);
                if (!activity.decodedMeaning.equals("x")) {
                    // Column 8 is appended after ",   " only when it is not "x".
                    activity.decodedMeaning = TextFormatter.appendColumn(activity.testCursor, 7, new StringBuilder("On-yomi:       "));
                    activity.decodedReading = activity.testCursor.getString(8);
                    if (!activity.decodedReading.equals("x"))
                        activity.decodedMeaning = activity.decodedMeaning + ",   " + activity.decodedReading;
                }
                else
                    activity.decodedMeaning = activity.getString(R.string.noonyomi);
                activity.onYomiInfo.setText(activity.decodedMeaning);
                activity.decodedMeaning = activity.decryptText(activity.testCursor.getString(9));
                // Column 10 is looked at only when column 9 is present. Otherwise the first line
                // falls back to the nokunyomi text and the second line is cleared.
                if (!activity.decodedMeaning.equals("x")) {
                    activity.decodedMeaning = "Kun-yomi:      " + activity.decryptText(activity.testCursor.getString(9));
                    activity.kunYomi1Info.setText(activity.decodedMeaning);
                    activity.secondKunYomi = activity.decryptText(activity.testCursor.getString(10));
                    if (!activity.secondKunYomi.equals("x")) {
                        // The leading spaces line the second reading up under the first, after the
                        // label.
                        activity.decodedMeaning = "                         " + activity.secondKunYomi;
                        activity.kunYomi2Info.setText(activity.decodedMeaning);
                    }
                    else
                        activity.kunYomi2Info.setText("");
                }
                else {
                    activity.decodedMeaning = activity.getString(R.string.nokunyomi);
                    activity.kunYomi1Info.setText(activity.decodedMeaning);
                    activity.kunYomi2Info.setText("");
                }
                // Example one (columns 11 and 14) is always shown. Examples two and three pair
                // column 12 with 15 and column 13 with 16, and each is cleared when its first
                // column is "x".
                activity.decodedMeaning = activity.decryptText(activity.testCursor.getString(11))
                    + "\n" + activity.decryptText(activity.testCursor.getString(14));
                activity.exampleInfo1.setText(activity.decodedMeaning);
                if (!activity.decryptText(activity.testCursor.getString(12)).equals("x")) {
                    activity.decodedMeaning = activity.decryptText(activity.testCursor.getString(12))
                        + "\n" + activity.decryptText(activity.testCursor.getString(15));
                    activity.exampleInfo2.setText(activity.decodedMeaning);
                }
                else
                    activity.exampleInfo2.setText("");
                if (!activity.decryptText(activity.testCursor.getString(13)).equals("x")) {
                    activity.decodedMeaning = activity.decryptText(activity.testCursor.getString(13))
                        + "\n" + activity.decryptText(activity.testCursor.getString(16));
                    activity.exampleInfo3.setText(activity.decodedMeaning);
                }
                else
                    activity.exampleInfo3.setText("");
                // The layouts are swapped last, so the info panel appears only after every field
                // is filled.
                activity.mainLayout.setVisibility(View.GONE);
                activity.infoLayout.setVisibility(View.VISIBLE);
                return;

            case 4:
                Intent intent = new Intent();
                // -1 is Activity.RESULT_OK, and the returned Intent carries no extras.
                activity.setResult(-1, intent);
                activity.finish();
                return;

            case 5:
                activity.mainLayout.setVisibility(View.VISIBLE);
                activity.infoLayout.setVisibility(View.GONE);
                return;

            case 6:
                activity.mainLayout.setVisibility(View.VISIBLE);
                activity.helpLayout.setVisibility(View.GONE);
                return;

            case 7:
                // The else belongs to the inner testReady check, so this action does nothing while
                // isStarted is false.
                if (activity.isStarted)
                    if (activity.testReady) {
                        activity.showTest();
                        // Only a negative correctCount turns the prompt into a blue "next" label;
                        // otherwise the prompt is emptied.
                        if (activity.correctCount < 0) {
                            activity.exportMenu1.setText(R.string.next);
                            activity.exportMenu1.setTextColor(Color.BLUE);
                        }
                        else
                            activity.exportMenu1.setText("");
                    }
                    else {
                        // Opaque red text asks for an answer before moving on.
                        activity.exportMenu1.setTextColor(0xffff0000);
                        activity.exportMenu1.setText(R.string.pleaseanswer);
                    }
                return;

            // Unlike action 7, this skips the isStarted check. It hides the prompt by making its
            // color transparent instead of clearing the text.
            case 10:
                if (activity.testReady) {
                    activity.showTest();
                    activity.exportMenu1.setTextColor(Color.TRANSPARENT);
                }
                else {
                    activity.exportMenu1.setTextColor(0xffff0000);
                    // testRead chooses between asking for any answer and asking for the right one.
                    if (!activity.testRead)
                        activity.exportMenu1.setText(R.string.pleaseanswer);
                    else
                        activity.exportMenu1.setText(R.string.findrightanswer);
                }
                return;

            case 8:
                // useChange is set first and stays set even if parseInt below throws.
                activity.useChange = true;
                // currentSetID must hold a decimal integer, or Integer.parseInt throws
                // NumberFormatException.
                activity.drillDb.removeKanji(Integer.parseInt(activity.currentSetID), activity.app.orderMode);
                Toast toast = Toast.makeText(activity, "The tested kanji (" + activity.testedKanji + ")\nhas been removed", 0);
                // 17 is Gravity.CENTER, which puts the toast mid-screen. Duration 0 is
                // Toast.LENGTH_SHORT.
                toast.setGravity(17, 0, 0);
                toast.show();
                return;

            case 9:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Asahi Kanji");
                alertDialog.setMessage(R.string.restartdrill);
                alertDialog.setIcon(R.drawable.icon);
                // The restart listener's own action code decides the outcome, not the dialog's
                // button argument: 0 restarts and 1 cancels.
                alertDialog.setPositiveButton(R.string.yes, new OneRepeatRestartListener(this, 0));
                alertDialog.setNegativeButton(R.string.no, new OneRepeatRestartListener(this, 1));
                alertDialog.show();
                return;

            // Reached by option one and also by any action code not listed above, such as 11 or a
            // negative value.
            default:
                activity.action1.tapped = true;
                activity.correctAnswer = activity.optionSequence[0];
                activity.testCursor.moveToPosition(activity.correctAnswer);
                activity.action1.responseFlag = OnOneRepeat.recordAnswer(activity, activity.correctAnswer);
                activity.action1.invalidate();
                return;
        }
    }
}
