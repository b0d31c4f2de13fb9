/*
 * Handles taps on the KunDrillTwo drill screen through one listener type whose action number picks
 * the behaviour. The actions mark one of four answer choices, fill an info panel with the kanji
 * row under the cursor, switch between the main, info and help panels, advance to the next
 * question, close the screen, or open a restart confirmation dialog. A choice tap stores the
 * chosen cursor row in drill.unusedCounter, and action 3 later reads that field, so the info panel
 * shows the row of the last tapped choice. The restart dialog's buttons are
 * KunDrillRestartListener objects that reach the drill through this listener's drill field.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.zalvito.asahikanji.jlpt.KunDrillTwo;
import com.zalvito.asahikanji.jlpt.R;

/**
 * The action is fixed at construction and selects the switch branch; any value outside 0 to 10
 * falls to default, which marks the first choice.
 */
public final class KunDrillClickListener2 implements View.OnClickListener {

    public final int action;
    public final KunDrillTwo drill;

    public KunDrillClickListener2(KunDrillTwo drill, int action) {
        this.action = action;
        this.drill = drill;
    }

    @Override
    public final void onClick(View v) {
        // Actions 0-2 and the default mark one of the four answer choices
        switch (action) {

            // Action 0 maps to the second on-screen choice: choiceOrder[1] gives the cursor row
            // shown there, and the cursor is moved to that row so handleAnswer reads it.
            case 0:
                drill.choiceTwo.showMarker = true;
                // unusedCounter keeps the tapped row so action 3 can open the same row later;
                // choiceOrder must hold at least four entries for these branches.
                drill.unusedCounter = drill.choiceOrder[1];
                drill.cursor.moveToPosition(drill.unusedCounter);
                // The value returned by handleAnswer becomes the panel's circleMode, and
                // invalidate redraws the panel with its marker.
                drill.choiceTwo.circleMode = KunDrillTwo.handleAnswer(drill, drill.unusedCounter);
                drill.choiceTwo.invalidate();
                break;

            case 1:
                drill.choiceThree.showMarker = true;
                drill.unusedCounter = drill.choiceOrder[2];
                drill.cursor.moveToPosition(drill.unusedCounter);
                drill.choiceThree.circleMode = KunDrillTwo.handleAnswer(drill, drill.unusedCounter);
                drill.choiceThree.invalidate();
                break;

            case 2:
                drill.choiceFour.showMarker = true;
                drill.unusedCounter = drill.choiceOrder[3];
                drill.cursor.moveToPosition(drill.unusedCounter);
                drill.choiceFour.circleMode = KunDrillTwo.handleAnswer(drill, drill.unusedCounter);
                drill.choiceFour.invalidate();
                break;

            // Action 3 fills the info panel from the row last stored in unusedCounter by a choice
            // tap; before any choice tap it uses whatever value that field already holds.
            case 3:
                drill.cursor.moveToPosition(drill.unusedCounter);
                int mode = drill.app.orderMode;
                // orderMode 1 takes the level label from column 17 and tags it JLPT; any other
                // mode uses column 2 and tags it Jōyō.
                if(mode == 1) {
                    drill.startLevel = drill.cursor.getString(17);
                    drill.infoText.setText("kanji  " + drill.startLevel + " (JLPT)", null);
                } else {
                    drill.startLevel = drill.cursor.getString(2);
                    drill.infoText.setText("kanji  " + drill.startLevel + " (Jōyō)", null);
                }
                
                // Columns 3 to 6 and 9 to 16 pass through decrypt before display, while columns 7
                // and 8 below are shown as read.
                String kanji = drill.decrypt(drill.cursor.getString(3));
                drill.fkText.setText(kanji);
                
                drill.extraText1 = drill.decrypt(drill.cursor.getString(4));
                drill.extraText2 = drill.decrypt(drill.cursor.getString(5));
                drill.extraText3 = drill.decrypt(drill.cursor.getString(6));
                drill.choiceText = drill.extraText1;

                // The literal "x" marks an empty slot throughout this row. For example, texts A,
                // "x", C give A, newline, C, because the third check appends to whatever
                // choiceText already holds.
                if(!drill.extraText2.equals("x")) {
                    drill.choiceText = drill.extraText1 + "\n" + drill.extraText2;
                }
                if(!drill.extraText3.equals("x")) {
                    drill.choiceText = drill.choiceText + "\n" + drill.extraText3;
                }
                drill.mnText.setText(drill.choiceText);

                // If column 7 is "x", a string resource replaces the whole on-yomi line and column
                // 8 is never read; otherwise column 8 is appended after a comma unless it is "x".
                drill.choiceText = drill.cursor.getString(7);
                if(!drill.choiceText.equals("x")) {
                    drill.choiceText = "On-yomi:       " + drill.cursor.getString(7);
                    drill.extraText4 = drill.cursor.getString(8);
                    if(!drill.extraText4.equals("x")) {
                        drill.choiceText = drill.choiceText + ",   "
                            + drill.extraText4;
                    }
                } else {
                    drill.choiceText = drill.getString(R.string.noonyomi);
                }
                drill.onText.setText(drill.choiceText);

                // Column 10 is read only when column 9 holds a reading; kunText2 is cleared in the
                // other cases so a second reading from an earlier row does not stay on screen.
                drill.choiceText = drill.decrypt(drill.cursor.getString(9));
                if(!drill.choiceText.equals("x")) {
                    drill.choiceText = "Kun-yomi:      " + drill
                        .decrypt(drill.cursor.getString(9));
                    drill.kunText1.setText(drill.choiceText);
                    drill.secondReading = drill.decrypt(drill.cursor
                            .getString(10));
                    if(!drill.secondReading.equals("x")) {
                        drill.choiceText = "                         " + drill.secondReading;
                        drill.kunText2.setText(drill.choiceText);
                    } else {
                        drill.kunText2.setText("");
                    }

                } else {
                    drill.choiceText = drill.getString(R.string.nokunyomi);
                    drill.kunText1.setText(drill.choiceText);
                    drill.kunText2.setText("");
                }

                // The first example pairs columns 11 and 14 and is always shown; the second and
                // third pair 12 with 15 and 13 with 16, and are blanked when their first column
                // decrypts to "x".
                drill.choiceText = drill.decrypt(drill.cursor.getString(11)) + "\n" + drill
                    .decrypt(drill.cursor.getString(14));
                drill.exampleText1.setText(drill.choiceText);

                if(!drill.decrypt(drill.cursor.getString(12)).equals("x")) {
                    drill.choiceText = drill.decrypt(drill.cursor.getString(12))
                        + "\n" + drill.decrypt(drill.cursor.getString(15));
                    drill.exampleText2.setText(drill.choiceText);
                } else {
                    drill.exampleText2.setText("");
                }

                if(!drill.decrypt(drill.cursor.getString(13)).equals("x")) {
                    drill.choiceText = drill.decrypt(drill.cursor.getString(13))
                        + "\n" + drill.decrypt(drill.cursor.getString(16));
                    drill.exampleText3.setText(drill.choiceText);
                } else {
                    drill.exampleText3.setText("");
                }

                // The main panel is hidden and the info panel shown; action 6 reverses this.
                drill.mainPanel.setVisibility(View.GONE);
                drill.infoPanel.setVisibility(View.VISIBLE);
                break;

            // Action 4 closes the drill and returns RESULT_OK with an empty Intent to the calling
            // activity.
            case 4:
                Intent intent = new Intent();
                drill.setResult(Activity.RESULT_OK, intent);
                drill.finish();
                break;

            // Action 5 hides both other panels before showing help; action 7 brings the main panel
            // back from help without touching the info panel.
            case 5:
                drill.mainPanel.setVisibility(View.GONE);
                drill.infoPanel.setVisibility(View.GONE);
                drill.helpPanel.setVisibility(View.VISIBLE);
                break;

            case 6:
                drill.mainPanel.setVisibility(View.VISIBLE);
                drill.infoPanel.setVisibility(View.GONE);
                break;

            case 7:
                drill.mainPanel.setVisibility(View.VISIBLE);
                drill.helpPanel.setVisibility(View.GONE);
                break;

            // Action 8 does nothing unless inProgress is set. When readyForNext is set it advances
            // first and only then compares answeredCount with totalQuestions, so the label clears
            // once the count reaches the total.
            case 8:
                if(drill.inProgress) {
                    if(drill.readyForNext) {
                        drill.nextQuestion();

                        if(drill.answeredCount < drill.totalQuestions) {
                            drill.nextKunText.setText(R.string.next);
                            drill.nextKunText.setTextColor(Color.BLUE);
                        } else {
                            drill.nextKunText.setText("");
                        }
                    } else {
                        // When no answer has been given, the label turns red and asks for one, and
                        // the question does not change.
                        drill.nextKunText.setTextColor(Color.RED);
                        drill.nextKunText.setText(R.string.pleaseanswer);
                    }
                }
                break;

            // Action 9 asks for confirmation; the yes button gets action 0 and the no button
            // action 1 on KunDrillRestartListener.
            case 9:
                AlertDialog.Builder dialog = new AlertDialog.Builder(drill);
                dialog.setTitle("Asahi Kanji");
                dialog.setMessage(R.string.restartdrill);
                dialog.setIcon(R.drawable.icon);
               
                dialog.setPositiveButton(R.string.yes,
                    new KunDrillRestartListener(this,0));

                dialog.setNegativeButton(R.string.no,
                    new KunDrillRestartListener(this,1));
                dialog.show();
                break;

            // Action 10 advances without checking inProgress and hides the label by making it
            // transparent; when not ready, answerLocked picks between asking for an answer and
            // asking for the right answer.
            case 10:
                if(drill.readyForNext) {
                    drill.nextQuestion();
                    drill.nextKunText.setTextColor(Color.TRANSPARENT);
                } else {
                    drill.nextKunText.setTextColor(Color.RED);
                    if(!drill.answerLocked) {
                        drill.nextKunText.setText(R.string.pleaseanswer);
                    } else {
                        drill.nextKunText.setText(R.string.findrightanswer);
                    }
                }
                break;

            default:
                drill.choiceOne.showMarker = true;
                drill.unusedCounter = drill.choiceOrder[0];
                drill.cursor.moveToPosition(drill.unusedCounter);
                drill.choiceOne.circleMode = KunDrillTwo.handleAnswer(drill, drill.unusedCounter);
                drill.choiceOne.invalidate();
                break;

        }
	}

}
