/*
 * Shows one referral case, fetched by the id passed to launch, and lets the doctor act on it. init
 * reads the id, hides the action row and calls getdata. When the query returns a result, its
 * fields go into the text views, and the status code decides which action buttons appear and
 * whether they trigger cancel, accept or reject. Each action sends the id to ReferralManger and
 * closes the screen on success, or toasts the server error message on a format failure. The loaded
 * model is kept in data, which the case-info row needs before it can open the patient case.
 */
package com.veldelix.doctor.biz.referral;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.TimeUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.patientmanage.PatientCaseActivity;
import com.veldelix.doctor.common.widget.BaseDialogFragment;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.TransferCaseModel;

/**
 * 转诊详情
 */
public class ReferralDetailsActivity extends BaseActivity implements ReferralDetailsConstract.View {

    @Bind(R.id.TextView_case_name)
    TextView TextView_case_name;
    @Bind(R.id.tv_transfer_doctor)
    TextView tv_transfer_doctor;
    @Bind(R.id.tv_transfer_hospital)
    TextView tv_transfer_hospital;
    @Bind(R.id.tv_transfer_department)
    TextView tv_transfer_department;
    @Bind(R.id.tv_transfer_out_doctor)
    TextView tv_transfer_out_doctor;
    @Bind(R.id.tv_transfer_out_hospital)
    TextView tv_transfer_out_hospital;
    @Bind(R.id.tv_transfer_out_department)
    TextView tv_transfer_out_department;
    @Bind(R.id.tv_referral_time)
    TextView tv_referral_time;
    @Bind(R.id.tv_referral_state)
    TextView tv_referral_state;
    @Bind(R.id.tv_referral_reason)
    TextView tv_referral_reason;
    @Bind(R.id.TextView_similar_cases)
    TextView TextView_similar_cases;
    @Bind(R.id.TextView_expert_decision_making)
    TextView TextView_expert_decision_making;
    @Bind(R.id.RelativeLayout_caseinfo)
    RelativeLayout RelativeLayout_caseinfo;
    @Bind(R.id.LinearLayout_menu)
    LinearLayout LinearLayout_menu;
    /**
     * Progress dialog owned by showLoading and dismissLoading; it is null until showLoading first
     * runs.
     */
    private BaseDialogFragment mProgressDialog;
    ReferralManger referralManger;
    String type;
    /**
     * Id of the referral case, read from the "transferId" extra in init and sent with the query
     * and with every action.
     */
    String transferId;

