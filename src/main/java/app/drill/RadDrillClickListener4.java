/*
 * Handles taps on the RadDrillMnRad2 radical drill screen, with the action number fixed per
 * listener choosing the behaviour. Choice taps move radicalCursor to the tapped choice's row, let
 * handleAnswer judge it and redraw that choice's panel. Action 3 then reuses the row kept in
 * queueSize to fill the second panel with details of that radical. Other actions swap the main,
 * second and third panels, advance questions, close the screen, or open a restart dialog whose
 * buttons are RadDrillRestartListener2 objects.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadDrillMnRad2;

/**
 * Actions outside 0 to 10 fall to default, which marks the first choice panel.
 */
public final class RadDrillClickListener4 implements View.OnClickListener {

    public final int action;
    public final RadDrillMnRad2 drill;

    public RadDrillClickListener4(RadDrillMnRad2 drill, int action) {
        this.action = action;
        this.drill = drill;
    }

    @Override
	public final void onClick(View v) {
        // Actions 0-2 and the default mark one of the four answer choices
        switch (action) {

            // queueSize keeps the cursor row of the tapped choice for action 3. choiceOrder
            // needs at least four entries.
            case 0:
                drill.choicePanelTwo.showMarker = true;
                drill.queueSize = drill.choiceOrder[1];
                drill.radicalCursor.moveToPosition(drill.queueSize);
                // handleAnswer reads the row the cursor was just moved to; its result becomes
                // circleMode, and invalidate redraws the panel with the marker.
                drill.choicePanelTwo.circleMode = RadDrillMnRad2.handleAnswer(drill, drill.queueSize);
                drill.choicePanelTwo.invalidate();
                break;

            case 1:
                drill.choicePanelThree.showMarker = true;
                drill.queueSize = drill.choiceOrder[2];
                drill.radicalCursor.moveToPosition(drill.queueSize);
                drill.choicePanelThree.circleMode = RadDrillMnRad2.handleAnswer(drill, drill.queueSize);
                drill.choicePanelThree.invalidate();
                break;

            case 2:
                drill.choicePanelFour.showMarker = true;
                drill.queueSize = drill.choiceOrder[3];
                drill.radicalCursor.moveToPosition(drill.queueSize);
                drill.choicePanelFour.circleMode = RadDrillMnRad2.handleAnswer(drill, drill.queueSize);
                drill.choicePanelFour.invalidate();
                break;

            // Action 3 shows details for the row in queueSize: column 0 goes into the info text
            // after a string resource, column 1 into the kanji panel and column 2 into the
            // meaning; columns 7 to 10 pass through decodeString first.
            case 3:
                drill.radicalCursor.moveToPosition(drill.queueSize);
                drill.defaultFlag = drill.radicalCursor.getString(0);
                drill.infoText.setText(drill.getString(R.string.radorelem)
                    + drill.defaultFlag, null);
                String kanji = drill.radicalCursor.getString(1);
                drill.kanjiPanel.setText(kanji);
                
                String variant = drill.decodeString(drill.radicalCursor.getString(7));
                // A variant other than "x" is shown large in black, 84sp on phones and 130sp on
                // tablet, sw600dp and sw720dp sizes; "x" instead shows the novariant string at
                // 18sp in a fixed colour.
                if(!variant.equals("x")) {
                    drill.variantsPanel.setTextColor(Color.BLACK);
                    if(!drill.screenSize.equals("tablet") && !drill.screenSize.equals("sw600dp") && !drill.screenSize.equals("sw720dp")) {
                        drill.variantsPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,84);
                    } else {
                        drill.variantsPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,130);
                    }
                    drill.variantsPanel.setText(variant);
                } else {
                    drill.variantsPanel.setTextColor(-4473925);
                    drill.variantsPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    drill.variantsPanel.setText(drill.getString(R.string.novariant));
                }
                
                String meaning = drill.radicalCursor.getString(2);
                drill.meaningPanel.setText(meaning);
                
