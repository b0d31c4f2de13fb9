/*
 * Turns a fling into a vertical Scroller fling on the shared WheelScroller and restarts its
 * handler loop with message 0; scroll gestures are consumed without doing anything.
 */
package app.drill;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	public final WheelScroller scroller;

	public WheelGestureListener(WheelScroller scroller) {
		this.scroller = scroller;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		scroller.flingOffset = 0;
		// The Y velocity is negated, and the bounds span nearly the whole int range, so the fling
		// is not clamped vertically.
		scroller.scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7fffffff, 0x7fffffff);
		Handler holder = scroller.handler;
		// Pending messages 0 and 1 are removed first, so only the one new message 0 drives the
		// fling.
		holder.removeMessages(0);
		holder.removeMessages(1);
		holder.sendEmptyMessage(0);
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}
}
