package com.veldelix.doctor.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * adjustResize does not shrink the layout of a full-screen or translucent-status-bar window when
 * the soft keyboard opens, so inputs near the bottom end up under it. assistActivity makes the
 * content's child end at the top of the keyboard while it is shown (more than a quarter of the
 * window hidden below the visible frame) and gives it back its own height when it goes.
 */
public class SoftHideKeyBoardUtil {

    private View mChildOfContent;
    private ViewGroup.LayoutParams mLayoutParams;
    private int mOriginalHeight;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = mChildOfContent.getLayoutParams();
        mOriginalHeight = mLayoutParams.height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom;
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeightNow;
        int windowHeight = mChildOfContent.getRootView().getHeight();
        int newHeight;
        if (windowHeight - usableHeightNow > windowHeight / 4) {
            // 键盘弹出: the child ends where the visible frame ends.
            int[] location = new int[2];
            mChildOfContent.getLocationOnScreen(location);
            newHeight = usableHeightNow - location[1];
        } else {
            newHeight = mOriginalHeight;
        }
        if (mLayoutParams.height != newHeight) {
            mLayoutParams.height = newHeight;
            mChildOfContent.requestLayout();
        }
    }
}
