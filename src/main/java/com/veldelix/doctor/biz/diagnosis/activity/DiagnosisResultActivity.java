/*
 * Shows one diagnosis result passed in the intent as a serialized Diagnosis_ResultModel, together
 * with a source tag and a referral id. launch puts the three extras and init reads them. The
 * source tag decides whether the expert-advice button shows, an empty referral id shows a
 * title-bar icon that opens DoctorList_Activity, and the result type picks between two result
 * panels. Overview, details and doctor advice are filled from the model, and an AdviceModel posted
 * on EventBus later replaces the advice title and text.
 */
package com.veldelix.doctor.biz.diagnosis.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.referral.DoctorList_Activity;
import com.veldelix.doctor.model.AdviceModel;
import com.veldelix.doctor.model.Diagnosis_ResultModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiagnosisResultActivity extends BaseActivity {
    TitleBar bar;
    //case--病例 ，detailed_interpretation详细解读
    @Bind(R.id.TextView_sicken) TextView TextView_sicken;
    @Bind(R.id.TextView_probability) TextView TextView_probability;
    @Bind(R.id.LinearLayout_case) LinearLayout LinearLayout_case;
    @Bind(R.id.TextView_details) TextView TextView_details;
    @Bind(R.id.TextView_advicetitle) TextView TextView_advicetitle;
    @Bind(R.id.TextView_adviceinfo) TextView TextView_adviceinfo;
    @Bind(R.id.TextView_expert_decision_making) TextView TextView_expert_decision_making;
    @Bind(R.id.TextView_overview) TextView TextView_overview;
    @Bind(R.id.RelativeLayout_zhengc) RelativeLayout RelativeLayout_zhengc;
    @Bind(R.id.RelativeLayout_yichang) RelativeLayout RelativeLayout_yichang;
    @Bind(R.id.RelativeLayout_detailed_interpretation) RelativeLayout RelativeLayout_detailed_interpretation;
    @Bind(R.id.RelativeLayout_Doctor_Advice) RelativeLayout RelativeLayout_Doctor_Advice;


    /**
     * Read from the intent in init; the click listeners read it when clicked, not when installed.
     */
    Diagnosis_ResultModel bean;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_diagnosis_result;
    }

    /**
     * Both values of from start the activity the same way; from is only read back in init.
     */
    public static void launch(final Activity activity, Diagnosis_ResultModel bean, String from, String referralid) {

        Intent intent = new Intent(activity, DiagnosisResultActivity.class);
        intent.putExtra("diagnosis_resultModel", bean);
        intent.putExtra("diagnosis", from);
        intent.putExtra("referralid", referralid);
        if ("diagnosis".equals(from)) {
            activity.startActivity(intent);

        } else {
            activity.startActivity(intent);
        }
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected boolean buildTitle(final TitleBar bar) {
        bar.setMiddleTitleText(R.string.diagnosisresult);
        bar.setLefImage(R.drawable.ic_back);
        bar.setRightImage(R.drawable.ic_referral);
        this.bar = bar;
        bar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });

        return true;
    }

    @Override
    protected void init() {

        // Only the "diagnosis" source, which DiagnosisActivity passes, keeps the expert decision
        // button.
        if (!"diagnosis".equals(getIntent().getStringExtra("diagnosis"))) {
            TextView_expert_decision_making.setVisibility(View.GONE);
        }
        // A missing or empty referral id shows the referral icon; any non-empty id hides it.
        if (TextUtils.isEmpty(getIntent().getStringExtra("referralid"))) {
            bar.setRightIsVis(View.VISIBLE);
            bar.setRightClick(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView view) {

                    // bean is read at click time, so this works even though bean is assigned
                    // further down in init.
                    DoctorList_Activity.launch(baseActivity, bean.getResult().getDiagnosisId() + "");
                }
            });
        } else {
            bar.setRightIsVis(View.GONE);
        }
        TwinklingRefreshLayout twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setPureScrollModeOn(); //纯滚动模式
        // Assigned after the listeners are installed but before its first use in this method;
        // everything below depends on it.
        bean = (Diagnosis_ResultModel) getIntent().getSerializableExtra("diagnosis_resultModel");
        // Lets getEventMessage receive advice; onDestroy unregisters.
        EventBus.getDefault().register(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        TextView_expert_decision_making.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Doctor_AdviceActivity.launch(baseActivity, bean.getResult().getId() + "");

            }
        });
        // Appending "" turns the result type into a string for the compare. "1" shows
        // RelativeLayout_zhengc and hides the other result panel and the interpretation; any other
        // value shows RelativeLayout_yichang with the title and rate.
        if ("1".equals(bean.getResult().getResultType() + "")) {
            LogUtils.e("--------正常bean.getResult().getResultType()" + bean.getResult().getResultType());
            RelativeLayout_zhengc.setVisibility(View.VISIBLE);
            RelativeLayout_yichang.setVisibility(View.GONE);
            RelativeLayout_detailed_interpretation.setVisibility(View.GONE);
        } else {
            LogUtils.e("--------异常bean.getResult().getResultType()" + bean.getResult().getResultType());
            RelativeLayout_zhengc.setVisibility(View.GONE);
            RelativeLayout_yichang.setVisibility(View.VISIBLE);
            TextView_sicken.setText(bean.getResult().getResultTitle());
            TextView_probability.setText(bean.getResult().getResultRate());
            if (bean.getResult().getSicks() != null) {

                // Inflates one lay_diseasecase row per sick entry, with its name and value, into
                // LinearLayout_case; a null list adds no rows.
                for (int i = 0; i < bean.getResult().getSicks().size(); i++) {
                    View view_disease = inflater.inflate(R.layout.lay_diseasecase, null);
                    ((TextView) view_disease.findViewById(R.id.TextView_disease_name)).setText(bean.getResult().getSicks().get(i).getPropName());
                    ((TextView) view_disease.findViewById(R.id.TextView_propValue)).setText(bean.getResult().getSicks().get(i).getPropValue());

                    LinearLayout_case.addView(view_disease);
                }
            }
            LinearLayout_case.setVisibility(View.GONE);
        }


        TextView_overview.setText(bean.getResult().getOverview());
        TextView_details.setText(bean.getResult().getDetails());
        // The advice panel shows only with a non-empty remark. Scores "0", "1" and "2" each append
        // their own suffix to the title; any other score leaves the title as the layout set it.
        if (!TextUtils.isEmpty(bean.getResult().getResultRemark())) {
            RelativeLayout_Doctor_Advice.setVisibility(View.VISIBLE);
            if ("0".equals(bean.getResult().getResultScore())) {
                TextView_advicetitle.setText(getString(R.string.text_According_to_the_above_intelligent_diagnosis_doctors_believe_that) + getString(R.string.text_comparison_accuracy));
            }
            if ("1".equals(bean.getResult().getResultScore())) {
                TextView_advicetitle.setText(getString(R.string.text_According_to_the_above_intelligent_diagnosis_doctors_believe_that) + getString(R.string.text_General));
            }
            if ("2".equals(bean.getResult().getResultScore())) {
                TextView_advicetitle.setText(getString(R.string.text_According_to_the_above_intelligent_diagnosis_doctors_believe_that) + getString(R.string.text_improve));
            }
            TextView_adviceinfo.setText(bean.getResult().getResultRemark());
        }
        // Empty details hide the interpretation panel for either result type.
        if (TextUtils.isEmpty(bean.getResult().getDetails())) {
            RelativeLayout_detailed_interpretation.setVisibility(View.GONE);
        }

    }

    /**
     * 接收事件处理方法
     *
     * @param mMessageEvent 参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(AdviceModel mMessageEvent) {
        // A posted advice shows the panel even when the remark check left it hidden, and replaces
        // both the title suffix and the text.
        if (mMessageEvent != null) {
            RelativeLayout_Doctor_Advice.setVisibility(View.VISIBLE);
            TextView_advicetitle.setText(getString(R.string.text_According_to_the_above_intelligent_diagnosis_doctors_believe_that)  + mMessageEvent.getAdvicetitle());
            TextView_adviceinfo.setText(mMessageEvent.getAdviceinfo());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no advice event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
