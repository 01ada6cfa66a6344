/*
 * Lays out children in a grid with a fixed number of columns, builds them from an
 * AbsGridViewAdapter, and can paint a drawable divider under and beside each cell. Settings come
 * from XML attributes in init and from the setters. When a dimension isn't exact, measuring sizes
 * the grid from its largest child. onLayout then divides the actual bounds evenly into cells and
 * re-measures children to fit them. Dividers are drawn over the children. Child click listeners
 * report their index, which delete renumbers.
 */
package com.galdaro.lib_baseutils.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdaro.lib_baseutils.R;
import com.galdaro.lib_baseutils.common.inter.AbsGridViewAdapter;

public class MultiGridView extends ViewGroup {
    private static final String TAG = "MultiGridView";
    /**
     * Attribute fallbacks read by init. The spacing and margin fallbacks are all zero.
     */
    private final int defaultColumn = 3;
    private final int mDefaultHorizontalSpace = 0;
    private final int mDefaultVerticalSpace = 0;
    private final int mDefaultOneColumnMarginLeft = 0;
    private final int mDefaultLastColumnMarginRight = 0;

    /**
     * Cells per row. checkArgument rejects zero or less, and every row count is derived as the
     * child count divided by this, rounded up.
     */
    private int mColumn = defaultColumn;
    private int mVerticalSpace = 0;
    private int mHorizontalSpace = 0;
    /**
     * Insets for the vertical divider lines, used only when mColumnHalf is false. The setters
     * leave them at zero until a divider is set.
     */
    private int mColumnMarginTop = 0;
    private int mColumnMarginBottom = 0;
    private int mOneColumnMarginLeft = 0;
    private int mLastColumnMarginRight = 0;

    /**
     * When true, vertical lines cover the middle half of each cell's height and the column margins
     * are ignored.
     */
    private boolean mColumnHalf;
    private int mMaxChildWidth = 0;
    private int mMaxChildHeight = 0;
    private Drawable mDivider;

    private AbsGridViewAdapter mAdapter;

    private OnItemClickListener onItemClickListener;

    public MultiGridView(Context context) {
        super(context);
        init(context, null);
    }

