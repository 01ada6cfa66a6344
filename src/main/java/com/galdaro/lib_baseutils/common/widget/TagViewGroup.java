/*
 * Lays out children left to right and starts a new row whenever the next one would cross the right
 * padding, like a tag cloud. Children come from a BaseAdapter: setAdapter registers an observer
 * and builds one view per item through drawLayout. Each data change then removes and rebuilds all
 * of them and wires their clicks to report the item position. onMeasure computes the wrapped size
 * with the same row rule that onLayout uses to place children. Both use mTagSpace between tags in
 * a row and mLineSpace between rows.
 */
package com.galdaro.lib_baseutils.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdaro.lib_baseutils.R;
import com.galdaro.lib_baseutils.common.utils.LogUtils;

/**
 * 这个玩意是拿来实现标签效果的空间，意思就是子view按照顺序排列，排到右边没有空间了就换到下一行
 */

public class TagViewGroup extends ViewGroup {
    /**
     * Both spacings are pixel values; only the two-argument constructor reads them from XML, so
     * instances created in code keep 6 and 10.
     */
    private int mLineSpace = 6;//行间距,默认6px
    private int mTagSpace = 10;//标签之间的间距默认10px
    private BaseAdapter mAdapter;
    private DataChangeObserver mDataObserver;
    private TagItemOnClickListener mItemOnClickListener;

    public TagViewGroup(Context context) {
        super(context, null);
    }

