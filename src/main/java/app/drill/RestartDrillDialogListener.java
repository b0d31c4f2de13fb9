/*
 * Answers the restart dialog of the radical drill. Mode 0 clears the done flags, zeroes the score
 * for the row in AsaApp.radCardRowId, resets the counters on the drill and the app, reloads the
 * radicals and redraws the bars at zero. Any other mode shows a cancel toast.
 */
package app.drill;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.AsaApp;
import com.zalvito.asahikanji.jlpt.R;
import com.zalvito.asahikanji.jlpt.RadDrillRadMn2;
import util.TextFormatter;

public final class RestartDrillDialogListener
	implements DialogInterface.OnClickListener {
public final int mode;
public final RadDrillClickListener2 parentListener;
public RestartDrillDialogListener(RadDrillClickListener2 parent, int mode) {
	this.mode =
	mode;
	this.parentListener =
	parent; }
@Override
public final void onClick(DialogInterface dialog, int which) {
switch (this.mode) {
case 0:
RadDrillRadMn2 drill = parentListener.drill;
drill.dbHelper.resetRadMnTwoDone();
drill.dbHelper.zeroRadMnTwoScore(AsaApp.radCardRowId);
drill.correctCount =
0;
drill.answeredCount =
0;
drill.app.radMn2Answered =
0;
drill.app.radMn2Correct =
0;
drill.pendingIndexes.clear();
drill.loadRadicals();
drill.nextButton.setVisibility(View.VISIBLE);
drill.notFinished = true;
// canAnswer is raised around showQuestion, the state in which the click handler calls it, and then
// lowered so that Next asks for an answer first.
drill.canAnswer =
true;
drill.showQuestion();
drill.canAnswer =
false;
drill.correctPercent =
0;
drill.progressPercent =
0;
drill.scoreBar.progress = 0;
TextFormatter.setScoreText(drill.correctPercent,
new StringBuilder().append(drill.scoreLabel).append("   "),
"   %", drill.scoreView);
drill.scoreBar.invalidate();
drill.progressBar.progress = drill.progressPercent;
TextFormatter.setCountText(
new StringBuilder().append(drill.progressLabel).append("    ")
.append(drill.answeredCount).append("  /  "),
drill.totalCount, drill.progressView);
drill.progressBar.invalidate();
drill.questionPanel.setTextColor(0xff000000);
// The question size is 120 sp on large tags and 92 sp otherwise, and it is applied only when
// hasItems is true.
if (drill.hasItems) {
if (drill.sizeTag.equals("tablet") ||
drill.sizeTag.equals("sw600dp") ||
drill.sizeTag.equals("sw720dp")) {
drill.questionPanel.setTextSize(
2, 120); }
else {
drill.questionPanel.setTextSize(
2, 92); }}
Toast.makeText(drill,
R.string.done, Toast.LENGTH_SHORT).show();
break;
default:
Toast.makeText(parentListener.drill,
R.string.restart_cancelled,Toast.LENGTH_SHORT).show();
break; }}}
