/*
 * Holds the scrolling state for a wheel view: the Scroller, the gesture detector and the handler
 * that WheelGestureListener drives, plus the fling offset. beginScroll acts only while scrolling
 * is false: it sets the flag, locks scrolling on the host WheelViewAsahi and walks its scroll
 * listeners.
 */
package app.drill;

import android.view.GestureDetector;
import android.widget.Scroller;

import com.zalvito.asahikanji.jlpt.WheelViewAsahi;

import java.util.Iterator;

public final class WheelScroller {
	public ScrollingListener host;
	public androidx.appcompat.app.e handler;
	public float velocity;
	public boolean scrolling;
	public int flingOffset;
	public Scroller scroller;
	public GestureDetector gestureDetector;

	public final void beginScroll() {
		if (!this.scrolling) {
			this.scrolling = true;
			WheelViewAsahi view = (WheelViewAsahi) this.host.b;
			view.scrollLocked = true;
			for (Iterator it = view.scrollListeners.iterator(); it.hasNext(); ) {
				SelectOptionHolder holder = (SelectOptionHolder) it.next();
				holder.getClass();
			}
		}
	}
}
