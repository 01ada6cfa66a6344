/*
 * Shows one diagnosis case. launch passes the diagnosis id and a referral id, and init embeds
 * PatientinfoFragment before starting two independent requests. The first request fills the
 * fragment's fields and the creation time. The second attaches a click handler to the
 * diagnosis-result row, so that row does nothing until its response succeeds. The picture row
 * opens ConceptActivity for the same diagnosis id and works at once. The fragment must exist
 * before the first callback runs, because that callback writes straight into it. Failed or
 * cancelled requests change nothing on screen.
 */
package com.veldelix.doctor.biz.patientmanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.activity.DiagnosisResultActivity;
import com.veldelix.doctor.biz.diagnosis.fragment.PatientinfoFragment;
import com.veldelix.doctor.manger.PatientManger;
import com.veldelix.doctor.model.DiagnosisInfoModel;
import com.veldelix.doctor.model.Diagnosis_ResultModel;

/*
 * 患者病历
 */
public class PatientCaseActivity extends BaseActivity {

    private PatientinfoFragment patientinfoFragment;
    PatientManger patientManger;
    /**
     * diagnosisId comes from the launch intent and is used for both requests and for
     * ConceptActivity. referralid is only forwarded to DiagnosisResultActivity, and
     * PatientManageActivity launches this screen with an empty string for it.
     */
    String diagnosisId, referralid;
    @Bind(R.id.RelativeLayout_diagnosisResult)
    RelativeLayout RelativeLayout_diagnosisResult;
    @Bind(R.id.TextView_createTime)
    TextView TextView_createTime;
    @Bind(R.id.RelativeLayout_showpic)
    RelativeLayout RelativeLayout_showpic;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        mImmersionBar
                .statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false)
                .init();
    }

    /**
     * The extra keys "diagnosisId" and "referralid" must match the ones read in init.
     */
    public static void launch(Activity activity, String diagnosisId, String referralid) {
        Intent intent = new Intent(activity, PatientCaseActivity.class);
        intent.putExtra("diagnosisId", diagnosisId);
        intent.putExtra("referralid", referralid);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);

    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.binglixiangqing));
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_patient_case;
    }

    /**
     * This tag is used both for the lookup in init and for the add in initpatientinfoFragment.
     */
    private final String PT = "Patientinfo";

    @Override
    protected void init() {

        diagnosisId = getIntent().getStringExtra("diagnosisId");
        referralid = getIntent().getStringExtra("referralid");
        // After recreation this finds the restored fragment, and initpatientinfoFragment then adds
        // nothing.
        patientinfoFragment = (PatientinfoFragment) getSupportFragmentManager().findFragmentByTag(PT);
        // This must run before getdata, so that patientinfoFragment is non-null when the info
        // callback calls its setters.
        initpatientinfoFragment();

        patientManger = new PatientManger();

        // The two requests run independently, and their responses may arrive in either order. Each
        // one touches different views.
        getdata();
        diagnosisResult();


        // This listener does not depend on any response, so it works even while the requests are
        // pending or after they have failed.
        RelativeLayout_showpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示患者切面参数图片
                ConceptActivity.launch(PatientCaseActivity.this, diagnosisId);
            }
        });
    }

    /**
     * 获取患者信息
     */
    private void getdata() {
        patientManger.diagnosisinfo(diagnosisId, new HttpResponseCallBack<DiagnosisInfoModel>() {
            @Override
            public void onSuccess(DiagnosisInfoModel result) {
                // Both the model and its inner result must be present, because every line below
                // reads getResult().
                if (result == null || result.getResult() == null) {
                    return;
                }
                patientinfoFragment.setname(result.getResult().getPatientName());
                // Appending "" turns the age into text, so an age of 28 is shown as "28".
                patientinfoFragment.setage(result.getResult().getPatientAge() + "");
                patientinfoFragment.setid_number(result.getResult().getPatientCard());
                patientinfoFragment.setphone_number(result.getResult().getPatientPhone());
                patientinfoFragment.setlast_menstrual_period(result.getResult().getLastMenses());
                patientinfoFragment.setpregnancy_history(result.getResult().getPregnantHistory());

                // TimeUtils.getTime converts the raw creation time into the displayed text.
                TextView_createTime.setText(TimeUtils.getTime(result.getResult().getCreateTime()));
                // Every ".0" is removed from the week text, so "32.0" is shown as "32" while
                // "32.5" stays as it is.
                patientinfoFragment.setpregnancy_week(result.getResult().getPregnantWeek().replace(".0", ""));

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable throwable) {
            }
        });
    }

    /**
     * 获取智能诊断结果
     */
    public void diagnosisResult() {
        // On success this only arms the row's click handler. Nothing is displayed from the result
        // here.
        patientManger.diagnosisResult(diagnosisId, new HttpResponseCallBack<Diagnosis_ResultModel
                >() {
            @Override
            public void onSuccess(final Diagnosis_ResultModel resultModel) {
                if (resultModel == null) {
                    return;
                }
                // The listener captures this response's model and forwards it with the label
                // "Result" and the referral id. Before a successful response the row has no
                // listener at all.
                RelativeLayout_diagnosisResult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DiagnosisResultActivity.launch(PatientCaseActivity.this, resultModel, "Result", PatientCaseActivity.this.referralid);
                    }
                });

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(Throwable throwable) {
            }
        });
    }


    /**
     * This uses the same pattern as ConceptActivity: it adds the fragment only when the tag lookup
     * found none, commits with allowed state loss, and executes the transaction immediately so the
     * fragment is registered at once.
     */
    public void initpatientinfoFragment() {
        if (patientinfoFragment == null) {
            patientinfoFragment = PatientinfoFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_net_patientinfoFragment, patientinfoFragment, PT)
                    .commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

}
