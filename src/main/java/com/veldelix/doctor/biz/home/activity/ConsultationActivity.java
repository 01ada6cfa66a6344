/*
 * Consultation screen with a title bar whose back button finishes the activity. Two images in its
 * layout each open another screen: one leads to the diagnosis guide and the other to the diagnosis
 * activity. Other activities open this screen through the static launch helper.
 */
package com.veldelix.doctor.biz.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.activity.DiagnosisActivity;
import com.veldelix.doctor.biz.diagnosisguide.activty.DiagnosisGuideActivity;

/**
 * @Description 会诊
 */
public class ConsultationActivity extends BaseActivity {

    /**
     * Starts this screen from the caller, then calls the shared transition helper on that same
     * caller.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ConsultationActivity.class);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar
                .statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false)
                .init();
    }

    @Override protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.text_zhinengwenzhen));
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        return true;
    }

    @Override protected int getContentViewId() {
        return R.layout.activity_consultation;
    }

    @Override protected void init() {
        // Swipe-back is enabled here, while the main screen turns it off.
        setNeedSwipeBack(true);
        findViewById(R.id.ImageView_testing_guide).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The inherited context is cast to Activity because the launch helpers take an
                // Activity to start from.
                DiagnosisGuideActivity.launch((Activity)context);
            }
        });
        findViewById(R.id.ImageView_intelligentdiagnosis).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DiagnosisActivity.launch((Activity)context);
            }
        });
    }
}
