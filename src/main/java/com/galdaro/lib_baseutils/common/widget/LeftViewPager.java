/*
 * A ViewPager that closes its host Activity when the user swipes rightward on the first page, then
 * plays the library's exit transition. Every other gesture goes to the normal pager handling.
 */
package com.galdaro.lib_baseutils.common.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galdaro.lib_baseutils.common.utils.AnimationUtils;

public class LeftViewPager extends ViewPager {
    private float startX, startY;
    private Activity activity;

    public LeftViewPager(Context context) {
        super(context);
        init(context);
    }

    public LeftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity. Any other context makes this cast throw
        // ClassCastException during construction.
        activity = (Activity) context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int currentItem = getCurrentItem();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            startY = ev.getY();
        }
        // Thresholds are in pixels from the ACTION_DOWN point. For example, a down at x=100 that
        // moves to x=125 with 30 of vertical drift closes the page. Returning true intercepts the
        // gesture so the pager does not also scroll.
        if (ev.getAction() == MotionEvent.ACTION_MOVE
                && currentItem == 0
                && ev.getX() - startX > 20                                    //横向滑动距离大于20
                && Math.abs(startY - ev.getY()) < 60) {                    //纵向滑动距离小于60
            if (activity != null) {
                activity.finish();
                AnimationUtils.endActivityAnim(activity);                //左右滑动关闭页面过渡动画
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
