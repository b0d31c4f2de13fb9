package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.drill.WheelScroller;

/**
 * Drives a wheel's scroll: message 0 steps a scroll or fling and then justifies, message 1 steps
 * the justify and then ends the turn.
 */
public final class e extends Handler {
	public final WheelScroller a;

	public e(WheelScroller scroller) {
		super(Looper.getMainLooper());
		this.a = scroller;
	}

	@Override
	public final void handleMessage(Message msg) {
		WheelScroller ws = a;
		ws.scroller.computeScrollOffset();
		int currY = ws.scroller.getCurrY();
		int delta = ws.flingOffset - currY;
		ws.flingOffset = currY;
		if (delta != 0)
			ws.host.w(delta);
		if (Math.abs(currY - ws.scroller.getFinalY()) < 1)
			ws.scroller.forceFinished(true);
		if (!ws.scroller.isFinished()) {
			sendEmptyMessage(msg.what);
		} else if (msg.what == 0) {
			ws.host.onJustify();
			removeMessages(0);
			removeMessages(1);
			sendEmptyMessage(1);
		} else if (ws.scrolling) {
			ws.host.onFinished();
			ws.scrolling = false;
		}
	}
}
