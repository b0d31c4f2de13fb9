package app.drill;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.zalvito.asahikanji.jlpt.AdjustAnimSpeed;
import com.zalvito.asahikanji.jlpt.AnimPanel;
import com.zalvito.asahikanji.jlpt.R;

/**
 * Click handler for the animation speed screen. The mode picks restart, reset, or which panel is
 * shown.
 */
public final class AdjustSpeedClickListener
	implements View.OnClickListener {
public final int mode;
public final AdjustAnimSpeed speedActivity;
public AdjustSpeedClickListener(AdjustAnimSpeed parent, int mode) {
	this.mode =
	mode;
	this.speedActivity =
	parent; }
@Override
public final void onClick(View view) {
switch (this.mode) {
case 0:
AnimPanel animPanel = speedActivity.animPanel;
// Rewinds the animation to its first group and path, and marks it not started so it replays from
// the beginning.
animPanel.groupIndex = 0;
animPanel.pathIndex = 0;
animPanel.animating = true;
animPanel.started = false;
animPanel.dashPoints[0] = 0;
animPanel.invalidate();
break;
case 1:
// The reset speed depends on the size tag. For example, an indexinfo of 750 on "small" gives
// 750/50 = 15, the same as the fixed value for larger tags. A tag matching none of these leaves
// the speed unchanged, yet that speed is still saved.
if (speedActivity.answerTag.equals("small")) {
speedActivity.animPanel.speed = speedActivity.indexinfo / 50; }
if (speedActivity.answerTag.equals("normal")) {
speedActivity.animPanel.speed = speedActivity.indexinfo / 68; }
if (speedActivity.answerTag.equals("sw600dp")) {
speedActivity.animPanel.speed = 15F; }
if (speedActivity.answerTag.equals("large")) {
speedActivity.animPanel.speed = 15F; }
if (speedActivity.answerTag.equals("tablet")) {
speedActivity.animPanel.speed = 15F; }
speedActivity.prefs.edit().putFloat("speedfloat", speedActivity.animPanel.speed).commit();
// Only moves the bar. The speed listener changes speed only when a touch is released.
speedActivity.speedSeekBar.setProgress(50);
Toast toast1 = Toast.makeText(speedActivity, R.string.done, Toast.LENGTH_SHORT);
toast1.show();
Handler handler = new Handler();
ToastCancelRunnable toastRunner = new ToastCancelRunnable(toast1, 0);
// Cancels the toast after 500 ms, which is sooner than LENGTH_SHORT.
handler.postDelayed(toastRunner, 500);
break;
case 2:
speedActivity.answerView.setVisibility(View.GONE);
speedActivity.infoView.setVisibility(View.VISIBLE);
break;
default:
speedActivity.answerView.setVisibility(View.VISIBLE);
// INVISIBLE keeps the info view's space in the layout, unlike GONE in mode 2.
speedActivity.infoView.setVisibility(View.INVISIBLE);
break; }}}
