/*
 * Runs the device-linked diagnosis screen. On start it reconnects to a device id kept in shared
 * preferences; otherwise it shows a connect panel whose button opens CaptureActivity, and a
 * non-empty code posted as an EventMessage also triggers connect. A successful connect does four
 * things: it stores the id and the returned DeviceModel, fills the device info line, adds the
 * picture-picker and patient-info fragments once each, and turns the same button into the submit
 * action. Submitting runs checkpatientinfo, then makeDiagnosisModel, then sends the JSON through
 * DiagnosisManger.diagnosis, and opens DiagnosisResultActivity on a non-null result. Root layout
 * changes hide that button while a tall upward shift, taken as the soft keyboard, is in place.
 */
package com.veldelix.doctor.biz.diagnosis.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.fragment.PatientinfoFragment;
import com.veldelix.doctor.biz.diagnosis.fragment.PicPickerFragment;
import com.veldelix.doctor.common.utils.SharePrerencesUtils;
import com.veldelix.doctor.common.utils.SoftHideKeyBoardUtil;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.common.widget.BaseDialogFragment;
import com.veldelix.doctor.common.widget.Zxing.CaptureActivity;
import com.veldelix.doctor.manger.DiagnosisManger;
import com.veldelix.doctor.model.DeviceModel;
import com.veldelix.doctor.model.DiagnosisModel;
import com.veldelix.doctor.model.Diagnosis_ResultModel;
import com.veldelix.doctor.model.EventMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to its own root view's layout changes, registered in onResume, to react to the soft
 * keyboard.
 */
public class DiagnosisActivity extends BaseActivity implements View.OnLayoutChangeListener {

