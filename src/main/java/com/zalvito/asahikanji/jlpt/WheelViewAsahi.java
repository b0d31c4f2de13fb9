/*
 * Implements a vertical picker wheel that shows ListItemAdapter items as child views of a vertical
 * LinearLayout. onDraw shifts the layout so that currentItem sits in the middle, offset by
 * scrollOffset, then paints a selection bar and top and bottom gradient shadows over it. Views
 * come from the adapter and are reused from two lists held by WheelRecycler: a holds item views
 * and b_2 holds empty views. onMeasure creates itemLayout and fills it, and measureWidth creates
 * the drawables, so both must run before onDraw paints. Touches drive a WheelScroller built in
 * initialize, and when a drag is released, a settle scroll is started and handler messages are
 * posted.
 */
package com.zalvito.asahikanji.jlpt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.appcompat.app.e;
import androidx.appcompat.widget.i1;

import java.util.LinkedList;
import java.util.List;

import app.drill.IntPair;
import app.drill.ListItemAdapter;
import app.drill.ScrollingListener;
import app.drill.WheelGestureListener;
import app.drill.WheelRecycler;
import app.drill.WheelScroller;

public class WheelViewAsahi extends View {
    public Drawable selectionDrawable;
    public ListItemAdapter adapter;
    public final WheelRecycler recycler;
    /**
     * firstVisibleItem is the adapter index of itemLayout's first child. scrollOffset is a pixel
     * shift added to the drawing offset. itemHeight is 0 until it is learned from a child view.
     */
    public int firstVisibleItem, currentItem, scrollOffset, visibleItems, itemHeight;
    public boolean scrollLocked;
    public final LinkedList scrollListeners = new LinkedList();
    public LinearLayout itemLayout;
    public WheelScroller scrollHelper;
    public GradientDrawable topShadow, bottomShadow;
    /**
     * The first colour is opaque, and the other two have a zero alpha byte, so each shadow fades
     * from dark to fully transparent.
     */
    public static final int gradientColors[] = {
            0xff111111, 0xaaaaaa, 0xaaaaaa
    };
    public final ScrollingListener wheelScroller = new ScrollingListener(this);


    /**
     * Both constructors set the same defaults: five visible items, item 0 selected, and item
     * height unknown.
     */
    public WheelViewAsahi(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        currentItem = 0;
        visibleItems = 5;
        itemHeight = 0;
        recycler = new WheelRecycler(this);
        new i1(3, this);
        initialize();
    }

    public WheelViewAsahi(Context context, AttributeSet attrSet)
    {
        super(context, attrSet);
        currentItem = 0;
        visibleItems = 5;
        itemHeight = 0;
        recycler = new WheelRecycler(this);
        new i1(3, this);
        initialize();
    }

