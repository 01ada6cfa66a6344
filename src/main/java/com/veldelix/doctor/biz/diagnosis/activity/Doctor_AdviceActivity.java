/*
 * Collects a doctor's rating and remark for one diagnosis result and submits them. launch passes
 * the result id as an extra, init reads it, and the title bar's right button runs score. score
 * maps the checked radio button to "0", "1" or "2", stops with a toast when none is checked, and
 * sends the request. Each callback switches to the UI thread, where success posts an AdviceModel
 * on EventBus and closes the screen.
 */
package com.veldelix.doctor.biz.diagnosis.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.manger.DiagnosisManger;
import com.veldelix.doctor.model.AdviceModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 专家意见：医生评价智能诊断结果（比较准确 / 一般 / 有待提高，即 resultScore "0" / "1" / "2"）并填写意见，
 * 用 DiagnosisManger.score 提交；成功后发出 AdviceModel（DiagnosisResultActivity 接收并显示），然后关闭。
 */
public class Doctor_AdviceActivity extends BaseActivity {

    @Bind(R.id.rg_doctor_advice_score)
    RadioGroup rg_doctor_advice_score;
    @Bind(R.id.et_doctor_advice_remark)
    EditText et_doctor_advice_remark;

    /**
     * This is null until init runs, and score depends on it.
     */
    DiagnosisManger diagnosisManger;
    /**
     * The id of the diagnosis result being rated, from the "resultId" extra.
     */
    String resultId;

    public static void launch(Activity activity, String resultId) {
        Intent intent = new Intent(activity, Doctor_AdviceActivity.class);
        // The "resultId" key must match the key that init reads.
        intent.putExtra("resultId", resultId);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_doctor_advice;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false)
                .init();
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.screens_doctor_advice_title));
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setRightBtnText(getString(R.string.commit));
        // Both title buttons act only after their ripple animation ends, through RippleView's
        // completion listener, so a tap shows the ripple first and only then submits or closes.
        titleBar.setRightClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                score();
            }
        });
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected void init() {
        // The id is read once here, and score sends it with the rating.
        resultId = getIntent().getStringExtra("resultId");
        diagnosisManger = new DiagnosisManger();
    }

    /**
     * The checked rating as resultScore, or null when none is checked.
     */
    private String getResultScore() {
        // For example, checking the general button returns "1". With nothing checked,
        // getCheckedRadioButtonId returns -1, which falls to the default case and gives null.
        switch (rg_doctor_advice_score.getCheckedRadioButtonId()) {
            case R.id.rb_doctor_advice_accurate:
                return "0";
            case R.id.rb_doctor_advice_general:
                return "1";
            case R.id.rb_doctor_advice_improve:
                return "2";
            default:
                return null;
        }
    }

    /**
     * The score request answers on the OkHttp thread, so every result goes back to the UI thread.
     */
    public void score() {
        // The value is final so the callbacks can read it, and it later picks the AdviceModel
        // title.
        final String resultScore = getResultScore();
        if (resultScore == null) {
            ToastUtils.showShortToast(baseActivity, getString(R.string.screens_doctor_advice_choose_score));
            return;
        }
        // The remark is sent as typed, even when empty, with no trimming.
        final String resultRemark = et_doctor_advice_remark.getText().toString();
        diagnosisManger.score(resultId, resultScore, resultRemark, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdviceModel adviceModel = new AdviceModel();
                        // The title follows the same score: "0" gives accurate, "1" gives general,
                        // and anything else (only "2" here) gives improve.
                        adviceModel.setAdvicetitle(getString("0".equals(resultScore) ? R.string.text_comparison_accuracy
                                : "1".equals(resultScore) ? R.string.text_General : R.string.text_improve));
                        adviceModel.setAdviceinfo(resultRemark);
                        // The event carries only the display title and the remark, not the score
                        // or the resultId.
                        EventBus.getDefault().post(adviceModel);
                        finish();
                    }
                });
            }

            @Override
            public void onDataFormatFail(final BaseModel data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the server's errorMsg from the envelope when errorCode is not the
                        // success code.
                        ToastUtils.showLongToast(baseActivity, data.getErrorMsg());
                    }
                });
            }

            @Override
            public void onFailed(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen stays open after a transport failure, so the doctor can
                        // submit again.
                        requestNoNetWorkMessage();
                    }
                });
            }

            // Nothing is undone on cancel, because score shows no progress UI.
            @Override
            public void onCancel() {
            }
        });
    }
}
