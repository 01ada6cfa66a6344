package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the TwinklingRefreshLayout library's TwinklingRefreshLayout, written from this
 * app's callers. It is used as a layout tag wrapping one scrolling child (a RecyclerView or a
 * scroll container):
 * <ul>
 * <li>a vertical drag down while the child cannot scroll up, released past the header height,
 * calls {@link RefreshListenerAdapter#onRefresh} with this layout;</li>
 * <li>a drag up while the child cannot scroll down, released past the footer height, calls
 * {@link RefreshListenerAdapter#onLoadMore} while load-more is on;</li>
 * <li>{@link #finishRefreshing()} / {@link #finishLoadmore()} put the content back; they may be
 * called at any time, more than once, also from inside the callbacks;</li>
 * <li>{@link #setPureScrollModeOn()} leaves only the overscroll bounce, without callbacks.</li>
 * </ul>
 * The content child is the child that is neither the header nor the footer view; it is moved
 * with translationY while pulled.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAG_DOWN = 1;
    private static final int STATE_DRAG_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    /** A finger move counts this fraction of its distance, so the pull feels elastic. */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIM_DURATION = 200;

    private final int touchSlop;
    private final int headHeight;
    private final int bottomHeight;
    private final int maxDrag;

    private View headerView;
    private View bottomView;
    private RefreshListenerAdapter listener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean pureScrollMode = false;

    private int state = STATE_IDLE;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float downX;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = (int) (60 * density);
        bottomHeight = (int) (50 * density);
        maxDrag = (int) (150 * density);
    }

    /** Installs the pull-down indicator, shown in the strip above the content while pulled or refreshing. */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        if (header != null) {
            header.setVisibility(INVISIBLE);
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight, Gravity.TOP));
        }
        applyOffset(offset);
    }

    /** Installs the load-more indicator, shown in the strip below the content while pulled or loading. */
    public void setBottomView(View bottom) {
        if (bottomView != null) {
            removeView(bottomView);
        }
        bottomView = bottom;
        if (bottom != null) {
            bottom.setVisibility(INVISIBLE);
            addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, bottomHeight, Gravity.BOTTOM));
        }
        applyOffset(offset);
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    /** Turns the pull-up load-more gesture on or off. */
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** No refresh and no load-more any more: the content only bounces back when over-pulled. */
    public void setPureScrollModeOn() {
        pureScrollMode = true;
        enableRefresh = false;
        enableLoadmore = false;
    }

    /** Ends a running refresh; does nothing when none is running. */
    public void finishRefreshing() {
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            animateOffsetTo(0);
        }
    }

    /** Ends a running load-more; does nothing when none is running. */
    public void finishLoadmore() {
        if (state == STATE_LOADING) {
            state = STATE_IDLE;
            animateOffsetTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev, 0);
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                startGesture(ev, ev.getActionIndex());
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch: keep the gesture to watch for a pull.
                startGesture(ev, 0);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (isDragging()) {
                    // The new finger takes over from the current offset.
                    int index = ev.getActionIndex();
                    activePointerId = ev.getPointerId(index);
                    downY = ev.getY(index) - offset / DRAG_RATE;
                } else {
                    startGesture(ev, ev.getActionIndex());
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!isDragging()) {
                    checkDragStart(ev);
                    return true;
                }
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return true;
                }
                float dy = (ev.getY(index) - downY) * DRAG_RATE;
                if (state == STATE_DRAG_DOWN) {
                    applyOffset(Math.max(0, Math.min(dy, maxDrag)));
                } else {
                    applyOffset(Math.min(0, Math.max(dy, -maxDrag)));
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                if (isDragging() && ev.getPointerId(ev.getActionIndex()) == activePointerId) {
                    int newIndex = ev.getActionIndex() == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    downY = ev.getY(newIndex) - offset / DRAG_RATE;
                } else {
                    onSecondaryPointerUp(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (isDragging()) {
                    release();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (isDragging()) {
                    state = STATE_IDLE;
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean isDragging() {
        return state == STATE_DRAG_DOWN || state == STATE_DRAG_UP;
    }

    private void startGesture(MotionEvent ev, int index) {
        activePointerId = ev.getPointerId(index);
        downX = ev.getX(index);
        downY = ev.getY(index);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == activePointerId) {
            startGesture(ev, index == 0 ? 1 : 0);
        }
    }

    /**
     * Starts a pull when the active finger has moved vertically past the touch slop, towards an
     * edge the content child cannot scroll past. Returns whether a pull started.
     */
    private boolean checkDragStart(MotionEvent ev) {
        if (state != STATE_IDLE || activePointerId == MotionEvent.INVALID_POINTER_ID) {
            return false;
        }
        int index = ev.findPointerIndex(activePointerId);
        if (index < 0) {
            return false;
        }
        float dx = ev.getX(index) - downX;
        float dy = ev.getY(index) - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        View content = getContentView();
        if (dy > 0 && (enableRefresh || pureScrollMode) && !content.canScrollVertically(-1)) {
            state = STATE_DRAG_DOWN;
        } else if (dy < 0 && (enableLoadmore || pureScrollMode) && !content.canScrollVertically(1)) {
            state = STATE_DRAG_UP;
        } else {
            return false;
        }
        cancelAnimator();
        // The pull is measured from where the slop was crossed, so it starts without a jump.
        downY = ev.getY(index) + (dy > 0 ? -touchSlop : touchSlop);
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /** The finger is lifted: start a refresh or a load-more when pulled far enough, else bounce back. */
    private void release() {
        if (state == STATE_DRAG_DOWN && enableRefresh && offset >= headHeight) {
            state = STATE_REFRESHING;
            animateOffsetTo(headHeight);
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (state == STATE_DRAG_UP && enableLoadmore && -offset >= bottomHeight) {
            state = STATE_LOADING;
            animateOffsetTo(-bottomHeight);
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else {
            state = STATE_IDLE;
            animateOffsetTo(0);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != bottomView) {
                return child;
            }
        }
        return null;
    }

    /** Moves the content by the given offset (down when positive) and the indicators with it. */
    private void applyOffset(float value) {
        offset = value;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (headerView != null) {
            headerView.setTranslationY(value - headHeight);
            headerView.setVisibility(value > 0 && !pureScrollMode ? VISIBLE : INVISIBLE);
        }
        if (bottomView != null) {
            bottomView.setTranslationY(bottomHeight + value);
            bottomView.setVisibility(value < 0 && !pureScrollMode ? VISIBLE : INVISIBLE);
        }
    }

    private void animateOffsetTo(float target) {
        cancelAnimator();
        if (offset == target) {
            applyOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
