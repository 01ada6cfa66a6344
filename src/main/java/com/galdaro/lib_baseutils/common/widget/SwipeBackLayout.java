package com.galdaro.lib_baseutils.common.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-to-go-back. attachActivity puts this layout between the Activity's decor view and its
 * content; a drag from the left edge moves the content to the right. Released past a third of the
 * width (or flung right) it slides out and onSwipeBackFinish runs; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    private static final float FINISH_FRACTION = 1f / 3;

    private final ViewDragHelper dragHelper;
    private View contentView;
    private OnSwipeBackListener onSwipeBackListener;
    private boolean finishing;

    public interface OnSwipeBackListener {
        void onSwipeBackStart();

        void onSwipeBackFinish();
    }

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.onSwipeBackListener = listener;
    }

    /**
     * Call once the content view is set (BaseActivity does it in onPostCreate).
     */
    public void attachActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        } else if (finishing) {
            finishing = false;
            if (onSwipeBackListener != null) {
                onSwipeBackListener.onSwipeBackFinish();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the left edge captures the content (onEdgeDragStarted).
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (contentView != null && !finishing) {
                dragHelper.captureChildView(contentView, pointerId);
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (onSwipeBackListener != null) {
                onSwipeBackListener.onSwipeBackStart();
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            finishing = releasedChild.getLeft() > getWidth() * FINISH_FRACTION
                    || xvel > dragHelper.getMinVelocity() * 10;
            dragHelper.settleCapturedViewAt(finishing ? getWidth() : 0, 0);
            invalidate();
        }
    }
}
