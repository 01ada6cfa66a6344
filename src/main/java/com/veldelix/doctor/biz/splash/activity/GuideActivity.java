/*
 * Shows a GuideFragment inside the R.id.ll container of activity_guide, with no title bar and
 * swipe-back turned off. onBackPressed has an empty body, so the back key never leaves this
 * screen.
 */
package com.veldelix.doctor.biz.splash.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.splash.fragment.GuideFragment;

public class GuideActivity extends BaseActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        setNeedSwipeBack(false);
        return false;
    }

    @Override
    protected void init() {
        GuideFragment guideFragment = new GuideFragment();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll, guideFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost of the change not being kept across a restore.
        transaction.commitAllowingStateLoss();

    }

    private FragmentTransaction transaction;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    public void onBackPressed() {
    }
}
