/*
 * Answers the restart dialog of the meanings drill. Mode 0 clears done flags and the score in the
 * database, zeroes the counters on the screen and on the app object, reloads the cards and redraws
 * the score and progress bars from zero. Any other mode only shows a cancel toast.
 */
package app.drill;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.MeaningsOne;
import com.zalvito.asahikanji.jlpt.R;
import util.TextFormatter;

public final class MeaningsRestartDialogListener
	implements DialogInterface.OnClickListener {
public final int mode;
public final MeaningsClickListener parentListener;
public MeaningsRestartDialogListener(MeaningsClickListener parent, int mode) {
	this.mode =
	mode;
	this.parentListener =
	parent; }
@Override
public final void onClick(DialogInterface dialog, int which) {
switch (this.mode) {
case 0:
MeaningsOne meanings = parentListener.meanings;
meanings.db.resetMeaningsOneDone();
meanings.db.zeroMeaningsOneScore();
meanings.correctCount =
0;
meanings.answeredCount =
0;
meanings.app.meaningsOneAnswered =
0;
meanings.app.meaningsOneCorrect =
0;
meanings.pendingPositions.clear();
meanings.loadCards();
meanings.nextButton.setVisibility(View.VISIBLE);
meanings.inProgress = true;
meanings.finished = false;
// questionReady is raised around showNextQuestion, the state in which the click handler calls it.
// It is lowered afterwards so that Next asks for an answer first.
meanings.questionReady =
true;
meanings.showNextQuestion();
meanings.questionReady =
false;
meanings.scorePercent =
0;
meanings.progressPercent =
0;
meanings.scoreBar.progress = 0;
TextFormatter.setScoreText(meanings.scorePercent,
new StringBuilder().append(meanings.scoreLabel).append("   "),
"   %", meanings.scoreText);
meanings.scoreBar.invalidate();
meanings.progressBar.progress = meanings.progressPercent;
TextFormatter.setCountText(
new StringBuilder().append(meanings.progressLabel).append("    ")
.append(meanings.answeredCount).append("  /  "),
meanings.totalCount, meanings.progressText);
meanings.progressBar.invalidate();
meanings.questionPanel.setTextColor(0xff000000);
// Sizes are in sp (unit 2): 36 for the tablet, sw600dp and sw720dp tags and 22 for any other tag.
// The step is skipped when hasCards is false.
if (meanings.hasCards) {
if (meanings.screenSize.equals("tablet") ||
meanings.screenSize.equals("sw600dp") ||
meanings.screenSize.equals("sw720dp")) {
meanings.questionPanel.setTextSize(2, 36); }
else {
meanings.questionPanel.setTextSize(2, 22); }}
Toast.makeText(meanings,
R.string.done, Toast.LENGTH_SHORT).show();
break;
default:
Toast.makeText(parentListener.meanings,
R.string.restart_cancelled,Toast.LENGTH_SHORT).show();
break; }}}