    public MultiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The column count is set only when the column attribute is present. Without it mColumn
        // keeps the default of three.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiGridView);
        //properties count
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            // getDimensionPixelSize rounds the value. The other dimensions use
            // getDimensionPixelOffset, which truncates.
            if (attr == R.styleable.MultiGridView_horizontalSpacing) {
                mHorizontalSpace = a.getDimensionPixelSize(attr, mDefaultHorizontalSpace);
            } else if (attr == R.styleable.MultiGridView_verticalSpacing) {
                mVerticalSpace = a.getDimensionPixelOffset(attr, mDefaultVerticalSpace);
            } else if (attr == R.styleable.MultiGridView_column) {
                mColumn = a.getInteger(attr, defaultColumn);
            } else if (attr == R.styleable.MultiGridView_lineDrawable) {
                mDivider = a.getDrawable(attr);
            } else if (attr == R.styleable.MultiGridView_OneColumnMarginLeft) {
                mOneColumnMarginLeft = a.getDimensionPixelOffset(attr, mDefaultOneColumnMarginLeft);
            } else if (attr == R.styleable.MultiGridView_lastColumnMarginRight) {
                mLastColumnMarginRight = a.getDimensionPixelOffset(attr, mDefaultLastColumnMarginRight);
            }
        }
        a.recycle();
        // Runs on the parsed values after recycle. A non-positive column count or negative spacing
        // fails construction with IllegalArgumentException. A divider without a size only logs
        // here, and isHasDivider later treats it as absent.
        checkArgument();
    }

    private void checkArgument() {
        if (mColumn <= 0) {
            throw new IllegalArgumentException("Column should not be less than or equal to 0");
        }
        if (mHorizontalSpace < 0 || mVerticalSpace < 0) {
            throw new IllegalArgumentException("mHorizontalSpace or mVerticalSpace should not be less than zero");
        }
        if (mDivider != null
                && (mDivider.getIntrinsicWidth() <= 0 || mDivider.getIntrinsicHeight() <= 0)) {
            Log.e(TAG, "---->mDivider getIntrinsicWidth() or getIntrinsicHeight() should not be less than or equal to 0");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called. saveMeasureSize both measures the children and sets this
        // view's size.
        saveMeasureSize(widthMeasureSpec, heightMeasureSpec);
    }

    private void saveMeasureSize(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children are measured with this view's own specs, and the width and height below are
        // built from those measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        int childWidth = 0;
        int childHeight = 0;
        View view = null;
        //width
        if (widthMode != MeasureSpec.EXACTLY) {
            //MeasureSpec.Unspecified 或 WRAP_CONTENT
            int maxChildWidth = 0;
            for (int i = 0; i < childCount; i++) {
                view = getChildAt(i);
                //赋值childWidth并且取最大值
                childWidth = view.getMeasuredWidth();
                maxChildWidth = childWidth > maxChildWidth ? childWidth : maxChildWidth;
            }
            //追加分割线
            childWidth = isHasDivider() ? maxChildWidth * mColumn + (mColumn - 1) * mDivider.getIntrinsicWidth() : maxChildWidth * mColumn;
            //追加间距(columns-1个)
            childWidth += (mColumn - 1) * getHorizontalSpace() + mOneColumnMarginLeft + mLastColumnMarginRight;
            widthSize = childWidth;
        }

        //height
        if (heightMode != MeasureSpec.EXACTLY) {
            int row = 0;
            //行数求解
            row = (childCount % mColumn == 0) ? (childCount / mColumn) : (childCount / mColumn + 1);
            int maxChildHeight = 0;
            for (int i = 0; i < childCount; i++) {
                view = getChildAt(i);
                childHeight = view.getMeasuredHeight();
                maxChildHeight = childHeight > maxChildHeight ? childHeight : maxChildHeight;
            }
            childHeight = isHasDivider() ? maxChildHeight * row + mDivider.getIntrinsicHeight() * (row - 1) : maxChildHeight * row;
            childHeight += (row - 1) * getVerticalSpace();
            heightSize = childHeight;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // super draws the children first, so dividers paint on top of them. With no usable
        // divider, or no children, nothing extra is drawn.
        if (!isHasDivider() || getChildCount() <= 0) {
            return;
        }
        int childCount = getChildCount();
        int row = (childCount % mColumn == 0) ? (childCount / mColumn) : (childCount / mColumn + 1);
        drawHorizontalLine(canvas, row);
        drawVerticalLine(canvas, row);
    }

    private void drawHorizontalLine(Canvas cavas, int row) {
        View nextView = null;
        for (int i = 0; i < row; i++) {//行
            for (int j = 0; j < mColumn; j++) {
                // Cell (i, j) is child i * mColumn + j. The first missing index ends all drawing,
                // so a partial last row stops at its last filled cell.
                nextView = getChildAt(i * mColumn + j);//获取当前边框
                if (nextView == null) {
                    return;
                }
                final int bottom = nextView.getBottom();
                final int left = nextView.getLeft();
                // The strip sits directly below the cell and reaches one divider width past its
                // right edge, covering the corner where it meets the vertical line.
                final int right = nextView.getRight() + mDivider.getIntrinsicWidth();
                final int top = bottom;
                final int bot = bottom + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bot);
                mDivider.draw(cavas);
            }
        }
    }

    /**
     * drawVerticalLine with column margin params
     *
     * @param canvas
     * @param row
     */
    private void drawVerticalLine(Canvas canvas, int row) {
        View nextView = null;
        int top = 0;
        int bottom = 0;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < mColumn; j++) {
                nextView = getChildAt(i * mColumn + j);//获取当前边框
                if (nextView == null) {
                    return;
                }
                if (mColumnHalf) {
                    // For example, a cell from top 0 to bottom 100 gets a line from 25 to 75.
                    top = (int) (nextView.getTop() + (nextView.getBottom() - nextView.getTop()) * 0.25);
                    bottom = (int) (nextView.getBottom() - (nextView.getBottom() - nextView.getTop()) * 0.25);
                } else {
                    top = nextView.getTop() + mColumnMarginTop;
                    // A bottom margin of zero lets the line reach the cell's bottom edge.
                    bottom = mColumnMarginBottom == 0 ? nextView.getBottom() :
                            nextView.getBottom() - mColumnMarginBottom;
                }

                // The line starts at the cell's right edge. For the last column the right bound is
                // 0 instead of left plus the divider width.
                final int left = nextView.getRight();
                final int right = j == mColumn - 1 ? 0 : left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cell sizes come from the bounds the parent assigned, not from the children's measured
        // sizes, so the cells always share the given width and height evenly.
        final int height = b - t;
        final int width = r - l;
        System.out.println("---->onLayout" + width + ",height" + height);
        final int childCount = getChildCount();
        // Returning on zero children also keeps the row count, used as a divisor below, at one or
        // more.
        if (childCount == 0) {
            return;
        }
        int row = (childCount % mColumn == 0) ? (childCount / mColumn) : (childCount / mColumn + 1);
        int childWidth = 0;
        int childHeight = 0;
        if (isHasDivider()) {//分割线宽度占位
            // With a divider, the width reserves one space on each outer side and one divider
            // between columns, and the column margins are not used. Width 330, 3 columns, space 10
            // and divider 2 give (330 - 40 - 4) / 3 = 95, with integer division dropping the
            // remainder.
            childWidth = (width - (mColumn + 1) * mHorizontalSpace - (mColumn - 1) * mDivider.getIntrinsicWidth()) / mColumn;//拿到每个子child的宽度，
            childHeight = (height - (mVerticalSpace + mDivider.getIntrinsicHeight()) * (row - 1)) / row;
        } else {
            // Without a divider: width 320, 3 columns, space 10 and no margins give (320 - 20) / 3
            // = 100.
            childWidth = (width - (mColumn - 1) * mHorizontalSpace - mLastColumnMarginRight - mOneColumnMarginLeft) / mColumn;//拿到每个子child的宽度，
            // Height 340, 3 rows and vertical space 20 give (340 - 40) / 3 = 100.
            childHeight = (height - mVerticalSpace * (row - 1)) / row;
        }

        int childLeft = 0;
        int childTop = 0;
        int childRight = 0;
        int childBottom = 0;
        View childView = null;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < mColumn; j++) {
                childView = getChildAt(i * mColumn + j);
                if (childView == null) {
                    return;
                }
                if (isHasDivider()) {
                    // In the divider example the lefts are 10, 117 and 224, each cell 95 wide.
                    childLeft = (childWidth * j) + (mHorizontalSpace + mDivider.getIntrinsicWidth()) * j + mHorizontalSpace;
                } else {
                    // In the no-divider example the lefts are 0, 110 and 220, shifted right by any
                    // first-column margin.
                    childLeft = (childWidth * j) + mHorizontalSpace * j + mOneColumnMarginLeft;
                }
                childRight = childLeft + childWidth;
                childBottom = childTop + childHeight;
                // A child whose measured size differs from its cell is re-measured EXACTLY to the
                // cell, so its content is sized for the bounds it is laid out in.
                if (childWidth != childView.getMeasuredWidth()
                        || childHeight != childView.getMeasuredHeight()) {
                    childView.measure(
                            MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                }
                childView.layout(childLeft, childTop, childRight, childBottom);
            }
            // The next row starts below this one plus the vertical space and, with a divider, the
            // divider height, which leaves room for the horizontal strip drawn there.
            if (isHasDivider()) {
                childTop += mVerticalSpace + childHeight + mDivider.getIntrinsicHeight();
            } else {
                childTop += mVerticalSpace + childHeight;
            }
        }
    }

    /**
     * Replaces the adapter and rebuilds every child at once. The adapter must not be null, because
     * updateUI reads it directly.
     */
    public <T> void setAdapter(@NonNull AbsGridViewAdapter<T> adapter) {
        this.mAdapter = adapter;
        updateUI();
    }

    private void updateUI() {
        // An empty adapter removes any earlier children and returns early.
        if (mAdapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // Each item gets its own view inflated from the adapter's layout. Inflating against this
        // view gives it layout params, but it is attached only by addView. getView binds the item
        // at index i from getList.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int finalPosition = i;
            View view = LayoutInflater.from(getContext())
                    .inflate(mAdapter.getLayoutId(), this, false);
            mAdapter.getView(i, mAdapter.getList().get(i), view);
            // The listener captures the index at build time, so after a removal it reports a stale
            // position unless delete reassigns it.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, finalPosition);
                    }
                }
            });
            addView(view);
        }

    }

    /**
     * Removes the item from the adapter and the child at the same index, so the position must be
     * valid for both. The rest of the grid is not rebuilt.
     */
    public void delete(int position) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.removeAtPos(position);
        this.removeViewAt(position);
        // Every remaining child gets a new listener so it reports its new index. For example,
        // after deleting position 1 of 4, the former child 2 now reports 1.
        for (int i = 0; i < getChildCount(); i++) {
            final int finalPosition = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, finalPosition);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public int getVerticalSpace() {
        return mVerticalSpace;
    }

    /**
     * These setters only store the value. It is read at the next measure, layout or draw pass.
     */
    public void setVerticalSpace(int verticalSpace) {
        this.mVerticalSpace = verticalSpace;
    }

    public int getHorizontalSpace() {
        return mHorizontalSpace;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.mHorizontalSpace = horizontalSpace;
    }

    public Drawable getDivider() {
        return mDivider;
    }

    public void setDivider(Drawable divider) {
        this.mDivider = divider;
    }

    /**
     * A drawable that reports no intrinsic size (zero or less) counts as no divider, so measuring,
     * layout and drawing all take their no-divider paths.
     */
    private boolean isHasDivider() {
        return mDivider != null
                && mDivider.getIntrinsicHeight() > 0
                && mDivider.getIntrinsicWidth() > 0;
    }


    public void setColumnMarginTop(int columnMarginTop) {
        // Column margins are accepted only once a divider is set. Otherwise the call logs and
        // keeps the old value.
        if (mDivider == null) {
            Log.e(TAG, "please  set up divider");
            return;
        }
        this.mColumnMarginTop = columnMarginTop;
    }

    public void setColumnMarginBottom(int columnMarginBottom) {
        if (mDivider == null) {
            Log.e(TAG, "please  set up divider");
            return;
        }
        this.mColumnMarginBottom = columnMarginBottom;
    }

    public void setColumnHalf(boolean columnHalf) {
        mColumnHalf = columnHalf;
    }

    public int getOneColumnMarginLeft() {
        return mOneColumnMarginLeft;
    }

    public void setOneColumnMarginLeft(int oneColumnMarginLeft) {
        this.mOneColumnMarginLeft = oneColumnMarginLeft;
    }

    public int getLastColumnMarginRight() {
        return mLastColumnMarginRight;
    }

    public void setLastColumnMarginRight(int lastColumnMarginRight) {
        this.mLastColumnMarginRight = lastColumnMarginRight;
    }

    /**
     * Receives the clicked child and its index in the grid.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