    /**
     * Adds one child view to itemLayout, at the front when atStart is true, and returns whether a
     * view was added. It returns false when there is no adapter, when the adapter is empty, or
     * when the index is out of range and no cached empty view exists.
     */
    public final boolean addItemView(int index, boolean atStart) {
        View view = null;
        if (adapter != null && adapter.getCount() != 0) {
            int i = adapter.getCount();
            boolean canScrollWheel;
            WheelRecycler recycler_bak;
            if (adapter != null && adapter.getCount() > 0 && index >= 0 && index < adapter.getCount())
                canScrollWheel = true;
            else
                canScrollWheel = false;
            recycler_bak = recycler;
            if (!canScrollWheel) {
                // out-of-range index: reuse a cached empty view, if any
                List emptyViews = (List) recycler_bak.b_2;
                if (emptyViews != null && emptyViews.size() > 0) {
                    view = (View) emptyViews.get(0);
                    emptyViews.remove(0);
                }
            } else {
                // For an in-range index this leaves it unchanged. For example, with 10 items,
                // index 3 becomes 13 and then 13 % 10 = 3.
                do
                    index += i;
                while (index < 0);
                index %= i;
                List itemViews = (List) recycler_bak.a;
                if (itemViews != null && itemViews.size() > 0) {
                    view = (View) itemViews.get(0);
                    itemViews.remove(0);
                }
                // The first cached item view, or null when none is cached, is passed to the
                // adapter so it can refill that view rather than inflate a new one.
                view = adapter.getView(index, view, itemLayout);
            }
        }
        if (view != null) {
            if (atStart)
                itemLayout.addView(view, 0);
            else
                itemLayout.addView(view);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the wheel's width for a measure spec. In EXACTLY mode (0x40000000) the given size is
     * kept. Otherwise the width is the content width plus 20, at least the suggested minimum, and
     * capped by the spec in AT_MOST mode. For content 150 with AT_MOST 300 the result is 170; with
     * AT_MOST 160 it is 160.
     */
    public final int measureWidth(int widthSpec, int widthMode) {
        // The selection bar and shadows are created lazily here, once each, so onDraw depends on
        // this method having run.
        if (selectionDrawable == null)
            selectionDrawable = getContext().getResources().getDrawable(R.drawable.selectedvaluebar_layout);
        if (topShadow == null)
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        if (bottomShadow == null)
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);
        setBackgroundResource(R.drawable.wheel_bg);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        itemLayout.measure(android.view.View.MeasureSpec.makeMeasureSpec(widthSpec, 0), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));

        int width = itemLayout.getMeasuredWidth();
        if (widthMode != 0x40000000) {
            int newWidth = width + 20;
            width = Math.max(newWidth, getSuggestedMinimumWidth());
            if (widthMode == 0x80000000 && widthSpec < width) {
                newWidth = widthSpec;
            } else {
                newWidth = width;
            }
            width = newWidth;
        } else {
            width = widthSpec;
        }
        // The layout is measured again at exactly width - 20. The 20 px matches the 10 px canvas
        // shift in onDraw and the narrowed bounds in onLayout.
        itemLayout.measure(android.view.View.MeasureSpec.makeMeasureSpec(width - 20, 0x40000000), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
        return width;
    }

    /**
     * Returns the cached height once it is known, or else the first child's laid-out height, which
     * is then cached.
     */
    public final int getItemHeight() {
        if (itemHeight != 0)
            return itemHeight;
        if (itemLayout != null && itemLayout.getChildAt(0) != null) {
            itemHeight = itemLayout.getChildAt(0).getHeight();
            return itemHeight;
        } else {
            // This fallback is not cached. A 250 px view showing 5 items yields 50.
            return getHeight() / visibleItems;
        }
    }

    /**
     * Wires a new WheelScroller: a gesture listener and gesture detector for touches, a handler,
     * and a Scroller for animated motion. Its host is this view's ScrollingListener, which is how
     * scroll steps reach the wheel. Long-press is disabled so it cannot interrupt a drag.
     */
    public final void initialize() {
        Context context = getContext();
        WheelScroller wheelscroller = new WheelScroller();
        WheelGestureListener wheelgesturelistener = new WheelGestureListener(wheelscroller);
        wheelscroller.handler = new e(wheelscroller);
        wheelscroller.gestureDetector = new GestureDetector(context, wheelgesturelistener);
        wheelscroller.gestureDetector.setIsLongpressEnabled(false);
        wheelscroller.scroller = new Scroller(context);
        wheelscroller.host = wheelScroller;
        scrollHelper = wheelscroller;
    }

    /**
     * With clearAll, both view caches and all children are dropped and scrollOffset is reset.
     * Without it, recycler.c0 is called on the layout with an empty (0, 0) range. Either way the
     * view is redrawn.
     */
    public final void clearItems(boolean clearAll) {
        if (clearAll) {
            WheelRecycler viewrecycler = recycler;
            List itemViews = (List) viewrecycler.a;
            if (itemViews != null)
                itemViews.clear();
            List emptyViews = (List) viewrecycler.b_2;
            if (emptyViews != null)
                emptyViews.clear();
            if (itemLayout != null)
                itemLayout.removeAllViews();
            scrollOffset = 0;
        } else
        if (itemLayout != null)
            recycler.c0(itemLayout, firstVisibleItem, new IntPair(0, 0));
        invalidate();
    }

    public final void setCurrentItem(int index) {
        if (adapter == null || adapter.getCount() == 0)
            return;
        int i = adapter.getCount();

        // Out-of-range or unchanged indices are ignored. A real change discards any partial scroll
        // so the new item is drawn exactly centred.
        if (index < 0 || index >= i || index == currentItem) {
            return;
        } else {
            scrollOffset = 0;
            currentItem = index;
            invalidate();
            return;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int first, count, shadowHeight;
        boolean changed;
        IntPair pair;
        if (adapter != null && adapter.getCount() > 0) {
            if (getItemHeight() == 0)
                pair = null;
            else {
                // Finds the range of items to show around currentItem. With itemHeight 50, view
                // height 250 and currentItem 7, the count grows 1, 3, 5 while first drops to 5,
                // giving items 5 to 9.
                first = currentItem;
                for (count = 1; getItemHeight() * count < getHeight(); count += 2)
                    first--;
                // A nonzero scrollOffset widens the range by one item, one more step back when
                // positive, and moves first back by the number of whole items scrolled.
                if (scrollOffset != 0) {
                    if (scrollOffset > 0)
                        first--;
                    count++;
                    int offsetItems = scrollOffset / getItemHeight();
                    first -= offsetItems;
                    double d = Math.asin(offsetItems);
                    count = (int)(count + d);
                }
                pair = new IntPair(first, count);
            }
            if (itemLayout != null) {
                // The recycler's result replaces firstVisibleItem, and any change there forces a
                // new measure and layout further down.
                first = recycler.c0(itemLayout, firstVisibleItem, pair);
                changed = firstVisibleItem != first;
                firstVisibleItem = first;
            } else {
                if (itemLayout == null) {
                    itemLayout = new LinearLayout(getContext());
                    itemLayout.setOrientation(1);
                }
                changed = true;
            }
            // Even when the first index is unchanged, a child count that differs from the wanted
            // range still counts as a change.
            if (!changed) {
                if (firstVisibleItem == pair.first && itemLayout.getChildCount() == pair.second)
                    changed = false;
                else
                    changed = true;
            }
            first = pair.first;
            // When firstVisibleItem falls outside the wanted range the start is simply reset.
            // Otherwise views are prepended one by one down to the range start, stopping at the
            // first failed add.
            if (firstVisibleItem <= first || firstVisibleItem > (first + pair.second) - 1) {
                firstVisibleItem = first;
            } else {
                for (int l = firstVisibleItem - 1; l >= first && addItemView(l, true); l--)
                    firstVisibleItem = l;

            }
            int newFirst = firstVisibleItem;
            // Appends views until the range size is reached. While the layout is still empty, each
            // failed add moves the start forward by one.
            for (int childCount = itemLayout.getChildCount(); childCount < pair.second; childCount++)
                if (!addItemView(firstVisibleItem + childCount, false) && itemLayout.getChildCount() == 0)
                    ++newFirst;

            firstVisibleItem = newFirst;
            if (changed) {
                measureWidth(getWidth(), 0x40000000);
                itemLayout.layout(0, 0, getWidth() - 20, getHeight());
            }
            canvas.save();
            int top = getItemHeight() * (currentItem - firstVisibleItem);
            // Shifts the layout so currentItem is centred. In the example above, top = 50 × (7 -
            // 5) = 100 and (50 - 250) / 2 = -100, so the shift is 0 and item 7 fills 100..150
            // around the 125 px centre.
            canvas.translate(10F, -((getItemHeight() - getHeight()) / 2 + top) + scrollOffset);
            itemLayout.draw(canvas);
            canvas.restore();
            int center = getHeight() / 2;
            // The selection bar spans 1.2 items around the centre. A 50 px item gives ±30 px, that
            // is 95..155 in a 250 px view.
            shadowHeight = (int)((double)(getItemHeight() / 2) * 1.2D);
            selectionDrawable.setBounds(0, center - shadowHeight, getWidth(), center + shadowHeight);
            selectionDrawable.draw(canvas);
        }
        // Shadows reach 1.5 items in from each edge (75 px for 50 px items). They are drawn even
        // with no adapter, so measureWidth must already have created them.
        shadowHeight = (int)((double)getItemHeight() * 1.5D);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The 20 px taken from the width matches the width used in measureWidth.
        itemLayout.layout(0, 0, right - left - 20, bottom - top);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = android.view.View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = android.view.View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSpec = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
        if (itemLayout != null) {
            int i = firstVisibleItem;
            IntPair pair = new IntPair(0, 0);
            recycler.c0(itemLayout, i, pair);
        } else
        if (itemLayout == null) {
            itemLayout = new LinearLayout(getContext());
            itemLayout.setOrientation(1);
        }
        // The loop inserts items from currentItem + 2 down to currentItem - 2 at the front of the
        // layout, so they end up in ascending order. Each successful add moves firstVisibleItem
        // back.
        int newHeight = visibleItems / 2;
        for (int i = currentItem + newHeight; i >= currentItem - newHeight; i--)
            if (addItemView(i, true))
                firstVisibleItem = i;

        widthSpec = measureWidth(widthSpec, widthMode);
        // When the height is not EXACTLY, it is taken from the first child's measured height:
        // visibleItems items less one fifth of an item. With 50 px items that is 250 - 10 = 240,
        // at least the suggested minimum, and capped by the spec in AT_MOST mode
        // (Integer.MIN_VALUE).
        if (heightMode != 0x40000000) {
            if (itemLayout != null && itemLayout.getChildAt(0) != null)
                itemHeight = itemLayout.getChildAt(0).getMeasuredHeight();
            newHeight = itemHeight * visibleItems - (itemHeight * 10) / 50;
            newHeight = Math.max(newHeight, getSuggestedMinimumHeight());
            if (heightMode == Integer.MIN_VALUE)
                heightSpec = Math.min(newHeight, heightSpec);
            else
                heightSpec = newHeight;
        }
        setMeasuredDimension(widthSpec, heightSpec);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent)
    {
        if(!isEnabled() || adapter == null)
            return true;
        switch(motionevent.getAction())
        {
            default:
                break;

            case 1:
                if(!scrollLocked)
                {
                    int offset = (int)motionevent.getY() - getHeight() / 2;
                    int items = (offset > 0 ? getItemHeight() / 2 + offset : offset - getItemHeight() / 2) / getItemHeight();
                    if(items != 0)
                    {
                        int target = currentItem + items;
                        if(adapter != null && adapter.getCount() > 0 && target >= 0)
                            adapter.getCount();
                    }
                }
                break;

            // During a move, the parent is asked not to intercept, so a scrolling container cannot
            // take over the drag.
            case 2:
                if(getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        WheelScroller wheelscroller = scrollHelper;
        switch(motionevent.getAction())
        {
            // On touch down, the velocity field stores the last y, any running animation stops,
            // and both pending handler messages are dropped.
            case 0:
                wheelscroller.velocity = motionevent.getY();
                wheelscroller.scroller.forceFinished(true);
                wheelscroller.handler.removeMessages(0);
                wheelscroller.handler.removeMessages(1);
                break;

            case 2:
                float f = motionevent.getY() - wheelscroller.velocity;
                int k = (int)f;
                // Only the whole-pixel part of the delta is passed on. The last y is updated only
                // then, so sub-pixel movement builds up until it reaches a full pixel.
                if(k != 0)
                {
                    wheelscroller.beginScroll();
                    wheelscroller.host.w(k);
                    wheelscroller.velocity = motionevent.getY();
                }
                break;
        }
        // On release, when the gesture detector does not consume the event, a leftover offset of
        // more than 1 px is animated over 400 ms, using a Scroller distance equal to the offset
        // and starting from a flingOffset of 0. Message 1 is posted in every case after the queue
        // is cleared.
        if(!wheelscroller.gestureDetector.onTouchEvent(motionevent) && motionevent.getAction() == 1)
        {
            WheelViewAsahi wheelview = (WheelViewAsahi)wheelscroller.host.b;
            if(Math.abs(wheelview.scrollOffset) > 1)
            {
                WheelScroller targetScroller = wheelview.scrollHelper;
                int l = wheelview.scrollOffset;
                Scroller scroller = targetScroller.scroller;
                scroller.forceFinished(true);
                targetScroller.flingOffset = 0;
                scroller.startScroll(0, 0, 0, l, 400);
                targetScroller.handler.removeMessages(0);
                targetScroller.handler.removeMessages(1);
                targetScroller.handler.sendEmptyMessage(0);
                targetScroller.beginScroll();
            }
            wheelscroller.handler.removeMessages(0);
            wheelscroller.handler.removeMessages(1);
            wheelscroller.handler.sendEmptyMessage(1);
        }
        return true;
    }

}