    public TagViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    /****
     * 解析控件的属性
     *
     * @param context
     * @param attrs
     */
    private void initAttributeSet(Context context, AttributeSet attrs) {

        // getIndexCount and getIndex visit only attributes actually set, so unset ones keep the
        // field defaults; recycle must follow so the TypedArray goes back to the pool.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagViewGroup);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.TagViewGroup_lineSpace) {
                mLineSpace = typedArray.getDimensionPixelSize(index, mLineSpace);
            } else if (index == R.styleable.TagViewGroup_tagSpace) {
                mTagSpace = typedArray.getDimensionPixelSize(index, mTagSpace);
            }
            System.out.println("--->index" + index + ",mlineSpace" + mLineSpace + ",mTagSpace" + mTagSpace);
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional size that getParentSize then replaces through
        // setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量子view并确定容器的宽高
        getParentSize(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 测量每个子view，按换行规则计算容器的宽高。
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    private void getParentSize(int widthMeasureSpec, int heightMeasureSpec) {
        // Tags wrap at the spec's size; with no bound (UNSPECIFIED) they never wrap. Unless the
        // width is exact, the container takes its widest row, within the spec.
        int sumWidthSize = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        // Widest row seen so far, right padding included, used as the desired width.
        int maxRowWidth = 0;

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // tempWidTh is the left edge for the next child in the current row, tempHeigth the tallest
        // child of the current row, sumSize the summed height of finished rows plus line spacing.
        int tempWidTh = paddingLeft;
        int tempHeigth = 0;
        int sumSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // GONE children take no space, as in onLayout.
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            // 获取子控件的测量规则
            int childWidthMeasureSpec =
                    getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, layoutParams.width);
            int childHeightMeasureSpec =
                    getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, layoutParams.height);
            // 测量子控件
            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            // 获取子控件的宽高
            int childMeasuredWidth = childView.getMeasuredWidth();
            int childMeasuredHeight = childView.getMeasuredHeight();
            tempHeigth = Math.max(childMeasuredHeight, tempHeigth);
            // Example: width 100, no padding, mTagSpace 10, child widths 40, 40, 30. The first two
            // fit at x 0 and 50, ending at 90. The third would end at 130, so it starts a new row
            // at x 0, and maxRowWidth stays 90.
            if ((tempWidTh + childMeasuredWidth + paddingRight) > sumWidthSize) {
                tempHeigth = childMeasuredHeight;
                sumSize = sumSize + childMeasuredHeight + mLineSpace;
                tempWidTh = paddingLeft;
            }
            maxRowWidth = Math.max(maxRowWidth, tempWidTh + childMeasuredWidth + paddingRight);
            tempWidTh = tempWidTh + childMeasuredWidth + mTagSpace;

        }
        LogUtils.i("----->getParentSize" + sumWidthSize);
        // Height is padding plus finished rows plus the current row; with two rows of 20 px
        // children and mLineSpace 6 this gives 26 + 20 = 46. resolveSize then keeps the exact size
        // for EXACTLY, caps it for AT_MOST and takes it as is for UNSPECIFIED.
        int newHeight = getPaddingTop() + getPaddingBottom() + sumSize + tempHeigth;
        newHeight = resolveSize(newHeight, heightMeasureSpec);
        setMeasuredDimension(resolveSize(maxRowWidth, widthMeasureSpec), newHeight);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Plain ViewGroup.LayoutParams read only layout_width and layout_height, so margins set in
        // XML have no effect; all spacing comes from mTagSpace and mLineSpace.
        return new ViewGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //L是容器一个的左上角x坐标，t是容器左上角y坐标，r,b坐标也是一样的
        //获取每个view的宽度和高度
        //先排列layout
        int maxWidth = r - l;//容器最大的宽度大小
        LogUtils.i("----->onLayout" + "--->onLayout" + maxWidth);
        //这已经到了每行显示那一步了。
        int tempTop = 0;//临时记录tempTop的值
        int tempRight = 0;//记录当前容器每一行最大的right值
        int tempLeft = getPaddingLeft();//容器的左内边距，每一行的起始left
        int tempBottom = getPaddingTop();//临时记录tempBottom的值
        // Despite its name this holds the right padding; this wrap test must match the one in
        // getParentSize so children land in the rows that were measured.
        int maxRight = getPaddingRight();//容器右边加一个内边距，该值为一直不变

        tempRight = tempLeft;
        tempTop = tempBottom;
        int maxHeigth = 0;//一整行中最大的h值
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = childAt.getMeasuredWidth();
            int childHeight = childAt.getMeasuredHeight();


            maxHeigth = Math.max(childHeight, maxHeigth);
            // maxHeigth was already raised by this child before the test. The next row therefore
            // starts below the taller of the previous row's tallest child and this one, plus
            // mLineSpace.
            if ((tempRight + childWidth + maxRight) > maxWidth) {//  第一个表示当前的right+自身控件的宽度大于了容器
                //一行显示不完全，tempRight表示的是一行中当前子控件的right值 maxWidth是容器的可展示范围值
                tempRight = tempLeft;//最大的左边+内边距 （重新又开始一行）
                tempBottom = tempBottom + maxHeigth + mLineSpace; //vertical方向又增加了一行要展示了
                tempTop = tempBottom;
                maxHeigth = childHeight;
            }

            int left = tempRight;
            int top = tempTop;//子控件第一个就是容器的paddingTop(容器的Top),第二个和第三个就是同一行中的view.top 同一行中view.top都一样
            int right = left + childWidth;//right只和宽度有关系
            int bottom = top + childHeight;//同一行中都一样
            // Children get their measured size and share the row's top, so shorter tags are
            // top-aligned; coordinates are relative to this container, which is why l and t are
            // not added.
            childAt.layout(left, top, right, bottom);
            tempRight = left + childWidth + mTagSpace;
        }

    }

    public void setAdapter(@NonNull BaseAdapter mAdapter) {
        // Only the first adapter is taken; later calls do nothing while mAdapter is set.
        if (this.mAdapter == null) {
            this.mAdapter = mAdapter;
            if (mDataObserver == null) {
                mDataObserver = new DataChangeObserver();
                this.mAdapter.registerDataSetObserver(mDataObserver);
            }
            drawLayout();
        }

    }

    public void release() {
        if (mAdapter == null) {
            return;
        }
        // mAdapter stays set after unregistering, so data changes are no longer shown but
        // setAdapter still ignores any new adapter.
        mAdapter.unregisterDataSetObserver(mDataObserver);
    }

    private class DataChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Each change rebuilds every tag from scratch rather than updating the changed ones.
            drawLayout();

        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    /****
     * 绘制layout
     */
    private void drawLayout() {
        // With no adapter or zero items, the current tags are removed and none are built.
        if (this.mAdapter == null || this.mAdapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int pos = i;
            // No convertView or parent is passed, so nothing is recycled and the adapter must
            // create a new view every time.
            View item = mAdapter.getView(i, null, null);
            //设置标签点击事件
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemOnClickListener != null) {
                        mItemOnClickListener.onItemClick(pos);
                    }
                }
            });
            addView(item);
        }
    }

    public void setOnItemOnClickListener(TagItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    /**
     * Protected, so only code in this package or in subclasses can implement or reference it.
     */
    protected interface TagItemOnClickListener {
        void onItemClick(int item);
    }


}
