/*
 * Vertical wheel picker that scrolls through an adapter's item views and settles on one.
 * rebuildItems copies the adapter's views into a private vertical layout, which this view
 * measures, lays out and draws itself, since it is never added as a child. Touches drive scrollY
 * through a GestureDetector. A drag moves the position directly, while a fling runs a Scroller
 * that computeScroll reads on each frame. When a drag lifts, or a fling ends, settle scrolls to
 * the item nearest scrollY. setScrollPosition keeps currentItem in step with scrollY, and a change
 * of item height or data resets scrollY from currentItem.
 */
package com.veldelix.doctor.common.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.veldelix.doctor.common.widget.wheelview.adapter.WheelViewAdapter;

/**
 * Vertical picker wheel. The adapter's item views are stacked and drawn so that the current item
 * sits in the middle row, between two lines, with VISIBLE_ITEMS rows showing. A drag or a fling
 * turns the wheel; when it stops it settles on the nearest item, which getCurrentItem returns. The
 * wheel height follows the first item's height unless the layout fixes it.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int SETTLE_DURATION = 200;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelViewAdapter viewAdapter;
    private LinearLayout itemsLayout;
    private int itemHeight;
    private int currentItem = 0;
    /** Distance scrolled from the first item, in px; currentItem * itemHeight when settled. */
    private int scrollY;
    /**
     * True while a fling runs, so lifting the finger does not settle early; computeScroll settles
     * once the fling ends.
     */
    private boolean isFlinging;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    private Paint linePaint;

    /**
     * Any data change from the adapter rebuilds the item views.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the wheel stops a running fling or settle, so the finger takes over at
                // the current position.
                scroller.forceFinished(true);
                isFlinging = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which increases scrollY and
                // moves toward later items.
                setScrollPosition(scrollY + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                isFlinging = true;
                // The velocity is negated because moving the finger down should move toward
                // earlier items; the fling is bounded between 0 and getMaxScroll.
                scroller.fling(0, scrollY, 0, (int) -velocityY, 0, 0, 0, getMaxScroll());
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The observer is moved to the new adapter so the old one can no longer trigger rebuilds.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getMaxScroll() {
        // The last item's top offset, for example (10 - 1) × 120 = 1080. An empty wheel gives 0.
        return Math.max(0, (getItemsCount() - 1) * itemHeight);
    }

    /**
     * Makes the item views again from the adapter, reusing the old views, and keeps the current
     * item if it is still in range.
     */
    private void rebuildItems() {
        int count = getItemsCount();
        // Each position offers the current child as a view to reuse; a child is replaced only when
        // the adapter returns a different view.
        for (int i = 0; i < count; i++) {
            View old = i < itemsLayout.getChildCount() ? itemsLayout.getChildAt(i) : null;
            View item = viewAdapter.getItem(i, old, itemsLayout);
            if (item != old) {
                if (old != null) {
                    itemsLayout.removeViewAt(i);
                }
                itemsLayout.addView(item, i, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        // Drops leftover children when the data shrank.
        while (itemsLayout.getChildCount() > count) {
            itemsLayout.removeViewAt(itemsLayout.getChildCount() - 1);
        }
        scroller.forceFinished(true);
        isFlinging = false;
        // With no items, min gives -1 and max raises it to 0, so currentItem never goes negative.
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        scrollY = currentItem * itemHeight;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures the items at their natural width so the wheel can wrap them.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = resolveSize(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        // The second pass forces the resolved width, so every row spans the wheel and its content
        // centres correctly.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int newItemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight()
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        // A new row height makes the old scrollY wrong, so motion stops and scrollY is recomputed
        // from the current item.
        if (newItemHeight != itemHeight) {
            itemHeight = newItemHeight;
            scroller.forceFinished(true);
            isFlinging = false;
            scrollY = currentItem * itemHeight;
        }
        // Shows VISIBLE_ITEMS rows; for example, 120 px rows with no padding ask for 600 px,
        // unless the layout fixes the height.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The item layout is not a child view, so it has to be laid out by hand here for its
        // children to have positions.
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        if (itemsLayout.getChildCount() > 0) {
            canvas.save();
            // Shifts the layout so the item at scrollY lines up with the centre row. With height
            // 600, centerY 300, itemHeight 120 and scrollY 240, the shift is 0 and item 2 draws
            // from 240 to 360, between the lines.
            canvas.translate(getPaddingLeft(), centerY - itemHeight / 2f - scrollY);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
        canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are still consumed when the wheel is disabled or empty, so they do not pass to
        // views behind it.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If the finger lifted with a fling, settling waits for computeScroll to see the fling
        // end.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !isFlinging) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // setScrollPosition invalidates, which draws again and calls this again, so each frame of
        // the scroll or settle advances one step.
        if (scroller.computeScrollOffset()) {
            setScrollPosition(scroller.getCurrY());
        } else if (isFlinging) {
            isFlinging = false;
            settle();
        }
    }

    /**
     * Moves the wheel to the given distance (kept within the items) and makes the nearest item the
     * current one.
     */
    private void setScrollPosition(int position) {
        scrollY = Math.max(0, Math.min(position, getMaxScroll()));
        if (itemHeight > 0) {
            // Rounds to the nearest row. With itemHeight 120, scrollY 170 gives (170 + 60) / 120 =
            // 1, while 190 gives 250 / 120 = 2.
            currentItem = (scrollY + itemHeight / 2) / itemHeight;
        }
        invalidate();
    }

    /**
     * Scrolls the rest of the way to the nearest item.
     */
    private void settle() {
        int target = currentItem * itemHeight;
        if (target != scrollY) {
            // For example, from 190 to item 2 at 240, the scroller moves 50 px over
            // SETTLE_DURATION ms, with computeScroll applying each step.
            scroller.startScroll(0, scrollY, 0, target - scrollY, SETTLE_DURATION);
            invalidate();
        }
    }
}
