/*
 * All touch handling lives in onTouchEvent, because onInterceptTouchEvent claims every event. The
 * first move past the touch slop fixes the gesture as a swipe or a scroll. A swipe moves only the
 * touched row's translationX, and the release then snaps that row open or shut. mOpenView is the
 * one state shared by touch handling, tap handling, child detach and onDraw. onDraw reads each
 * child's translation to paint the button, so any change to a row's translation must be followed
 * by invalidate().
 */
package com.veldelix.doctor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * RecyclerView whose rows can be swiped left to show a delete button at their right end. The
 * button is drawn by this view in the space the row slides out of, DELETE_WIDTH_DP wide; a row
 * let go more than half open stays open, otherwise it slides back. A tap on the open row's button
 * calls onDeleteClick(position); any other tap while a row is open only closes it. With no row open
 * a tap on a row calls onItemClick(row, position). This view takes every touch, so the rows' own
 * views get none; vertical drags still scroll the list.
 */
public class DeleteRecyclerView extends RecyclerView {

    private static final int DELETE_WIDTH_DP = 80;
    /**
     * The mode stays MODE_NONE until the first move passes the touch slop. After that it stays
     * SWIPE or SCROLL until the next down.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_SWIPE = 1;
    private static final int MODE_SCROLL = 2;

    private OnItemClickListener mListener;
    private int mDeleteWidth;
    private int mTouchSlop;
    private Paint mButtonPaint;
    private Paint mTextPaint;
    private String mDeleteText = "删除";

    /**
     * mTouchView is the row under the down point, or null when the down lands below the last row.
     * At most one row is held in mOpenView, parked at -mDeleteWidth.
     */
    private int mMode;
    private float mDownX;
    private float mDownY;
    /**
     * Each move adds only the step since the last event, so the row follows the finger even after
     * the translation has been clamped.
     */
    private float mLastX;
    private View mTouchView;
    private View mOpenView;

    public DeleteRecyclerView(Context context) {
        this(context, null);
    }

    public DeleteRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The button width is converted to px once, for example 80 dp at density 2 gives 160 px.
        mDeleteWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DELETE_WIDTH_DP,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mButtonPaint = new Paint();
        mButtonPaint.setColor(Color.RED);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        // ViewGroups skip onDraw by default; without this line the button would never be painted.
        setWillNotDraw(false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // super still sees each event so RecyclerView's own gesture handling stays in step.
        // Returning true routes every event here to onTouchEvent.
        super.onInterceptTouchEvent(e);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mMode = MODE_NONE;
                mTouchView = findChildViewUnder(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_NONE) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(y - mDownY);
                    // With a slop of 16 px, dx 20 and dy 5 start a swipe, while dx 10 and dy 20
                    // start a scroll. A swipe also needs a row under the finger.
                    if (mTouchView != null && dx > mTouchSlop && dx > dy) {
                        mMode = MODE_SWIPE;
                        // Closing any other open row keeps at most one row open.
                        if (mOpenView != mTouchView) {
                            closeOpenView();
                        }
                        // The list does not scroll during a swipe.
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    } else if (dy > mTouchSlop) {
                        // A scroll closes the open row so it is never carried off-screen while
                        // slid open.
                        mMode = MODE_SCROLL;
                        closeOpenView();
                    }
                }
                if (mMode == MODE_SWIPE) {
                    // The translation is clamped to the range from -mDeleteWidth to 0. With a
                    // width of 160, a row at -120 moved 70 px further left stops at -160, and any
                    // move to the right stops at 0.
                    float translation = mTouchView.getTranslationX() + x - mLastX;
                    mTouchView.setTranslationX(Math.max(-mDeleteWidth, Math.min(0, translation)));
                    mLastX = x;
                    invalidate();
                    // Returning before super keeps the list still while a row is being dragged.
                    return true;
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMode == MODE_SWIPE) {
                    // Only ACTION_UP can leave a row open; a cancel always slides it back. With a
                    // width of 160, a release at -90 (past -80) snaps open, while a release at -70
                    // returns to 0.
                    if (e.getActionMasked() == MotionEvent.ACTION_UP
                            && mTouchView.getTranslationX() < -mDeleteWidth / 2f) {
                        mTouchView.setTranslationX(-mDeleteWidth);
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.setTranslationX(0);
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    invalidate();
                    return true;
                }
                // A tap is a down and up that never passed the slop in either direction.
                if (mMode == MODE_NONE && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    performTap(x, y);
                }
                break;
        }
        // Events from a scroll or an undecided gesture reach RecyclerView, so vertical drags and
        // flings still scroll the list.
        super.onTouchEvent(e);
        return true;
    }

    private void performTap(float x, float y) {
        if (mOpenView != null) {
            View openView = mOpenView;
            // The position is read before closing the row, and can be NO_POSITION for a row that
            // is no longer bound.
            int position = getChildAdapterPosition(openView);
            closeOpenView();
            // getRight ignores translationX, so the hit box is the row's rightmost mDeleteWidth
            // px, which is exactly where onDraw paints the button.
            boolean onButton = x >= openView.getRight() - mDeleteWidth && x < openView.getRight()
                    && y >= openView.getTop() && y < openView.getBottom();
            if (onButton && mListener != null && position != NO_POSITION) {
                mListener.onDeleteClick(position);
            }
            return;
        }
        // mTouchView is null when the down landed on no row, and then no click is reported.
        if (mTouchView != null && mListener != null) {
            int position = getChildAdapterPosition(mTouchView);
            if (position != NO_POSITION) {
                mListener.onItemClick(mTouchView, position);
            }
        }
    }

    private void closeOpenView() {
        if (mOpenView != null) {
            mOpenView.setTranslationX(0);
            mOpenView = null;
            invalidate();
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // A recycled row must not come back slid open.
        child.setTranslationX(0);
        // Clearing the reference keeps a later tap from treating a detached view as the open row.
        if (child == mOpenView) {
            mOpenView = null;
        }
    }

    @Override
    public void onDraw(Canvas c) {
        // The parent draws before its children, so the button sits beneath the rows and shows only
        // where a row has slid away.
        super.onDraw(c);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float translation = child.getTranslationX();
            if (translation < 0) {
                int right = child.getRight();
                c.save();
                // The clip is limited to the uncovered strip. For example, with right 1080,
                // translation -60 and width 160, the rect spans 920–1080 but only 1020–1080 shows.
                c.clipRect(right + translation, child.getTop(), right, child.getBottom());
                c.drawRect(right - mDeleteWidth, child.getTop(), right, child.getBottom(), mButtonPaint);
                // The baseline is set so the text's ascent-to-descent box is centred on the row's
                // vertical middle.
                float textY = (child.getTop() + child.getBottom()) / 2f
                        - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
                c.drawText(mDeleteText, right - mDeleteWidth / 2f, textY, mTextPaint);
                c.restore();
            }
        }
    }
}