    /**
     * The id travels as the "transferId" extra that init reads back, and AnimationUtils applies
     * the screen transition after startActivity.
     */
    public static void launch(Activity activity, String transferId) {
        Intent intent = new Intent(activity, ReferralDetailsActivity.class);
        intent.putExtra("transferId", transferId);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_referral_details;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.zhuanzhenxiangqing));
        titleBar.setLefImage(R.drawable.ic_back);
        // The left image works as the back button: its ripple-complete callback closes the
        // activity.
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        return true;
    }

    /**
     * Left empty: this screen calls ReferralManger directly, so no presenter is stored.
     */
    @Override
    public void setPresenter(ReferralDetailsConstract.Presenter presenter) {

    }

    @Override
    protected void init() {
        referralManger = new ReferralManger();
        transferId = getIntent().getStringExtra("transferId");
        // The action row stays hidden until showreferral_state finds status 1 or 2.
        showreferral_menu();
        TwinklingRefreshLayout twinklingRefreshLayout = findViewById(R.id.twinklingRefreshLayout);
        // Pure scroll mode gives only the overscroll effect; no refresh listener is attached here.
        twinklingRefreshLayout.setPureScrollModeOn();
        RelativeLayout_caseinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is null until getdata succeeds, so taps before the first result are
                // ignored.
                if (data == null) return;
                // The empty-string concatenation turns the case id into a String.
                PatientCaseActivity.launch(baseActivity, "" + data.getResult().getCaseId(), "d");
            }
        });
        // The case row shows a fixed label rather than a value from the reply.
        showcasename(getString(R.string.huanzhebingli));
        getdata();
    }

    /**
     * 显示吐司
     *
     * @param msg
     */
    @Override
    public void showToastMsg(String msg) {

    }

    /**
     * 状态栏颜色修改
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }


    /**
     * Bound to the left button when the status is 2. On success the screen finishes; a format
     * failure toasts the error message from baseModel; cancel and network failure do nothing, so
     * the screen stays open.
     */
    public void accept() {
        referralManger.accept("" + transferId, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                ToastUtils.showLongToast(baseActivity, baseModel.getErrorMsg());
            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
    }


    /**
     * Bound to the right button when the status is 2, with the same outcomes as accept: finish on
     * success, a toast on a format failure, nothing otherwise.
     */
    public void reject() {
        referralManger.reject("" + transferId, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                ToastUtils.showLongToast(baseActivity, baseModel.getErrorMsg());
            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
    }

    /**
     * Last successful query result; a null reply or null result leaves it unchanged, and each
     * successful getdata replaces it.
     */
    TransferCaseModel data;

    /**
     * Fetches the case by transferId. A null reply or null result returns before anything is
     * stored, so earlier values stay on screen. Note the mapping: the getFrom* values fill the
     * tv_transfer_* views, and the getTo* values fill the tv_transfer_out_* views.
     */
    public void getdata() {
        referralManger.queryTransferCaseById(transferId, new HttpResponseCallBack<TransferCaseModel>() {
            @Override
            public void onSuccess(TransferCaseModel data) {
                if (data == null) return;
                if (data.getResult() == null) return;
                // The qualified this is needed because the callback parameter is also named data
                // and shadows the field.
                ReferralDetailsActivity.this.data = data;
                showtransfer_doctor(ReferralDetailsActivity.this.data.getResult().getFromDoctorName());
                showtransfer_department(ReferralDetailsActivity.this.data.getResult().getFromDepart());
                showtransfer_hospital(ReferralDetailsActivity.this.data.getResult().getFromHospital());
                showtransfer_out_doctor(ReferralDetailsActivity.this.data.getResult().getToDoctorName());
                showtransfer_out_department(ReferralDetailsActivity.this.data.getResult().getToDepart());
                showtransfer_out_hospital(ReferralDetailsActivity.this.data.getResult().getToHospital());
                showreferral_time(ReferralDetailsActivity.this.data.getResult().getCreateTime());
                LogUtils.e("------转诊详情状态-showreferral_state----" + ReferralDetailsActivity.this.data.getResult().getStatus());
                showreferral_state(ReferralDetailsActivity.this.data.getResult().getStatus());
                showreferral_reason(ReferralDetailsActivity.this.data.getResult().getDescInfo());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
    }

    /**
     * Bound to the left button when the status is 1; it finishes on success and toasts the error
     * message on a format failure.
     */
    public void cancel() {
        referralManger.cancel("" + transferId, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                ToastUtils.showLongToast(baseActivity, baseModel.getErrorMsg());
            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
    }

    /**
     * 显示loading
     */
    @Override
    public void showLoading() {
        // Any dialog that is already added is dismissed first, and then the field is replaced by a
        // new dialog shown under the "loading" tag.
        dismissLoading();
        mProgressDialog = new BaseDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "loading");
    }

    /**
     * 隐藏dialog
     */
    @Override
    public void dismissLoading() {
        // The isAdded check skips dismissal when the dialog was never shown or is already gone.
        if (mProgressDialog != null && mProgressDialog.isAdded())
            mProgressDialog.dismiss();
    }

    /**
     * 没有数据
     */
    @Override
    public void showNoDataView() {
        // The click listener on the no-data view does nothing when tapped.
        showNoData().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 显示有内容
     */
    @Override
    public void showContentView() {
        // The loading dialog is closed before the content is revealed.
        dismissLoading();
        showHasData();
    }

    @Override
    public void showcasename(String string) {
        TextView_case_name.setText(string);
    }

    @Override
    public void showtransfer_doctor(String string) {
        tv_transfer_doctor.setText(string);
    }

    @Override
    public void showtransfer_hospital(String string) {
        tv_transfer_hospital.setText(string);
    }

    @Override
    public void showtransfer_department(String string) {
        tv_transfer_department.setText(string);
    }

    @Override
    public void showtransfer_out_doctor(String string) {
        tv_transfer_out_doctor.setText(string);
    }

    @Override
    public void showtransfer_out_hospital(String string) {
        tv_transfer_out_hospital.setText(string);
    }

    @Override
    public void showtransfer_out_department(String string) {
        tv_transfer_out_department.setText(string);
    }

    @Override
    public void showreferral_time(Long time) {
        tv_referral_time.setText(TimeUtils.getTime(time));
    }

    @Override
    public void showreferral_state(int referralState) {
        // 0  初始状态
        // 1  待确认
        // 2  待接收
        // 3  已同意接收
        // 4  已拒绝接收
        // 5  已取消转诊
        // 9  已完成
        // 10 已关闭
        LogUtils.e("------转诊详情状态-----" + referralState);
        // Codes not listed, such as 6 to 8, leave the state text unchanged. Only 1 and 2 set up
        // buttons. Status 1 gives a single left button wired to cancel, and its empty right label
        // hides the right button. Status 2 wires the left button to accept and the right one to
        // reject. Both cases then show the menu row that init hid.
        switch (referralState) {
            case 0:
                tv_referral_state.setText(getString(R.string.chushizhuangtai));
                break;
            case 1:
                tv_referral_state.setText(getString(R.string.daiqueren));
                showreferral_menu("取消", "");
                TextView_similar_cases.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });
                LinearLayout_menu.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_referral_state.setText("待接收");
                showreferral_menu("同意", "拒接");
                TextView_similar_cases.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accept();
                    }
                });
                TextView_expert_decision_making.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reject();
                    }
                });
                LinearLayout_menu.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_referral_state.setText("同意接收");
                break;
            case 4:
                tv_referral_state.setText("拒绝接收");
                break;
            case 5:
                tv_referral_state.setText("取消转诊");
                break;
            case 9:
                tv_referral_state.setText("已完成");
                break;
            case 10:
                tv_referral_state.setText("已关闭");
                break;
        }
    }

    @Override
    public void showreferral_reason(String string) {
        tv_referral_reason.setText(string);
    }

    /**
     * An empty or null label hides its button with GONE. A non-empty label does not change
     * visibility, so a button hidden earlier stays hidden.
     */
    @Override
    public void showreferral_menu(String leftBtTxt, String rightBtTxt) {
        TextView_similar_cases.setText(leftBtTxt);
        if (TextUtils.isEmpty(leftBtTxt)) {
            TextView_similar_cases.setVisibility(View.GONE);
        }
        TextView_expert_decision_making.setText(rightBtTxt);
        if (TextUtils.isEmpty(rightBtTxt)) {
            TextView_expert_decision_making.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole button row; init calls it before any data arrives.
     */
    @Override
    public void showreferral_menu() {
        LinearLayout_menu.setVisibility(View.GONE);
    }

}
