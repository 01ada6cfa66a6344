/*
 * Shows the feedback screen: a title bar with a back button over the activity_feedback layout,
 * with nothing set up in init.
 */
package com.veldelix.doctor.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Tints the status bar with the theme color and fits the title bar below it.
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }

    /**
     * Starts this screen, then runs AnimationUtils.jumpActivity on the caller.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected boolean buildTitle(TitleBar bar) {
        bar.setMiddleTitleText(getString(R.string.yijianfankui));
        bar.setLefImage(R.drawable.ic_back);
        bar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        return true;
    }

    /**
     * Left empty, so the screen shows only what the layout itself holds.
     */
    @Override
    protected void init() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }
}
