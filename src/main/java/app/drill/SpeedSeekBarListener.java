/*
 * Records each seek bar value and sets the animation speed only when a touch drag ends.
 */
package app.drill;

import android.widget.SeekBar;

import com.zalvito.asahikanji.jlpt.AdjustAnimSpeed;

public final class SpeedSeekBarListener
	implements android.widget.SeekBar.OnSeekBarChangeListener {
public final AdjustAnimSpeed speedActivity;
public int progress;
public SpeedSeekBarListener (AdjustAnimSpeed parent) {
	speedActivity =
	parent;
	progress =
	0; }
@Override
public final void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
progress = value; }
@Override
public final void onStartTrackingTouch(SeekBar seekBar) {}
@Override
public final void onStopTrackingTouch(SeekBar seekBar) {
// Values below 5 are raised to 5, and integer division gives the speed. For example, 3 becomes 5
// for a speed of 1, and 52 gives 10.
if (progress < 5) {
progress = 5; }
speedActivity.animPanel.speed =
progress/5; }}
