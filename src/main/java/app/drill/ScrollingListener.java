package app.drill;

import android.widget.Scroller;

import com.zalvito.asahikanji.jlpt.WheelViewAsahi;

/**
 * Moves the wheel b as its WheelScroller reports: w scrolls by a distance, onJustify starts the
 * scroll back to the nearest item, onFinished tells the wheel's listeners the turn is over.
 */
public final class ScrollingListener {
	public final WheelViewAsahi b;

	public ScrollingListener(WheelViewAsahi wheel) {
		this.b = wheel;
	}

	/**
	 * Adds distance to the offset; each whole item of offset moves the current item, within the
	 * adapter, and the offset keeps the rest. The offset stays within one view height.
	 */
	public final void w(int distance) {
		WheelViewAsahi wheel = b;
		wheel.scrollOffset += distance;
		int itemHeight = wheel.getItemHeight();
		int count = wheel.scrollOffset / itemHeight;
		int pos = wheel.currentItem - count;
		int itemCount = wheel.adapter.getCount();
		int fixPos = wheel.scrollOffset % itemHeight;
		if (Math.abs(fixPos) <= itemHeight / 2)
			fixPos = 0;
		if (pos < 0) {
			count = wheel.currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = wheel.currentItem - itemCount + 1;
			pos = itemCount - 1;
		} else if (pos > 0 && fixPos > 0) {
			pos--;
			count++;
		} else if (pos < itemCount - 1 && fixPos < 0) {
			pos++;
			count--;
		}
		int offset = wheel.scrollOffset;
		if (pos != wheel.currentItem)
			wheel.setCurrentItem(pos);
		else
			wheel.invalidate();
		wheel.scrollOffset = offset - count * itemHeight;
		if (wheel.scrollOffset > wheel.getHeight())
			wheel.scrollOffset = wheel.scrollOffset % wheel.getHeight() + wheel.getHeight();

		int height = wheel.getHeight();
		if (wheel.scrollOffset > height) {
			wheel.scrollOffset = height;
			wheel.scrollHelper.scroller.forceFinished(true);
		} else if (wheel.scrollOffset < -height) {
			wheel.scrollOffset = -height;
			wheel.scrollHelper.scroller.forceFinished(true);
		}
	}

	/** An offset of more than 1 px starts a 400 ms scroll over it. */
	public final void onJustify() {
		if (Math.abs(b.scrollOffset) > 1) {
			WheelScroller scrollHelper = b.scrollHelper;
			Scroller scroller = scrollHelper.scroller;
			scroller.forceFinished(true);
			scrollHelper.flingOffset = 0;
			scroller.startScroll(0, 0, 0, b.scrollOffset, 400);
			scrollHelper.handler.removeMessages(0);
			scrollHelper.handler.removeMessages(1);
			scrollHelper.handler.sendEmptyMessage(0);
			scrollHelper.beginScroll();
		}
	}

	public final void onFinished() {
		if (b.scrollLocked) {
			for (Object listener : b.scrollListeners) {
				((SelectOptionHolder) listener).onScrollingFinished(b);
			}
			b.scrollLocked = false;
		}
		b.scrollOffset = 0;
		b.invalidate();
	}
}
