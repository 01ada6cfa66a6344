/*
 * Makes an activity's status bar see-through or full screen, or paints it a chosen color. It does
 * this by setting window flags and system UI visibility bits, and by placing a plain View sized to
 * the status bar height at the top of the decor view or a given container. getStastusBarHeight
 * supplies that height to createStatusView and customStatusLinearLayout, and setColor chains
 * setStatusBarTransparent, createStatusView and the insertion. Apart from full and
 * getStastusBarHeight, each method needs API 21 or later to have any effect.
 */
package com.veldelix.doctor.common.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 沉浸式通知栏
 */
public class StatusBarUtils {
    /**
     * When enabling, systemUiVisibility is replaced outright rather than combined. When disabling,
     * only FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are cleared, and the visibility bits set
     * earlier are left in the attributes.
     */
    public static void full(boolean enable, Activity activity) {
        if (enable) {
            WindowManager.LayoutParams p =
                    activity.getWindow().getAttributes();
            p.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            p.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            activity.getWindow().setAttributes(p);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams p =
                    activity.getWindow().getAttributes();
            p.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(p);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 设置状态栏全透明
     *
     * @param activity 需要被设置状态栏的界面
     */
    public static void setStatusFull(Activity activity) {
        // Only makes the bar color transparent and lets layout extend under it; the
        // translucent-status flags and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 设置状态栏透明
     */
    @TargetApi( Build.VERSION_CODES.LOLLIPOP )
    public static void setStatusBarTransparent( @NonNull Activity activity ) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            Window window = activity.getWindow();

            // Translucent flags must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on, or the
            // window ignores the status bar color set below.
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION );
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );

            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            window.setStatusBarColor( Color.TRANSPARENT );
        }
    }

    /**
     * Has no SDK check of its own, so callers must be on API 21 or later before calling
     * Window.setStatusBarColor.
     */
    @TargetApi( Build.VERSION_CODES.LOLLIPOP )
    public static void setStatusBarColor(@NonNull Activity activity, int statusColor) {
        Window window = activity.getWindow();
        window.setStatusBarColor(statusColor);
    }

    /**
     * 获取状态栏高度：(return 0：small resolution（min density）)
     *
     * @param context the context
     * @return status bar height
     */
    public static int getStastusBarHeight(Activity context) {
        int result = 0;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection, then
            // resolves it to pixels for this activity's density. Any failure along the way is
            // swallowed, and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Before API 21 the placeholder view is hidden. From API 21 it is given the status bar height
     * and color, which requires its parent to be a LinearLayout, since the layout params are cast.
     */
    public static void customStatusLinearLayout(Activity mActivity, View mStatusView, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int heightStatusBar = getStastusBarHeight(mActivity);
            if (mStatusView != null) {
                LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) mStatusView.getLayoutParams();
                localLayoutParams.height = heightStatusBar;
                mStatusView.setLayoutParams(localLayoutParams);
                mStatusView.setBackgroundColor(color);

            }
        } else {
            if (mStatusView != null) {
                mStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 创建顶部view，用于设置颜色
     *
     * @param activity 顶部要展示的activity
     * @param color    顶部颜色
     * @return 顶部view
     */
    public static View createStatusView(Activity activity, int color) {
        // 状态栏高度
        int statusBarHeight = getStastusBarHeight(activity);
        // 绘制一个和状态栏一样高的矩形
        View statusView = new View(activity);
        // Full width and exactly the status bar height, so the view covers the bar area once
        // placed first in a vertical container. If the height lookup returned 0, the view is
        // zero-height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(layoutParams);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的界面
     * @param color    状态栏颜色值
     */
    public static void setColor(Activity activity, int color) {
        // Each call inserts another view at index 0 of the decor view, and views added by earlier
        // calls remain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏透明
            setStatusBarTransparent(activity);
            //向DecorView中添加顶部view
            View statusView = createStatusView(activity,color);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusView,0);
        }

    }

    /**
     * 设置状态栏颜色，状态栏视图加到给定容器的顶部
     *
     * @param activity   需要设置的activity
     * @param color      状态栏颜色值
     * @param decorViews 放置状态栏视图的容器
     */
    public static void setColorFragment(Activity activity, int color, @NonNull ViewGroup decorViews) {
        // Unlike setColor, this does not make the bar transparent. The caller's window must
        // already draw behind the status bar for the added view to show through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            //创建状态栏视图
            View statusView = createStatusView(activity,color);
            //设置预留出顶部状态栏
            decorViews.addView(statusView, 0);

        }

    }


}