    TitleBar titleBar;
    @Bind(R.id.TextView_connect_device) TextView TextView_connect_device;
    @Bind(R.id.RelativeLayout_connect_device) RelativeLayout RelativeLayout_connect_device;
    @Bind(R.id.RelativeLayout_work) RelativeLayout RelativeLayout_work;
    @Bind(R.id.TextView_deviceinfo) TextView TextView_deviceinfo;
    @Bind(R.id.ImageView_disconnect) TextView ImageView_disconnect;
    /**
     * Found again by TAG in init after the activity is recreated, otherwise created lazily by
     * initpicPickerFragment; submission reads the picture data from it.
     */
    private PicPickerFragment picPickerFragment;
    /**
     * Tag under which the picker fragment is both added and looked up, so a restored instance is
     * reused rather than duplicated.
     */
    private final String TAG = "showPicker";
    private final String PT = "Patientinfo";
    private PatientinfoFragment patientinfoFragment;
    private View activityRootView;
    private BaseDialogFragment mProgressDialog;
    DiagnosisManger diagnosisManger;
    /**
     * Assigned only in a successful connect, before the submit listener is installed, so
     * makeDiagnosisModel always finds it set when reached from that button.
     */
    DeviceModel updeviceModel;
    //屏幕高度
    private int screenHeight = 0;
    //软件盘弹起后所占高度阀值
    private int keyHeight = 0;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_diagnosis;
    }

    public static void launch(final Activity activity) {
        activity.startActivity(new Intent(activity, DiagnosisActivity.class));
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {

        titleBar.setMiddleTitleText(R.string.IntelligentDiagnosis);
        titleBar.setLefImage(R.drawable.ic_back);
        titleBar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        this.titleBar = titleBar;
        return true;
    }


    @Override
    protected void init() {

        setNeedSwipeBack(false);
        SoftHideKeyBoardUtil.assistActivity(this);
        activityRootView = findViewById(R.id.root_layout);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // A third of the display height, e.g. 1920 px gives 640, so only a root shift of more than
        // 640 px counts as the keyboard moving.
        keyHeight = screenHeight / 3;
        // Needed for getEventMessage to receive connect codes; onDestroy unregisters before the
        // activity goes away.
        EventBus.getDefault().register(this);
        diagnosisManger = new DiagnosisManger();
        TwinklingRefreshLayout twinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        twinklingRefreshLayout.setPureScrollModeOn(); //纯滚动模式
        // First role of this button: open the scanner with request code 1. A successful connect
        // replaces this listener with the submit action.
        TextView_connect_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("------点击链接设备");
                CaptureActivity.launch(DiagnosisActivity.this, 1);
            }
        });
        ImageView_disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disconnects the id stored in preferences, which connect wrote on success, not an
                // id from updeviceModel.
                disconnect(SharePrerencesUtils.getdeviceId(context));
            }
        });
        // Picks up fragments restored by the system so the null checks in initpicPickerFragment
        // and initpatientinfoFragment do not add second copies.
        picPickerFragment = (PicPickerFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        patientinfoFragment = (PatientinfoFragment) getSupportFragmentManager().findFragmentByTag(PT);
        // With a stored id the work area shows at once, before the reconnect answers; connect's
        // success path then fills it in.
        if (!TextUtils.isEmpty(SharePrerencesUtils.getdeviceId(context))) {
            connect(SharePrerencesUtils.getdeviceId(context));
            RelativeLayout_connect_device.setVisibility(View.GONE);
            RelativeLayout_work.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout_connect_device.setVisibility(View.VISIBLE);
            RelativeLayout_work.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the keyboard detection in onLayoutChange each time the screen comes to the front.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起

        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            TextView_connect_device.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            TextView_connect_device.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 接收事件处理方法
     *
     * @param mMessageEvent 参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(EventMessage mMessageEvent) {
        // Null events and empty codes are ignored, so only a real code starts a connect.
        if (mMessageEvent != null) {
            if (!TextUtils.isEmpty(mMessageEvent.getRecode())) {
                connect(mMessageEvent.getRecode());
            }
        }
    }

    public void initpatientinfoFragment() {
        // Adds the fragment only once; executePendingTransactions runs the commit now, so the
        // fragment is attached before connect's success path returns.
        if (patientinfoFragment == null) {
            patientinfoFragment = PatientinfoFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_patientinfo_container, patientinfoFragment, PT)
                    .commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();

        }
    }

    /**
     * The flag and model count only on the first call, since later calls find the fragment already
     * set and do nothing.
     */
    public void initpicPickerFragment(boolean handdiagnosis, DeviceModel deviceModel) {
        if (picPickerFragment == null) {
            picPickerFragment = PicPickerFragment.newInstance(deviceModel, handdiagnosis, false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_net_photo_container, picPickerFragment, TAG).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * para is the JSON of makeDiagnosisModel. Only a non-null result opens
     * DiagnosisResultActivity, with source "diagnosis" and an empty referral id; the failure
     * callbacks do nothing.
     */
    public void diagnosis(String para) {
        diagnosisManger.diagnosis(para, new HttpResponseCallBack<Diagnosis_ResultModel>() {
            @Override
            public void onSuccess(Diagnosis_ResultModel diagnosis_resultModel) {
                if (diagnosis_resultModel == null) {
                    return;
                }
                DiagnosisResultActivity.launch(DiagnosisActivity.this, diagnosis_resultModel, "diagnosis", "");

            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * On success the stored id becomes an empty string, so init shows the connect panel next time,
     * and the screen closes. On failure the id is kept and the screen stays open, with a toast.
     */
    public void disconnect(String deviceid) {

        diagnosisManger.disconnect(deviceid, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                SharePrerencesUtils.putdeviceId(context, "");
                finish();
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                ToastUtils.showLongToast(baseActivity, baseModel.getErrorMsg());
            }

            @Override
            public void onFailed(Throwable throwable) {
                ToastUtils.showLongToast(baseActivity, getString(R.string.text_Network_exception_please_try_again));
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * 链接设备
     *
     * @param deviceId
     */
    public void connect(final String deviceId) {

        diagnosisManger.connect(deviceId, "", new HttpResponseCallBack<DeviceModel>() {
            @Override
            public void onSuccess(final DeviceModel deviceModel) {
                // A null model returns before any state changes, so the id is not stored and the
                // screen stays as it was.
                if (deviceModel == null) {
                    return;
                }
                updeviceModel = deviceModel;
                // Persisting the id only here means init reconnects automatically next time only
                // to a device that answered successfully.
                SharePrerencesUtils.putdeviceId(context, deviceId);
                TextView_deviceinfo.setText(deviceModel.getResult().getDeviceModel() + "   " + deviceModel.getResult().getHospital() + "  " + deviceModel.getResult().getDepart());
                RelativeLayout_connect_device.setVisibility(View.GONE);
                // The connect button now becomes the submit button, with a new title and a new
                // listener.
                TextView_connect_device.setText(R.string.IntelligentDiagnosis);
                TextView_connect_device.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Gson gson = new Gson();
                        LogUtils.e("-------提交参数" + gson.toJson(picPickerFragment.getdata()));
                        // The log holds the sections only, not the patient's data. Nothing is sent
                        // unless every check passes.
                        if (checkpatientinfo()) {
                            diagnosis(gson.toJson(makeDiagnosisModel()));
                        }
                    }
                });
                RelativeLayout_work.setVisibility(View.VISIBLE);

                // Diagnosis type "1" builds the picker with handdiagnosis false; any other value,
                // null included, passes true.
                if ("1".equals(deviceModel.getResult().getDiagnosisType())) {
                    initpicPickerFragment(false, deviceModel);
                } else {
                    initpicPickerFragment(true, deviceModel);
                }
                // Both fragments exist after this, which checkpatientinfo and makeDiagnosisModel
                // read from on submit.
                initpatientinfoFragment();
                ToastUtils.showShortToast(baseActivity, R.string.text_successfu_lconnection);
                dismissLoading();
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {

                ToastUtils.showLongToast(baseActivity, baseModel.getErrorMsg());
                dismissLoading();

            }

            @Override
            public void onFailed(Throwable throwable) {

                ToastUtils.showLongToast(baseActivity, getString(R.string.text_Network_exception_please_try_again));
                dismissLoading();

            }

            @Override
            public void onCancel() {
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in init so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Checks stop at the first gap, show a toast naming it and return false. Every picture section
     * needs a picUrl and every one of its props a value, then name, id number, phone, last
     * menstrual period and pregnancy week follow in that order. E.g. if the second section has no
     * picUrl, the toast is the "Please add" text plus that section's name. Age and pregnancy
     * history are not checked.
     */
    public boolean checkpatientinfo() {
        List<DeviceModel.ResultBean.ConceptsBean> list = picPickerFragment.getdata();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(list.get(i).getPicUrl())) {
                ToastUtils.showLongToast(context, getString(R.string.text_Please_add) + list.get(i).getConceptName());
                return false;
            }
            List<DeviceModel.ResultBean.ConceptsBean.ConceptPropsBean> list_s = list.get(i).getConceptProps();
            for (int j = 0; j < list_s.size(); j++) {
                if (TextUtils.isEmpty(list_s.get(j).getPropValue())) {
                    ToastUtils.showLongToast(context, getString(R.string.text_Please_add) + list.get(i).getConceptName() + getString(R.string.text_Parameters) + list_s.get(j).getPropName());
                    return false;
                }
            }
        }

        if (TextUtils.isEmpty(patientinfoFragment.getname())) {
            ToastUtils.showLongToast(context, getString(R.string.text_Please_fill_in_your_name));
            return false;
        }
        if (TextUtils.isEmpty(patientinfoFragment.getid_number())) {
            ToastUtils.showLongToast(context, getString(R.string.text_Please_fill_in_the_id_card));
            return false;
        }
        if (TextUtils.isEmpty(patientinfoFragment.getphone_number())) {
            ToastUtils.showLongToast(context, getString(R.string.text_Please_fill_in_your_mobile_phone_number));
            return false;
        }
        if (TextUtils.isEmpty(patientinfoFragment.getlast_menstrual_period())) {
            ToastUtils.showLongToast(context, getString(R.string.text_Please_fill_in_the_last_menstruation));
            return false;
        }
        if (TextUtils.isEmpty(patientinfoFragment.getpregnancy_week())) {
            ToastUtils.showLongToast(context, getString(R.string.text_qingtianxiehuaiyunzhou));
            return false;
        }
        return true;
    }

    /**
     * Copies device fields from updeviceModel and patient fields from the patient-info fragment;
     * the device id goes into both beans as a string, the user id comes from UserUtils, and the
     * picture sections are taken as they stand in the picker.
     */
    public DiagnosisModel makeDiagnosisModel() {
        DiagnosisModel diagnosisModel = new DiagnosisModel();
        DiagnosisModel.DeviceBean deviceBean = new DiagnosisModel.DeviceBean();
        deviceBean.setDepart(updeviceModel.getResult().getDepart());
        deviceBean.setDeviceModel(updeviceModel.getResult().getDeviceModel());
        deviceBean.setDeviceName(updeviceModel.getResult().getDeviceName());
        deviceBean.setHospital(updeviceModel.getResult().getHospital());
        deviceBean.setId("" + updeviceModel.getResult().getId());
        DiagnosisModel.DiagnosisBean diagnosisBean = new DiagnosisModel.DiagnosisBean();
        diagnosisBean.setDeviceId("" + updeviceModel.getResult().getId());
        diagnosisBean.setLastMenses(patientinfoFragment.getlast_menstrual_period());
        diagnosisBean.setPatientAge(patientinfoFragment.getage());
        diagnosisBean.setDiagnosisType("" + updeviceModel.getResult().getDiagnosisType());
        diagnosisBean.setPatientCard(patientinfoFragment.getid_number());
        diagnosisBean.setPatientName(patientinfoFragment.getname());
        diagnosisBean.setPatientphone(patientinfoFragment.getphone_number());
        diagnosisBean.setPregnantHistory(patientinfoFragment.getpregnancy_history());
        diagnosisBean.setPregnancy_week(patientinfoFragment.getpregnancy_week());
        diagnosisBean.setUid("" + UserUtils.getUserId());
        diagnosisModel.setDiagnosisPics(picPickerFragment.getdata());
        diagnosisModel.setDiagnosis(diagnosisBean);
        diagnosisModel.setDevice(deviceBean);
        return diagnosisModel;
    }

    /**
     * Dismisses any previous dialog first, so only the latest one is held in mProgressDialog.
     */
    public void showLoading() {
        dismissLoading();
        mProgressDialog = new BaseDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "loading");
    }

    public void dismissLoading() {
        // The isAdded check skips a dialog that was never shown or is already gone.
        if (mProgressDialog != null && mProgressDialog.isAdded()) {
            mProgressDialog.dismiss();
        }
    }
}
