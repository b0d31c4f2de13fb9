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
 * Same action layout as the radical drill: 0–2 and the default branch are choices, and 3–10 handle
 * details, panels, navigation, exclusion and restart.
 */
public final class KunTwoRepeatClickListener implements View.OnClickListener {
    public final KunTwoRepeat activity;
    public final int action;

    public KunTwoRepeatClickListener(KunTwoRepeat activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
        case 0:
            activity.choicePanel2.selected = true;
            // optionIndices maps the slot to a cursor row, and spareCounter keeps it for the
            // details view in action 3.
            activity.spareCounter = activity.optionIndices[1];
            activity.cardCursor.moveToPosition(activity.spareCounter);
            activity.choicePanel2.text = KunTwoRepeat.handleAnswer(activity, activity.spareCounter);
            activity.choicePanel2.invalidate();
            break;
        case 1:
            activity.choicePanel3.selected = true;
            activity.spareCounter = activity.optionIndices[2];
            activity.cardCursor.moveToPosition(activity.spareCounter);
            activity.choicePanel3.text = KunTwoRepeat.handleAnswer(activity, activity.spareCounter);
            activity.choicePanel3.invalidate();
            break;
        case 2:
            activity.choicePanel4.selected = true;
            activity.spareCounter = activity.optionIndices[3];
            activity.cardCursor.moveToPosition(activity.spareCounter);
            activity.choicePanel4.text = KunTwoRepeat.handleAnswer(activity, activity.spareCounter);
            activity.choicePanel4.invalidate();
            break;
        case 3:
            activity.cardCursor.moveToPosition(activity.spareCounter);
            // In JLPT mode (1) the kanji reference comes from column 17. Otherwise it comes from
            // column 2 with a Jōyō label.
            if (activity.app.jlptMode == 1) {
                activity.defaultValue = activity.cardCursor.getString(17);
                TextFormatter.setLabeledText(new StringBuilder("kanji  "), activity.defaultValue, " (JLPT)", activity.infoText, null);
            } else {
                activity.defaultValue = activity.cardCursor.getString(2);
                TextFormatter.setLabeledText(new StringBuilder("kanji  "), activity.defaultValue, " (J\u014dy\u014d)", activity.infoText, null);
            }

            String text = activity.decodeText(activity.cardCursor.getString(3));
            activity.fkPanelText.setText(text);
            activity.spareText1 = activity.cardCursor.getString(4);
            activity.spareText1 = activity.decodeText(activity.spareText1);
            activity.spareText2 = activity.cardCursor.getString(5);
            activity.spareText2 = activity.decodeText(activity.spareText2);
            activity.spareText3 = activity.cardCursor.getString(6);
            activity.spareText3 = activity.decodeText(activity.spareText3);
            // Column 4 is always shown, and columns 5 and 6 are appended on new lines unless they
            // decode to "x". For example, "a", "x", "c" gives "a\nc".
            activity.optionText = activity.spareText1;
            if (!activity.spareText2.equals("x")) {
                activity.optionText = activity.spareText1 + '\n' + activity.spareText2;
            }

            if (!activity.spareText3.equals("x")) {
                activity.optionText = activity.optionText + '\n' + activity.spareText3;
            }

            activity.mnPanelText.setText(activity.optionText);
            activity.optionText = activity.cardCursor.getString(7);
            // The raw column 7 is tested, while TextFormatter builds the line. Column 8 is
            // appended as read, without decoding.
            if (!activity.optionText.equals("x")) {
                StringBuilder sb = new StringBuilder("On-yomi:       ");
                activity.optionText = TextFormatter.appendColumn(activity.cardCursor, 7, sb);
                activity.spareText4 = activity.cardCursor.getString(8);
                if (!activity.spareText4.equals("x")) {
                    activity.optionText = activity.optionText + ",   " + activity.spareText4;
                }
            } else {
                activity.optionText = activity.getString(R.string.noonyomi);
            }

            activity.onPanelText.setText(activity.optionText);
            activity.optionText = activity.cardCursor.getString(9);
            activity.optionText = activity.decodeText(activity.optionText);
            // Column 9 is decoded once for the test and again for display.
            if (!activity.optionText.equals("x")) {
                activity.optionText = "Kun-yomi:      " + activity.decodeText(activity.cardCursor.getString(9));
                activity.kunPanelText1.setText(activity.optionText);
                activity.optionReading = activity.cardCursor.getString(10);
                activity.optionReading = activity.decodeText(activity.optionReading);
                if (!activity.optionReading.equals("x")) {
                    // Leading spaces line the second reading up under the value after the
                    // "Kun-yomi:" label.
                    activity.optionText = "                         " + activity.optionReading;
                    activity.kunPanelText2.setText(activity.optionText);
                } else {
                    activity.kunPanelText2.setText("");
                }
            } else {
                activity.optionText = activity.getString(R.string.nokunyomi);
                activity.kunPanelText1.setText(activity.optionText);
                activity.kunPanelText2.setText("");
            }

            // Example columns pair up as 11/14, 12/15 and 13/16. The first pair is always shown,
            // and the others only when their first column is not "x".
            activity.optionText = activity.decodeText(activity.cardCursor.getString(11)) + '\n' + activity.decodeText(activity.cardCursor.getString(14));
            activity.exPanelText1.setText(activity.optionText);
            if (!activity.decodeText(activity.cardCursor.getString(12)).equals("x")) {
                activity.optionText = activity.decodeText(activity.cardCursor.getString(12)) + '\n' + activity.decodeText(activity.cardCursor.getString(15));
                activity.exPanelText2.setText(activity.optionText);
            } else {
                activity.exPanelText2.setText("");
            }

            if (!activity.decodeText(activity.cardCursor.getString(13)).equals("x")) {
                activity.optionText = activity.decodeText(activity.cardCursor.getString(13)) + '\n' + activity.decodeText(activity.cardCursor.getString(16));
                activity.exPanelText3.setText(activity.optionText);
            } else {
                activity.exPanelText3.setText("");
            }

            activity.viewMain.setVisibility(View.GONE);
            activity.viewInfo.setVisibility(View.VISIBLE);
            break;
        case 4:
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            break;
        case 5:
            activity.viewMain.setVisibility(View.VISIBLE);
            activity.viewInfo.setVisibility(View.GONE);
            break;
        case 6:
            activity.viewMain.setVisibility(View.VISIBLE);
            activity.viewHelp.setVisibility(View.GONE);
            break;
        case 7:
            if (activity.inProgress) {
                if (activity.canAnswer) {
                    activity.showNextQuestion();
                    // "next" is shown only when answeredCount is negative. Otherwise the label is
                    // cleared.
                    if (activity.answeredCount < 0) {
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
            // Flags the drill for a reset before the card is excluded for the current JLPT mode.
            activity.needsReset = true;
            // modeCode must hold an integer, otherwise parseInt throws NumberFormatException.
            int cardId = Integer.parseInt(activity.modeCode);
            activity.dbHelper.excludeCard(cardId, activity.app.jlptMode);
            Toast toast = Toast.makeText(activity, "The tested kanji (" + activity.kanjiText + ")\nhas been removed", Toast.LENGTH_SHORT);
            // Gravity 17 centres the toast on screen.
            toast.setGravity(17, 0, 0);
            toast.show();
            break;
        case 9:
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle("Asahi Kanji");
            builder.setMessage(R.string.restartdrill);
            builder.setIcon(R.drawable.icon);
            // "yes" passes action 0 to restart, and "no" passes action 1 to cancel.
            builder.setPositiveButton(R.string.yes, new KunTwoRepeatRestartListener(this, 0));
            builder.setNegativeButton(R.string.no, new KunTwoRepeatRestartListener(this, 1));
            builder.show();
            break;
        case 10:
            if (activity.canAnswer) {
                activity.showNextQuestion();
                // Colour 0 is transparent, so the prompt is hidden without clearing its text.
                activity.promptText.setTextColor(0);
            } else {
                activity.promptText.setTextColor(Color.RED);
                if (!activity.answered) {
                    activity.promptText.setText(R.string.pleaseanswer);
                } else {
                    activity.promptText.setText(R.string.findrightanswer);
                }
            }
            break;
        default:
            activity.choicePanel1.selected = true;
            activity.spareCounter = activity.optionIndices[0];
            activity.cardCursor.moveToPosition(activity.spareCounter);
            activity.choicePanel1.text = KunTwoRepeat.handleAnswer(activity, activity.spareCounter);
            activity.choicePanel1.invalidate();
            break;
        }
    }
}
