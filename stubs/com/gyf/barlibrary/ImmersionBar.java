package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Stand-in for the ImmersionBar library's com.gyf.barlibrary.ImmersionBar (status bar styling),
 * written from this app's callers: with(Activity) / with(Fragment), statusBarColor(@ColorRes),
 * titleBar(View[, boolean]), init(), destroy(). init() only sets the window's status bar colour
 * when one was given. The window is not laid out under the status bar, so the title bar needs no
 * padding: titleBar() only records the view, and repeated init() calls change nothing more.
 */
public class ImmersionBar {
    private Activity activity;
    private View titleBar;
    private int statusBarColor;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * The fragment must be attached.
     */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public ImmersionBar titleBar(View view) {
        this.titleBar = view;
        return this;
    }

    public ImmersionBar titleBar(View view, boolean statusBarFlag) {
        this.titleBar = view;
        return this;
    }

    public void init() {
        if (activity != null && statusBarColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, statusBarColor));
        }
    }

    public void destroy() {
        activity = null;
        titleBar = null;
    }
}
