/*
 * Turns a rightward drag on a BaseActivity into back navigation. onDown records whether the touch
 * started inside any ignored view, and onScroll skips the gesture when it did. Otherwise, once the
 * drag is far enough, it calls onBackPressed and the exit animation. The flag is shared between
 * these two callbacks, so onDown must see each gesture first.
 */
package com.galdaro.lib_baseutils.common.inter;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.DimensUtils;

import java.util.List;

public class BackGestureListener implements GestureDetector.OnGestureListener {

	BaseActivity activity;
	private List<View> ignoreListView;
	private boolean isIgnoreView = false;
	/**
	 * @param activity
	 *            传入的是BaseActivity正统类
	 */
	public BackGestureListener(BaseActivity activity) {
		this.activity = activity;
	}

	public BackGestureListener(BaseActivity activity,
			List<View> ignoreViewList) {
		this.activity = activity;
		this.ignoreListView = ignoreViewList;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		if (ignoreListView != null && ignoreListView.size() > 0) {
			// 如果是在忽略的View内，就需要忽略当前的滑动
			isIgnoreView = isInIgnoredView(e);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Without an ignore list the flag stays false, so every drag is checked.
		if (isIgnoreView) {
			return false;
		}
		// 向右滑动超过80dp且纵向偏差小于60时，视为返回手势
		if (e2.getX() - e1.getX() > DimensUtils.dp2px(80, activity)
				&& Math.abs(e1.getY() - e2.getY()) < 60) {
			// For example, a drag from x=100 to x=400 with y moving 20 passes when 300 exceeds
			// dp2px(80); the 60 is compared in raw pixels.
			activity.onBackPressed();
			AnimationUtils.endActivityAnim(activity);
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, 
				    float velocityX, float velocityY) {
		return false;
	}

	private boolean isInIgnoredView(MotionEvent e) {
		Rect rect = new Rect();
		for (View v : ignoreListView) {
			v.getGlobalVisibleRect(rect);
			if (rect.contains((int) e.getX(), (int) e.getY())) {
				return true;
			}
		}
		return false;
	}
}
