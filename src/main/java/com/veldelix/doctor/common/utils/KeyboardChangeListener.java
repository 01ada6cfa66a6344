package com.veldelix.doctor.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the Activity's layout for the soft keyboard. The keyboard height is the part of the
 * window's root view below the visible frame; more than a quarter of the root height counts as
 * shown. The listener hears only changes, with the height at that moment (0 when hidden).
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View mContentView;
    private boolean mShowing;
    private KeyBoardListener mKeyBoardListener;

    public interface KeyBoardListener {
        /**
         * @param isShow         whether the keyboard is now shown
         * @param keyboardHeight its height in px, 0 when hidden
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.mKeyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        View rootView = mContentView.getRootView();
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = rootView.getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        boolean isShow = keyboardHeight > rootHeight / 4;
        if (isShow != mShowing) {
            mShowing = isShow;
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onKeyboardChange(isShow, isShow ? keyboardHeight : 0);
            }
        }
    }
}
