/*
 * Handles the buttons of the radical drill restart dialog: action 0 resets the drill, and any
 * other action only shows a cancelled toast. The reset clears the done flags and score in the
 * database, zeroes the counters kept on the drill and on its app object, reloads the questions,
 * shows the first one and redraws the score and progress displays at zero.
 */
package app.drill;

import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.AsaApp;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadDrillMnRad1;

public final class RadRestartDialogListener implements DialogInterface.OnClickListener {
			public final RadDrillClickListener3 parent;
			public final int action;
			public RadRestartDialogListener(RadDrillClickListener3 p, int a) {
				this.parent = p;
				this.action = a;
			}
			@Override
			public final void onClick(DialogInterface dialog, int id) {
				switch (action) {
				case 0:
					RadDrillMnRad1 drill = parent.drill;
					drill.dbHelper.resetMnRadOneDone();
					// Only this drill's pair of the state row is reset, together with its pair on
					// AsaApp.
					drill.dbHelper.zeroMnRadOneScore(AsaApp.radCardRowId);
					drill.correctCount = 0;
					drill.answeredCount = 0;
					drill.app.mnRad1Correct = 0;
					drill.app.mnRad1Answered = 0;
					// remaining is emptied before loadQuestions, so the reload starts from
					// an empty list.
					drill.remaining.clear();
					drill.loadQuestions();
					drill.nextButton.setVisibility(View.VISIBLE);
					drill.sessionOpen = true;
					// readyForInput is true only for this one showNextQuestion call and then false
					// again, so the next button asks for an answer before it will advance.
					drill.readyForInput = true;
					drill.showNextQuestion();
					drill.readyForInput = false;
					drill.scorePercent = 0;
					drill.progressPercent = 0;
					drill.scoreBar.progress = drill.scorePercent;
					drill.scoreText.setText(drill.scoreLabel + "   " + drill.scorePercent + "   %");
					drill.scoreBar.invalidate();
					drill.progressBar.progress = drill.progressPercent;
					// answeredCount was just zeroed, so the label reads as 0 out of
					// totalQuestions.
					drill.progressText.setText(drill.progressLabel + "    " + drill.answeredCount + "  /  " + drill.totalQuestions);
					drill.progressBar.invalidate();
					drill.questionPanel.setTextColor(Color.BLACK); // black
					// Text size is set only when hasQuestions is true; deviceType "tablet" gets
					// 36sp, and any other value gets 22sp.
					if (drill.hasQuestions) {
						if (drill.deviceType.equals("tablet")) drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36); // tablet
						else drill.questionPanel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22); // phone
					}
					Toast.makeText(drill, R.string.done, Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(parent.drill, R.string.restart_cancelled, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
