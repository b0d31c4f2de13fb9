/*
 * Handles the yes/no buttons of the restart dialog that MeaningsTwoClickListener action 9 opens.
 * Action 0 resets the MeaningsTwo drill in the database and in memory, reloads the cards, shows
 * the first question, and redraws the score and progress displays. Any other action only shows a
 * cancel toast.
 */
package app.drill;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

public final class RestartDrillDialogListener2 implements DialogInterface.OnClickListener {
   public final int action;
   public final MeaningsTwoClickListener owner;

	public RestartDrillDialogListener2(MeaningsTwoClickListener owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {		
		switch(action) {
   		case 0:
   			// Stored progress is cleared first. Counters and positionArray are zeroed before
   			// loadCards and showNextQuestion run.
   			owner.quiz.dbHelper.resetMeaningsTwoDone();
   			owner.quiz.dbHelper.zeroMeaningsTwoScore();
   			owner.quiz.correctCount = 0;
   			owner.quiz.attemptCount = 0;
   			owner.quiz.asaApp.meaningsTwoCorrect = 0;
   			owner.quiz.asaApp.meaningsTwoAnswered = 0;
   			owner.quiz.positionArray.clear();
   			owner.quiz.loadCards();
   			owner.quiz.nextButton.setVisibility(View.VISIBLE);
   			owner.quiz.goNext = true;
   			owner.quiz.finished = false;
		    	// showNextQuestion runs with canAnswer set true, and canAnswer goes back to false
		    	// right after. MeaningsTwoClickListener cases 8 and 10 advance only while
		    	// canAnswer is true, so the user has to answer before moving on.
		    	owner.quiz.canAnswer = true;
		    	owner.quiz.showNextQuestion();
		    	owner.quiz.canAnswer = false;
		       owner.quiz.scorePercent = 0;
		    	owner.quiz.progressPercent = 0;
		    	owner.quiz.scoreBar.progress = 0;				
		    	// After the reset this reads e.g. "Score   0   %".
		    	owner.quiz.scoreView.setText(owner.quiz.scoreLabel + "   " + owner.quiz.scorePercent + "   %");
				owner.quiz.scoreBar.invalidate();				
				owner.quiz.progressBar.progress = owner.quiz.progressPercent;
		      // Shows e.g. "Progress    0  /  20" when totalCount is 20.
		      owner.quiz.progressView.setText(owner.quiz.progressLabel + "    " + owner.quiz.attemptCount + "  /  " + owner.quiz.totalCount);
				owner.quiz.progressBar.invalidate();
				owner.quiz.questionPanel.setTextColor(Color.BLACK);
				// The question size is set and the "done" toast shown only when hasCards is true.
				// Size tags tablet, sw600dp and sw720dp get 120sp; all others get 92sp.
				if (owner.quiz.hasCards) {
				   if (owner.quiz.sizeTagValue.equals("tablet") || owner.quiz.sizeTagValue.equals("sw600dp") || owner.quiz.sizeTagValue.equals("sw720dp")) {
				      owner.quiz.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
				   } else {
				      owner.quiz.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 92);
		   	   }
		   	   Toast toast = Toast.makeText(owner.quiz, R.string.done, Toast.LENGTH_SHORT);
		   	   toast.show();
		   	}
	   	   return;

   		default:
   			Toast toast2 = Toast.makeText(owner.quiz, R.string.restart_cancelled, Toast.LENGTH_SHORT);
	         toast2.show();
   			return;	
		}
	}
}
