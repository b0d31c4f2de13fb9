/*
 * Routes each click on the drill screen by the action code fixed at construction, so each button
 * gets its own instance, and reads and writes the shared OnDrillOne activity. The four answer
 * slots each take a row number from matrixRandom, move cardCursor to it, keep it in spareCount,
 * set that panel's circleMode from OnDrillOne.pickChoice and redraw. Action 3 later reads the
 * spareCount row to fill the detail panels, so an answer slot must have been pressed first. Other
 * codes switch which of m1, m2 and m3 is visible, finish the activity, advance to the next
 * question when questionReady allows it, or open a restart confirmation handled by
 * DrillRestartDialogListener.
 */
package app.drill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.zalvito.asahikanji.jlpt.OnDrillOne;
import com.zalvito.asahikanji.jlpt.R;

// Handles the click events of the drill screen
public final class DrillClickListener2 implements View.OnClickListener {
	
	/**
	 * Chooses the branch in onClick; 0, 1 and 2 are answer slots 2 to 4, and any code without its
	 * own case, negative ones included, acts as slot 1.
	 */
	public final int action;
	/**
	 * Activity whose public fields every branch reads or writes; no state is kept in this
	 * listener.
	 */
	public final OnDrillOne drill;
	
	public DrillClickListener2(OnDrillOne drill, int action) {
		this.action = action;
		this.drill = drill;
	}	
	
