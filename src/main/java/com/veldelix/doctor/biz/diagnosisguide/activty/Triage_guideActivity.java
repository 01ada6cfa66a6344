/*
 * Shows a single guide image under a title bar with a back button. Tapping the image opens the
 * triage list screen, Triage_guidanceActivity, and the back button finishes this screen.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;

public class Triage_guideActivity extends BaseActivity {
    ImageView iv_guide;

    /**
     * Same launch pattern as the other screens: start the activity, then run the AnimationUtils
     * transition on the caller.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, Triage_guideActivity.class));

        AnimationUtils.jumpActivity(activity);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Calls the base version first, then colors the status bar with the theme color and
        // registers the title bar with the immersion bar.
        mImmersionBar.statusBarColor(R.color.theme_color)//状态栏颜色，不写默认透明色
                .titleBar(this.getTitleBar(), false)
                .init();

    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText("指南");
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Triage_guideActivity.this.finish();

            }
        });
        return true;
    }



    @Override
    protected void init() {
        iv_guide = (ImageView) findViewById(R.id.iv_guide);
        iv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the list with this activity as the caller keeps this screen on the back
                // stack, so leaving the list returns here.
                Triage_guidanceActivity.launch(Triage_guideActivity.this);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_triage_guide;
    }


}
