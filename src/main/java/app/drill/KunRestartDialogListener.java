/*
 * Handles the two buttons of the kun-yomi restart dialog: action 0 resets the drill, and any other
 * action only shows a cancelled toast. The reset clears the stored done flags and score in the
 * database, zeroes the counters kept on both the drill and its app object, reloads the rows, shows
 * the first question and redraws the score and progress displays at zero.
 */
package app.drill;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.KunDrillOne;
import com.zalvito.asahikanji.jlpt.R;

public final class KunRestartDialogListener implements DialogInterface.OnClickListener {
			public final KunDrillClickListener parent;
			public final int action;
			public KunRestartDialogListener(KunDrillClickListener p, int a) {
				this.parent = p;
				this.action = a;
			}
			@Override
			public final void onClick(DialogInterface dialog, int id) {
				switch (action) {
				case 0:
					KunDrillOne drill = parent.drill;
					drill.drillDb.resetKunOneDone();
					drill.drillDb.zeroKunOneScore();
					drill.correctCount = 0;
					drill.answeredCount = 0;
					drill.app.kunOneAnswered = 0;
					drill.app.kunOneCorrect = 0;
					drill.pendingRows.clear();
					drill.loadDrillRows();
					drill.nextButton.setVisibility(View.VISIBLE);
					drill.showingResult = true;
					drill.sessionFinished = false;
					// readyForQuestion is true only for this one showNextQuestion call and then
					// false again, so the next button asks for an answer before it will advance.
					drill.readyForQuestion = true;
					drill.showNextQuestion();
					drill.readyForQuestion = false;
					drill.scorePercent = 0;
					drill.progressPercent = 0;
					drill.scoreBar.progress = drill.scorePercent;
					drill.scoreView.setText(drill.scoreLabel + "   " + drill.scorePercent + "   %");
					drill.scoreBar.invalidate();
					drill.progressBar.progress = drill.progressPercent;
					// answeredCount was just zeroed, so the label reads as 0 out of totalDrills.
					drill.progressView.setText(drill.progressLabel + "    " + drill.answeredCount + "  /  " + drill.totalDrills);
					drill.progressBar.invalidate();
					drill.questionPanel.setTextColor(Color.BLACK); // black
					// Text size is set only when drillActive is true; sizeTag values tablet,
					// sw600dp and sw720dp get 28sp, and any other value gets 26sp.
					if (drill.drillActive) {
						if (drill.sizeTag.equals("tablet") || drill.sizeTag.equals("sw600dp") || drill.sizeTag.equals("sw720dp"))
							drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28); // tablet
						else drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26); // phone
					}
					Toast.makeText(drill, R.string.done, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(parent.drill, R.string.restart_cancelled, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