                drill.extraText = drill.decodeString(drill.radicalCursor.getString(8));
                drill.extraLabel = drill.decodeString(drill.radicalCursor.getString(9));
                
                // Columns 8 and 9 are shown on two lines as they were decoded.
                String names = drill.extraText + "\n" + drill.extraLabel;
                drill.namePanel.setText(names);
                
                String explanation = drill.decodeString(drill.radicalCursor.getString(10));
                drill.examplePanel.setText(explanation);
                
                // The main panel is hidden and the second panel shown; action 6 reverses this.
                drill.mainPanel.setVisibility(View.GONE);
                drill.secondPanel.setVisibility(View.VISIBLE);
                break;

            // Action 4 closes the drill and returns RESULT_OK with an empty Intent.
            case 4:
                Intent intent = new Intent();
                drill.setResult(Activity.RESULT_OK, intent);
                drill.finish();
                break;

            // Action 5 hides both other panels before showing the third one; action 7 restores the
            // main panel from it.
            case 5:
                drill.mainPanel.setVisibility(View.GONE);
                drill.secondPanel.setVisibility(View.GONE);
                drill.thirdPanel.setVisibility(View.VISIBLE);
                break;

            case 6:
                drill.mainPanel.setVisibility(View.VISIBLE);
                drill.secondPanel.setVisibility(View.GONE);
                break;

            case 7:
                drill.mainPanel.setVisibility(View.VISIBLE);
                drill.thirdPanel.setVisibility(View.GONE);
                break;

            case 8:
                // This acts only while a session is open. nextQuestion runs before remainingCount
                // is checked, so the label clears when no questions remain.
                if(drill.sessionOpen) {
                    if(drill.canAdvance) {
                        drill.nextQuestion();

                        if(drill.remainingCount > 0) {
                            drill.feedbackText.setText(R.string.next);
                            drill.feedbackText.setTextColor(Color.BLUE);
                        } else {
                            drill.feedbackText.setText("");
                        }
                    } else {
                        // When canAdvance is not set, the label turns red and asks for an answer,
                        // and the question does not change.
                        drill.feedbackText.setTextColor(Color.RED);
                        drill.feedbackText.setText(R.string.pleaseanswer);
                    }
                }
                break;

            // Action 9 builds a dialog titled from radmenu; the yes button gets action 0 and the
            // no button action 1 on RadDrillRestartListener2.
            case 9:
                AlertDialog.Builder dialog = new AlertDialog.Builder(drill);
                dialog.setTitle(R.string.radmenu);
                dialog.setMessage(R.string.restartdrill);
                dialog.setIcon(R.drawable.icon);

                dialog.setPositiveButton(R.string.yes,
                    new RadDrillRestartListener2(this,0));

                dialog.setNegativeButton(R.string.no,
                    new RadDrillRestartListener2(this,1));
                dialog.show();
                break;

            // Action 10 ignores sessionOpen and hides the label by making it transparent after
            // advancing; when it cannot advance, the answered flag picks between asking for an
            // answer and asking for the right one.
            case 10:
                if(drill.canAdvance) {
                    drill.nextQuestion();
                    drill.feedbackText.setTextColor(Color.TRANSPARENT);
                } else {
                    drill.feedbackText.setTextColor(Color.RED);
                    if(!drill.answered) {
                        drill.feedbackText.setText(R.string.pleaseanswer);
                    } else {
                        drill.feedbackText.setText(R.string.findrightanswer);
                    }
                }
                break;

            // The default branch marks the first choice panel using choiceOrder[0].
            default:
                drill.choicePanelOne.showMarker = true;
                drill.queueSize = drill.choiceOrder[0];
                drill.radicalCursor.moveToPosition(drill.queueSize);
                drill.choicePanelOne.circleMode = RadDrillMnRad2.handleAnswer(drill, drill.queueSize);
                drill.choicePanelOne.invalidate();
                break;
                
            }
	}
    
}
