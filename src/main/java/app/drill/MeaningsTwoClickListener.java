/*
 * A single listener class serves many controls of the MeaningsTwo quiz, and the action code fixed
 * at construction picks the branch in onClick. Codes 0–2 and the default handle taps on the four
 * answer panels: each takes a card index from quiz.arr, moves cardCursor to it, gets the marker
 * mode from answerSelected and redraws the panel. Code 3 fills the info panel from the cursor row
 * at sparCounter, passing most columns through xorDecode. The other codes switch panel visibility,
 * finish the activity, advance the question, or open a restart dialog whose buttons are handled by
 * RestartDrillDialogListener2.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.zalvito.asahikanji.jlpt.MeaningsTwo;
import com.zalvito.asahikanji.jlpt.R;

public final class MeaningsTwoClickListener implements View.OnClickListener {
   /**
    * Codes 0–10 have their own branches, and any other value (e.g. -1 or 11) falls to default,
    * which acts on the first answer panel.
    */
   public final int action;
   public final MeaningsTwo quiz;

	public MeaningsTwoClickListener(MeaningsTwo quiz, int action) {
		this.action = action;
		this.quiz = quiz;
	}

	@Override
	public final void onClick(View v) {
		switch(action) {
   		// Action n (0–2) maps to arr[n+1] and tkPanel(n+2); the default branch covers arr[0] and
   		// tkPanel1.
   		case 0:
   			// showMarker and circleMode are set before invalidate so that the redraw shows the
   			// marker in the returned mode.
   			quiz.tkPanel2.showMarker = true;
   			// sparCounter keeps the chosen card index, and case 3 later reopens that same cursor
   			// row.
   			quiz.sparCounter = quiz.arr[1];
   			quiz.cardCursor.moveToPosition(quiz.sparCounter);
   			quiz.tkPanel2.circleMode = quiz.answerSelected(quiz.sparCounter);
   			quiz.tkPanel2.invalidate();
   			return;
   			
   		case 1:
   			quiz.tkPanel3.showMarker = true;
   			quiz.sparCounter = quiz.arr[2];
   			quiz.cardCursor.moveToPosition(quiz.sparCounter);
   			quiz.tkPanel3.circleMode = quiz.answerSelected(quiz.sparCounter);
   			quiz.tkPanel3.invalidate();
   			return;
   			
   		case 2:
   			quiz.tkPanel4.showMarker = true;
   			quiz.sparCounter = quiz.arr[3];
   			quiz.cardCursor.moveToPosition(quiz.sparCounter);
   			quiz.tkPanel4.circleMode = quiz.answerSelected(quiz.sparCounter);
   			quiz.tkPanel4.invalidate();
   			return;
   			
   		case 3:
   			// The cursor is moved back to sparCounter because other code may have moved it since
   			// the last answer tap.
   			quiz.cardCursor.moveToPosition(quiz.sparCounter);
   			// orderMode 1 takes the number from column 17 with a JLPT label; any other mode uses
   			// column 2 with a Jōyō label.
   			if (quiz.asaApp.orderMode == 1) {
   				quiz.zeroId = quiz.cardCursor.getString(17);
   				quiz.infoText.setText("kanji  " + quiz.zeroId + " (JLPT)");
   			} else {
   				quiz.zeroId = quiz.cardCursor.getString(2);
   				quiz.infoText.setText("kanji  " + quiz.zeroId + " (Jōyō)");
   			}
   			String fkText = quiz.cardCursor.getString(3);
   			fkText = quiz.xorDecode(fkText);
   			quiz.fkPanel.setText(fkText);
   			quiz.primaryMeaning = quiz.cardCursor.getString(4);
   			quiz.primaryMeaning = quiz.xorDecode(quiz.primaryMeaning);
   			quiz.secondaryMeaning = quiz.cardCursor.getString(5);
   			quiz.secondaryMeaning = quiz.xorDecode(quiz.secondaryMeaning);
   			quiz.tertiaryMeaning = quiz.cardCursor.getString(6);
   			quiz.tertiaryMeaning = quiz.xorDecode(quiz.tertiaryMeaning);
   			// panelText serves as scratch space for each panel in turn, so every block must call
   			// setText before the next block overwrites it; e.g. meanings "a", "x", "c" give
   			// "a\nc".
   			quiz.panelText = quiz.primaryMeaning;
   			// "x" marks an empty entry
   			if (!quiz.secondaryMeaning.equals("x")) quiz.panelText = quiz.panelText + "\n" + quiz.secondaryMeaning;
   			if (!quiz.tertiaryMeaning.equals("x")) quiz.panelText = quiz.panelText + "\n" + quiz.tertiaryMeaning;
   			quiz.mnPanel.setText(quiz.panelText);   			
   			// Columns 7 and 8 (on-yomi) go to the panel as read, without xorDecode.
   			quiz.panelText = quiz.cardCursor.getString(7);
   			if (!quiz.panelText.equals("x")) {
   			   quiz.panelText = "On-yomi:       " + quiz.cardCursor.getString(7);
   			   quiz.extraText = quiz.cardCursor.getString(8);
   			   if (!quiz.extraText.equals("x")) quiz.panelText = quiz.panelText + ",   " + quiz.extraText;
   			} else {
   				quiz.panelText = quiz.getString(R.string.noonyomi);
   			}
   			quiz.onPanel.setText(quiz.panelText);
   			// Column 9 is decoded once for the "x" test and again for display.
   			quiz.panelText = quiz.xorDecode(quiz.cardCursor.getString(9));
   			if (!quiz.panelText.equals("x")) {
   			   quiz.panelText = "Kun-yomi:      " + quiz.xorDecode(quiz.cardCursor.getString(9));
   			   quiz.kunPanel1.setText(quiz.panelText);
   			   quiz.auxText = quiz.cardCursor.getString(10);
   			   quiz.auxText = quiz.xorDecode(quiz.auxText);
   			   if (!quiz.auxText.equals("x")) {
   				   // The second kun-yomi reading sits on its own panel, preceded by a run of
   				   // spaces.
   				   quiz.panelText = "                         " + quiz.auxText;
   				   quiz.kunPanel2.setText(quiz.panelText);   			   	
   			   } else {
   				   quiz.kunPanel2.setText("");
   			   }
   		   	} else {
   		   		quiz.panelText = quiz.getString(R.string.nokunyomi);
   		   		quiz.kunPanel1.setText(quiz.panelText);
   		   		quiz.kunPanel2.setText("");
   		   	}
   			// Columns 11/14, 12/15 and 13/16 each make a two-line example. The first is always
   			// shown; the second and third are cleared when their first column decodes to "x".
   			quiz.panelText = quiz.xorDecode(quiz.cardCursor.getString(11)) + "\n" + quiz.xorDecode(quiz.cardCursor.getString(14));
   			quiz.exPanel1.setText(quiz.panelText);
   			if (!quiz.xorDecode(quiz.cardCursor.getString(12)).equals("x")) {
   				quiz.panelText = quiz.xorDecode(quiz.cardCursor.getString(12)) + "\n" + quiz.xorDecode(quiz.cardCursor.getString(15));
   				quiz.exPanel2.setText(quiz.panelText);
   			} else {
   				quiz.exPanel2.setText("");
   			} 
   			if (!quiz.xorDecode(quiz.cardCursor.getString(13)).equals("x")) {
   				quiz.panelText = quiz.xorDecode(quiz.cardCursor.getString(13)) + "\n" + quiz.xorDecode(quiz.cardCursor.getString(16));
   				quiz.exPanel3.setText(quiz.panelText);   				
   			} else {
   				quiz.exPanel3.setText("");
   			}
   			// The info panel replaces the main panel; case 6 swaps them back.
   			quiz.mainPanel.setVisibility(View.GONE);
   			quiz.infoPanel.setVisibility(View.VISIBLE);   			
   			return;
   			
   		case 4:
   			Intent intent = new Intent();
   			quiz.setResult(Activity.RESULT_OK, intent);
   			quiz.finish();
   			return;
   			
   		case 5:
   			quiz.mainPanel.setVisibility(View.GONE);
   			quiz.infoPanel.setVisibility(View.GONE);
   			// Both other panels are hidden while help shows, and case 7 restores only the main
   			// panel.
   			quiz.helpPanel.setVisibility(View.VISIBLE);
   			return;
   			
   		case 6:
   			quiz.mainPanel.setVisibility(View.VISIBLE);
   			quiz.infoPanel.setVisibility(View.GONE);
   			return;

   		case 7:
   			quiz.helpPanel.setVisibility(View.GONE);
   			quiz.mainPanel.setVisibility(View.VISIBLE);
   			return;

   		case 8:   			
   			// Nothing happens unless goNext is set. The label is blanked once attemptCount reaches
   			// totalCount after the new question is shown.
   			if (quiz.goNext) {
   			   if (quiz.canAnswer) {
   				   quiz.showNextQuestion();
   				   if (quiz.attemptCount < quiz.totalCount) {
   					   quiz.nextLabel.setText(R.string.next);
   					   quiz.nextLabel.setTextColor(Color.BLUE);
   				   } else {
   					   quiz.nextLabel.setText("");
   				   }
   			   } else {
   				   quiz.nextLabel.setTextColor(Color.RED);
   				   quiz.nextLabel.setText(R.string.pleaseanswer);
   			   }
   		   	}
   			return;

   		case 9:
   			// Yes goes to RestartDrillDialogListener2 action 0, which resets the drill; No goes to
   			// action 1, which only shows a cancel toast.
   			AlertDialog.Builder drillAlert1 = new AlertDialog.Builder(quiz);
   			drillAlert1.setTitle("Asahi Kanji");
   			drillAlert1.setMessage(R.string.restartdrill);
   			drillAlert1.setIcon(R.drawable.icon);
   			drillAlert1.setPositiveButton(R.string.yes, new RestartDrillDialogListener2(this, 0));
   			drillAlert1.setNegativeButton(R.string.no, new RestartDrillDialogListener2(this, 1));
   			drillAlert1.show();
   			return;

   		case 10:   			
   			// Unlike case 8, there is no goNext check and the label is hidden by making it
   			// transparent. When an answer is not allowed yet, the prompt depends on answered:
   			// "please answer" before any answer, "find right answer" after one.
   			if (quiz.canAnswer) {
   				quiz.showNextQuestion();
   				quiz.nextLabel.setTextColor(Color.TRANSPARENT);
   			} else {
   				quiz.nextLabel.setTextColor(Color.RED);
   				if (!quiz.answered) {
   					quiz.nextLabel.setText(R.string.pleaseanswer);
   				} else {
   					quiz.nextLabel.setText(R.string.findrightanswer);
   				}
   			}
   			return;
   			
   		default:
   			quiz.tkPanel1.showMarker = true;
   			quiz.sparCounter = quiz.arr[0];
   			quiz.cardCursor.moveToPosition(quiz.sparCounter);
   			quiz.tkPanel1.circleMode = quiz.answerSelected(quiz.sparCounter);
   			quiz.tkPanel1.invalidate();
   			return;
		}
	}
}
