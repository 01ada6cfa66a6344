/*
 * Acts as a menu screen with four image tiles under a title bar. Three tiles open other screens
 * (ConsultationActivity, CalculatorActivity and DiagnosticManualActivity), and the fourth only
 * shows a short toast. init looks up the tiles in the layout from getContentViewId and attaches
 * one click listener to each. The back button in the title bar finishes the screen.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.CalculatorActivity;
import com.veldelix.doctor.biz.home.activity.ConsultationActivity;

public class Triage_raeActivity extends BaseActivity {
    ImageView iv_zhineng;
    ImageView iv_jisuanqi;
    ImageView iv_juece;
    ImageView iv_wenxian;

    /**
     * Starts this screen from the caller, then runs the AnimationUtils transition on that caller.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, Triage_raeActivity.class));

        AnimationUtils.jumpActivity(activity);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color)//状态栏颜色，不写默认透明色
                .titleBar(this.getTitleBar(), false)
                .init();

    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText("科研");
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Triage_raeActivity.this.finish();
            }
        });
        return true;
    }

    @Override
    protected void init() {
        // Each of these four ids must exist in the layout returned by getContentViewId; otherwise
        // findViewById returns null and the listener setup below fails.
        iv_zhineng = (ImageView) findViewById(R.id.iv_zhineng);
        iv_jisuanqi = (ImageView) findViewById(R.id.iv_jisuanqi);
        iv_juece = (ImageView) findViewById(R.id.iv_juece);
        iv_wenxian = (ImageView) findViewById(R.id.iv_wenxian);
        iv_zhineng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultationActivity.launch(Triage_raeActivity.this);
            }
        });
        iv_jisuanqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalculatorActivity.launch(Triage_raeActivity.this);
            }
        });
        iv_juece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile opens no screen and only shows a short toast with a fixed message.
                Toast.makeText(baseActivity,"功能正在开发...",Toast.LENGTH_SHORT).show();
            }
        });
        iv_wenxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DiagnosticManualActivity lives in this same package, so it needs no import.
                DiagnosticManualActivity.launch(Triage_raeActivity.this);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_triage_guidance;
    }



}
