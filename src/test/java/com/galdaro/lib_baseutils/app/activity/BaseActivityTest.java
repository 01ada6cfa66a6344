/*
 * Robolectric tests of BaseActivity through a small subclass that is built and taken through
 * setup. They check the title bar, the content frame, the swipe-back wrapper and the switch
 * between content and the no-data view. A second test opens two screens, destroys the one opened
 * first, and checks which screen Appctx then reports as current.
 */
package com.galdaro.lib_baseutils.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.lib_baseutils.LibTestApp;
import com.galdaro.lib_baseutils.R;
import com.galdaro.lib_baseutils.app.Appctx;
import com.galdaro.lib_baseutils.common.utils.AppManager;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.SwipeBackLayout;
import com.galdaro.lib_baseutils.common.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * LibTestApp is the application, so Appctx exists without the app's own SDK set-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApp.class)
public class BaseActivityTest {

    /** A screen built on BaseActivity; its own layout is the library's loading layout. */
    public static class ShowActivity extends BaseActivity {
        /**
         * Counts left-button clicks so the test can check that the listener ran exactly once after
         * the ripple.
         */
        int leftClicks;

        @Override
        protected int getContentViewId() {
            // The loading layout is used as content because it has a known child, tv_loading_text,
            // which the test looks for inside the content frame.
            return R.layout.__base_dialog_loading;
        }

        @Override
        protected boolean buildTitle(TitleBar titlebar) {
            titlebar.setMiddleTitleText("标题");
            titlebar.setLeftClick(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    leftClicks++;
                }
            });
            // The first test expects the title bar to be VISIBLE after this returns true.
            return true;
        }

        @Override
        protected void init() {
        }
    }

    @Test
    public void showsTitleBarContentAndNoDataView() {
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class).setup().get();
        View titleBar = activity.findViewById(R.id.rl_titlebar);
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
        View noData = activity.findViewById(R.id.rl_show_no_data);

        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals("标题", ((TextView) titleBar.findViewById(R.id.title_bar_title)).getText().toString());
        assertTrue(content.findViewById(R.id.tv_loading_text) != null);
        assertEquals(View.GONE, noData.getVisibility());
        // onPostCreate put the swipe-back layout between the decor view and the screen.
        assertTrue(((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0) instanceof SwipeBackLayout);

        // The title bar's ripple reports the click once its animation has run.
        activity.findViewById(R.id.title_bar_left_rl).performClick();
        // 500 ms of looper time is given for the ripple's animation, and the count is checked only
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, activity.leftClicks);

        // showNoData hides the content and shows the given text, while the form with no argument
        // puts back its default text, as the next checks show.
        activity.showNoData("没有病例");
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("没有病例", ((TextView) noData.findViewById(R.id.rl_show_text)).getText().toString());
        activity.showNoData();
        assertEquals("暂无数据", ((TextView) noData.findViewById(R.id.rl_show_text)).getText().toString());

        // showHasData reverses the swap.
        activity.showHasData();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());

        // finishAllActivity also reaches this screen, so isFinishing turns true.
        AppManager.getAppManager().finishAllActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenInFrontStaysCurrentWhenTheOneBehindIsDestroyed() {
        ActivityController<ShowActivity> behind = Robolectric.buildActivity(ShowActivity.class).setup();
        ShowActivity front = Robolectric.buildActivity(ShowActivity.class).setup().get();
        // Destroying the earlier screen must not clear or change the current activity, because the
        // front one was resumed after it.
        behind.pause().stop().destroy();
        assertEquals(front, Appctx.getInstance().getActivity());
    }
}
