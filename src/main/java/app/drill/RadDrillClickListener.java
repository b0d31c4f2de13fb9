/*
 * Handles every click on the RadDrillRadMn1 drill screen, choosing the branch from the action code
 * fixed at construction. The branches cover the four answer panels, a details view for the last
 * chosen radical row, switching between the main, detail and info layouts, closing the screen,
 * advancing to the next question, and a restart prompt. Branches share state through the
 * activity's public fields, chiefly questionIndex, which the panel taps set and the details branch
 * reads. The restart prompt passes its buttons to RadDrillRestartListener, with this listener as
 * host.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadDrillRadMn1;

public final class RadDrillClickListener implements View.OnClickListener {
    public final RadDrillRadMn1 activity;
    /**
     * Codes 0 to 2 answer panels two to four, and 3 to 10 are the other buttons. Any other code
     * answers panel one.
     */
    public final int action;

    public RadDrillClickListener(RadDrillRadMn1 activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
        case 0:
            // handleAnswer's result for the chosen row is kept as the panel's circleMode, and
            // invalidate() redraws the panel with its marker on.
            activity.panel2.showMarker = true;
            // optionPositions maps the displayed slot to a cursor row. questionIndex keeps that row so
            // that action 3 can show details for the last choice.
            activity.questionIndex = activity.optionPositions[1];
            activity.radicalCursor.moveToPosition(activity.questionIndex);
            activity.panel2.circleMode = RadDrillRadMn1.handleAnswer(activity, activity.questionIndex);
            activity.panel2.invalidate();
            break;
        // Cases 1 and 2 do the same for the third and fourth panel; for example, action 2 reads
        // optionPositions[3] and marks panel4.
        case 1:
            activity.panel3.showMarker = true;
            activity.questionIndex = activity.optionPositions[2];
            activity.radicalCursor.moveToPosition(activity.questionIndex);
            activity.panel3.circleMode = RadDrillRadMn1.handleAnswer(activity, activity.questionIndex);
            activity.panel3.invalidate();
            break;
        case 2:
            activity.panel4.showMarker = true;
            activity.questionIndex = activity.optionPositions[3];
            activity.radicalCursor.moveToPosition(activity.questionIndex);
            activity.panel4.circleMode = RadDrillRadMn1.handleAnswer(activity, activity.questionIndex);
            activity.panel4.invalidate();
            break;
        case 3:
            // Every column read below comes from the cursor's current row, so the cursor is moved
            // back to questionIndex first. Column 0 is kept in previousId and appended to the
            // radorelem label.
            activity.radicalCursor.moveToPosition(activity.questionIndex);
            activity.previousId = activity.radicalCursor.getString(0);
            activity.infoText.setText(activity.getString(R.string.radorelem) + activity.previousId, null);
            String text = activity.radicalCursor.getString(1);
            activity.fkPanel.setText(text);
            // When column 7 decodes to "x", a grey 18sp placeholder from the novariant string is
            // shown in place of the black variant text.
            text = activity.decodeString(activity.radicalCursor.getString(7));
            if (!text.equals("x")) {
                activity.variantsText.setTextColor(Color.BLACK);
                // Text size follows SsizeFlag: the three values tablet, sw600dp and sw720dp get
                // 120sp, and every other value gets 84sp.
                if (!activity.SsizeFlag.equals("tablet") && !activity.SsizeFlag.equals("sw600dp") && !activity.SsizeFlag.equals("sw720dp")) {
                    activity.variantsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 84.0F);
                } else {
                    activity.variantsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120.0F);
                }

                activity.variantsText.setText(text);
            } else {
                activity.variantsText.setTextColor(0xFFBBBBBB);
                activity.variantsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                activity.variantsText.setText(activity.getString(R.string.novariant));
            }

            // Columns 1 and 2 are shown as stored, while 8, 9 and 10 pass through decodeString.
            // Columns 8 and 9 are also kept in drillTime and currentDrillTime and shown as two
            // lines.
            text = activity.radicalCursor.getString(2);
            activity.meaningText.setText(text);
            activity.drillTime = activity.decodeString(activity.radicalCursor.getString(8));
            activity.currentDrillTime = activity.decodeString(activity.radicalCursor.getString(9));
            text = activity.drillTime + '\n' + activity.currentDrillTime;
            activity.nameText.setText(text);
            text = activity.decodeString(activity.radicalCursor.getString(10));
            activity.exampleText.setText(text);
            // The main layout is hidden and the details are shown; action 6 reverses this.
            activity.mainLayout.setVisibility(View.GONE);
            activity.detailLayout.setVisibility(View.VISIBLE);
            break;
        case 4:
            // Closes the screen with RESULT_OK and an empty intent.
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            break;
        case 5:
            // Action 5 hides both the main and detail layouts to show the info layout, and action
            // 7 brings the main layout back.
            activity.mainLayout.setVisibility(View.GONE);
            activity.detailLayout.setVisibility(View.GONE);
            activity.infoLayout.setVisibility(View.VISIBLE);
            break;
        case 6:
            activity.mainLayout.setVisibility(View.VISIBLE);
            activity.detailLayout.setVisibility(View.GONE);
            break;
        case 7:
            activity.mainLayout.setVisibility(View.VISIBLE);
            activity.infoLayout.setVisibility(View.GONE);
            break;
        case 8:
            // This only acts while the drill runs, and ready decides between advancing and a red
            // reminder. After advancing, the label reads next in blue while remaining is above 0,
            // and it is emptied at 0 or below.
            if (activity.drillRunning) {
                if (activity.ready) {
                    activity.showNextQuestion();
                    if (activity.remaining > 0) {
                        activity.nextText.setText(R.string.next);
                        activity.nextText.setTextColor(Color.BLUE);
                    } else {
                        activity.nextText.setText("");
                    }
                } else {
                    activity.nextText.setTextColor(Color.RED);
                    activity.nextText.setText(R.string.pleaseanswer);
                }
            }
            break;
        case 9:
            // Restarting is confirmed first: yes gets RadDrillRestartListener action 0, and no
            // gets action 1.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.radmenu);
            builder.setMessage(R.string.restartdrill);
            builder.setIcon(R.drawable.icon);
            builder.setPositiveButton(R.string.yes, new RadDrillRestartListener(this, 0));
            builder.setNegativeButton(R.string.no, new RadDrillRestartListener(this, 1));
            builder.show();
            break;
        // Like action 8, but without the drillRunning check. Setting the colour to 0, which is
        // fully transparent in ARGB, hides the label after advancing. When not ready, the red
        // reminder depends on whether an answer was already given.
        case 10:
            if (activity.ready) {
                activity.showNextQuestion();
                activity.nextText.setTextColor(0);
            } else {
                activity.nextText.setTextColor(Color.RED);
                if (!activity.answered) {
                    activity.nextText.setText(R.string.pleaseanswer);
                } else {
                    activity.nextText.setText(R.string.findrightanswer);
                }
            }
            break;
        default:
            // Codes without their own case answer the first panel from optionPositions[0].
            activity.panel1.showMarker = true;
            activity.questionIndex = activity.optionPositions[0];
            activity.radicalCursor.moveToPosition(activity.questionIndex);
            activity.panel1.circleMode = RadDrillRadMn1.handleAnswer(activity, activity.questionIndex);
            activity.panel1.invalidate();
            break;
        }
    }
}