	   /** Click event handler for the drill screen's buttons */
   @Override
   public final void onClick(View infoStrokesButton) { 
   		// Default, 0, 1 and 2 are the four answer slots. matrixRandom maps slot n to a cursor row.
   		switch (action) {
   		// showMarker is set before invalidate so the redraw that follows shows the marker on this
   		// panel.
   		case 0: drill.choicePanel2.showMarker = true;
				// spareCount keeps the chosen row after the click so action 3 can reopen the same
				// card.
				drill.spareCount = drill.matrixRandom[1];
				drill.cardCursor.moveToPosition(drill.spareCount);
				// The cursor is already on this row when pickChoice runs, and the same row number
				// is passed in.
				drill.choicePanel2.circleMode = OnDrillOne.pickChoice(drill, drill.spareCount);
				drill.choicePanel2.invalidate();
				break;
   		case 1: drill.choicePanel3.showMarker = true;
				drill.spareCount = drill.matrixRandom[2];
				drill.cardCursor.moveToPosition(drill.spareCount);
				drill.choicePanel3.circleMode = OnDrillOne.pickChoice(drill, drill.spareCount);
				drill.choicePanel3.invalidate();
				break;
   		case 2: drill.choicePanel4.showMarker = true;
				drill.spareCount = drill.matrixRandom[3];
				drill.cardCursor.moveToPosition(drill.spareCount);
				drill.choicePanel4.circleMode = OnDrillOne.pickChoice(drill, drill.spareCount);
				drill.choicePanel4.invalidate();
				break;
   		// Action 3 fills the detail screen from spareCount, the row last set by an answer slot.
   		case 3: drill.cardCursor.moveToPosition(drill.spareCount);
				// orderMode 1 takes the number shown in the title from column 17, any other mode
				// from column 2, each with its own suffix.
				if (drill.asaApp.orderMode == 1) {
				   drill.textSize = drill.cardCursor.getString(17);
				   drill.iTxText.setText("kanji  " + drill.textSize + " (JLPT)");
				 } else {
				   drill.textSize = drill.cardCursor.getString(2);
				   drill.iTxText.setText("kanji  " + drill.textSize + " (Jōyō)");
				 }
    			 // Columns 3 to 6 are decrypted before use; the main text is column 4 plus columns
    			 // 5 and 6 on new lines, each skipped when it decrypts to "x", e.g. "sun", "x",
    			 // "day" gives "sun\nday".
    			 String kanjiText = drill.decrypt(drill.cardCursor.getString(3));
				 drill.fkPanel.setText(kanjiText);				
				 drill.spareText = drill.decrypt(drill.cardCursor.getString(4));
				 drill.hintText = drill.decrypt(drill.cardCursor.getString(5));
				 drill.infoText = drill.decrypt(drill.cardCursor.getString(6));
				 drill.questionText = drill.spareText;
				 if (!drill.hintText.equals("x"))
				    drill.questionText = drill.questionText + "\n" + drill.hintText;
				 if (!drill.infoText.equals("x"))
				    drill.questionText = drill.questionText + "\n" + drill.infoText;
				 drill.mnPanel.setText(drill.questionText);

				 // Columns 7 and 8 are read without decrypt; with "A" and "B" the panel shows
				 // "On-yomi:       A,   B", and when column 7 is "x" the noonyomi string is shown
				 // instead.
				 drill.questionText = drill.cardCursor.getString(7);
		         if (!drill.questionText.equals("x")) {
	        	      drill.questionText = "On-yomi:       " + drill.cardCursor.getString(7);
	        	      drill.questionReading = drill.cardCursor.getString(8);
	        	      if (!drill.questionReading.equals("x"))
	        	    	  drill.questionText = drill.questionText + ",   " + drill.questionReading;
			     } else {
	        	      drill.questionText = drill.getString(R.string.noonyomi);
			     } 
				 drill.onPanel.setText(drill.questionText);
				 // Column 10 goes on its own indented line in kunPanel2, which is cleared whenever
				 // column 9 or 10 is "x" so no text from an earlier card remains.
				 drill.questionText = drill.decrypt(drill.cardCursor.getString(9));
		         if (!drill.questionText.equals("x")) {
	        	      drill.questionText = "Kun-yomi:      " + drill.decrypt(drill.cardCursor.getString(9));
	        	      drill.kunPanel.setText(drill.questionText);
	        	      drill.lastText = drill.decrypt(drill.cardCursor.getString(10));
	        	      if (!drill.lastText.equals("x")) {
	        	    	  drill.questionText = "                         " + drill.lastText;
	        	    	  drill.kunPanel2.setText(drill.questionText);
	        	      } else {
	        	    	  drill.kunPanel2.setText("");
	        	      }
	        	 } else {
	        	      drill.questionText = drill.getString(R.string.nokunyomi);
	        	      drill.kunPanel.setText(drill.questionText);
	        	      drill.kunPanel2.setText("");
	        	 }

				 // The first example pairs columns 11 and 14 with no "x" check; the second and
				 // third pair 12 with 15 and 13 with 16 and are cleared when their first column is
				 // "x".
				 drill.questionText = drill.decrypt(drill.cardCursor.getString(11)) + "\n"
 					                + drill.decrypt(drill.cardCursor.getString(14));
				 drill.exPanel1.setText(drill.questionText);
				 if (!drill.decrypt(drill.cardCursor.getString(12)).equals("x")) {
		     	      drill.questionText = drill.decrypt(drill.cardCursor.getString(12)) + "\n"
	                                     + drill.decrypt(drill.cardCursor.getString(15));
		     	      drill.exPanel2.setText(drill.questionText);
		        } else {
		     	      drill.exPanel2.setText("");
		        }
				 if (!drill.decrypt(drill.cardCursor.getString(13)).equals("x")) {	    	      
					 drill.questionText = drill.decrypt(drill.cardCursor.getString(13)) + "\n"
                                        + drill.decrypt(drill.cardCursor.getString(16));
					 drill.exPanel3.setText(drill.questionText);
				 } else {
			         drill.exPanel3.setText("");
				 }
				 // Hiding m1 and showing m2 is what action 6 later undoes.
				 drill.m1.setVisibility(View.GONE);
				 drill.m2.setVisibility(View.VISIBLE);
				 break;
				 
   		// An empty Intent is returned with RESULT_OK before the activity closes.
   		case 4: Intent intent = new Intent();
   				drill.setResult(Activity.RESULT_OK, intent);
   				drill.finish();
				break;   				
   		// Action 5 hides both m1 and m2 and shows m3; action 7 shows m1 again and hides m3.
   		case 5: drill.m1.setVisibility(View.GONE);
   				drill.m2.setVisibility(View.GONE);
   				drill.m3.setVisibility(View.VISIBLE);
   				break;
   		case 6: drill.m1.setVisibility(View.VISIBLE);
				drill.m2.setVisibility(View.GONE);
				 break;

   		case 7: drill.m1.setVisibility(View.VISIBLE);
				drill.m3.setVisibility(View.GONE);
				break;
   		// Nothing happens unless sessionActive is true; if questionReady, nextQuestion runs first
   		// and the label then compares the updated counts, e.g. 9 of 10 shows a blue "next" and 10
   		// of 10 blanks the label.
   		case 8: if (drill.sessionActive == true) { 
					if (drill.questionReady == true) {
					  drill.nextQuestion();
					  if (drill.answeredCount < drill.totalQuestions) {
					    drill.nextOnText.setText(R.string.next);
					    drill.nextOnText.setTextColor(Color.BLUE);
					  } else {
					    drill.nextOnText.setText("");
					  }
				    } else {
					  drill.nextOnText.setTextColor(Color.RED);
					  drill.nextOnText.setText(R.string.pleaseanswer);
				    }
				}
				break;
   		// Yes builds DrillRestartDialogListener with action 0, which restarts; No uses action 1,
   		// which only shows a cancelled toast.
   		case 9: AlertDialog.Builder dialog = new AlertDialog.Builder(drill);
   				dialog.setTitle("Asahi Kanji");
    			dialog.setMessage(R.string.restartdrill);
    			dialog.setIcon(R.drawable.icon);
    			dialog.setPositiveButton(R.string.yes, new DrillRestartDialogListener(this, 0));
    			dialog.setNegativeButton(R.string.no, new DrillRestartDialogListener(this, 1));
    			AlertDialog alert = dialog.show(); 
   				break;
   		// Same gate as action 8 without the sessionActive check. A locked answer asks for the right
   		// answer instead.
   		case 10: if (drill.questionReady == true) {
					  drill.nextQuestion();
					  // The label is made transparent rather than cleared, so its text stays but
					  // cannot be seen.
					  drill.nextOnText.setTextColor(Color.TRANSPARENT);
				} else {
					  drill.nextOnText.setTextColor(Color.RED);
					  // answerReserved picks which red message is shown when the question is not
					  // ready.
					  if (drill.answerReserved == false) {
					     drill.nextOnText.setText(R.string.pleaseanswer);
					  } else {
					     drill.nextOnText.setText(R.string.findrightanswer);
					  }
				}
				break;
   		// Slot 1 reads matrixRandom[0] and draws on choicePanel1, following the same steps as
   		// slots 2 to 4.
   		default: drill.choicePanel1.showMarker = true;
   				drill.spareCount = drill.matrixRandom[0];
   				drill.cardCursor.moveToPosition(drill.spareCount);
   				drill.choicePanel1.circleMode = OnDrillOne.pickChoice(drill, drill.spareCount);
   				drill.choicePanel1.invalidate();
   				break;
   		}
   }
   
}
