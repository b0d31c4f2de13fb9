package app.drill;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.R;

// Handles the dialog button presses for "Restart Drill"
public final class DrillRestartDialogListener implements DialogInterface.OnClickListener  {
	
	public final int action;
	public final DrillClickListener2 parent;
	
	public DrillRestartDialogListener(DrillClickListener2 parent, int action) {
		this.action = action;
		this.parent = parent;
	}
    
	 @Override
	 public final void onClick(DialogInterface dialog, int look) {
		   switch (action) {
		   // Confirming runs both cardDatabase calls before the counters reset. shuffledRows is
		   // cleared before loadCards so rows are not listed twice.
		   case 0: parent.drill.cardDatabase.resetOnOneDone();
		   		   parent.drill.cardDatabase.zeroOnOneScore();
		   		   parent.drill.correctCount = 0;
				   parent.drill.answeredCount = 0;
				   // initialize app variables and progressText 
				   parent.drill.asaApp.onOneCorrect = 0;
				   parent.drill.asaApp.onOneAnswered = 0;
				   parent.drill.shuffledRows.clear();
				   parent.drill.loadCards();
				   parent.drill.nextButton.setVisibility(View.VISIBLE);
				   parent.drill.sessionActive = true;
				   parent.drill.gameOver = false;
				   // questionReady is true only for this nextQuestion call. Setting it false
				   // again means actions 8 and 10 require an answer before advancing.
				   parent.drill.questionReady = true;
				   parent.drill.nextQuestion();  // show the first question
				   parent.drill.questionReady = false;
				   // Score and progress restart at 0, e.g. "label    0  /  20".
				   parent.drill.scorePercent = 0;
				   parent.drill.progressPercent = 0;
				   parent.drill.scoreBar.progress = parent.drill.scorePercent;
				   parent.drill.scoreText.setText(parent.drill.scoreLabel + "   "+ Integer.toString(parent.drill.scorePercent)+"   %");
				   parent.drill.scoreBar.invalidate();
				   parent.drill.progressBar.progress = parent.drill.progressPercent;
				   parent.drill.progressText.setText(parent.drill.progressLabel 
					   		+ "    " + Integer.toString(parent.drill.answeredCount)+"  /  " + parent.drill.totalQuestions);
				   parent.drill.progressBar.invalidate();
				   parent.drill.questionPanel.setTextColor(Color.BLACK);
				   if (parent.drill.gameReady == true) {
					     if (parent.drill.screenSize.equals("tablet") || parent.drill.screenSize.equals("sw600dp") || parent.drill.screenSize.equals("sw720dp"))
					        parent.drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
					     else
					        parent.drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			       }
		   
	       		   Toast resetDoneToast = Toast.makeText(parent.drill, R.string.done, Toast.LENGTH_SHORT);
	    		   resetDoneToast.show();
	       		   break;		   
		   default: Toast resetKoToast = Toast.makeText(parent.drill, R.string.restart_cancelled, Toast.LENGTH_SHORT);
	    		   resetKoToast.show();
		   }
	   }
 }
