package app.drill;

import android.view.View;
import android.widget.LinearLayout;

import com.zalvito.asahikanji.jlpt.WheelViewAsahi;

import java.util.LinkedList;
import java.util.List;

/**
 * Item views of a WheelViewAsahi that left the visible range, kept for reuse: a holds the views
 * of adapter items, b_2 the empty views of positions outside the adapter.
 */
public final class WheelRecycler {
	public List a;
	public List b_2;
	public final WheelViewAsahi wheel;

	public WheelRecycler(WheelViewAsahi wheel) {
		this.wheel = wheel;
	}

	/**
	 * Moves the children of layout whose index (firstItem counting up) is outside range into the
	 * caches and returns the index of the new first child.
	 */
	public final int c0(LinearLayout layout, int firstItem, IntPair range) {
		int index = firstItem;
		for (int i = 0; i < layout.getChildCount(); index++) {
			if (index < range.first || index > range.first + range.second - 1) {
				View view = layout.getChildAt(i);
				if (index < 0 || index >= wheel.adapter.getCount()) {
					b_2 = add(view, b_2);
				} else {
					a = add(view, a);
				}
				layout.removeViewAt(i);
				if (i == 0) {
					firstItem++;
				}
			} else {
				i++;
			}
		}
		return firstItem;
	}

	private static List add(View view, List cache) {
		if (cache == null) {
			cache = new LinkedList();
		}
		cache.add(view);
		return cache;
	}
}
