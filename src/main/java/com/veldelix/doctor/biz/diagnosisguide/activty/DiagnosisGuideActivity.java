/*
 * Runs a four-step guided diagnosis: connect a device, enter patient details, capture images, then
 * submit the terminal's images for diagnosis. init starts an asynchronous fetch of the step guide
 * (OperationModel). When it arrives, initoperationdescribe draws step Stepcase: it switches
 * buttons and fragment containers on or off and loads that step's H5 page into the WebView. A
 * device is connected either from the id kept in SharePrerencesUtils or from an EventMessage. A
 * successful connect stores updeviceModel and creates the picture-picker fragment. The back and
 * next buttons do nothing until both operationModel and updeviceModel are set. Submitting builds a
 * DiagnosisModel from the device, the patient fragment and the picker data, then opens the result
 * screen.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.veldelix.doctor.biz.diagnosis.activity.DiagnosisResultActivity;
import com.veldelix.doctor.biz.diagnosis.fragment.PatientinfoFragment;
import com.veldelix.doctor.biz.diagnosis.fragment.PicPickerFragment;
import com.veldelix.doctor.biz.diagnosisguide.fragment.OperationFragment;
import com.veldelix.doctor.common.utils.KeyboardChangeListener;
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
import com.veldelix.doctor.model.OperationModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiagnosisGuideActivity extends BaseActivity implements View.OnLayoutChangeListener {
    /**
     * Fragment tags, used both to add each fragment and to find one the FragmentManager has
     * restored, so init does not add a second copy.
     */
    private final String TAG = "operation";
    private final String PAG = "showPicker";
    private final String PT = "Patientinfo";
    DiagnosisManger diagnosisManger;
    private OperationFragment operationFragment;
    OperationModel operationModel;
    DeviceModel updeviceModel;
    /**
     * Pieces of the step title built in initoperationdescribe; operationnames is indexed by the
     * step index 0 to 3.
     */
    String step = "步骤";
    String operationname = "  连接设备";
    String[] operationnames = {operationname, "患者信息录入", "采集图像", "终端获取图像"};
    @Bind(R.id.TextView_START)
    TextView TextView_START;
    @Bind(R.id.ImageView_disconnect)
    TextView ImageView_disconnect;
    @Bind(R.id.TextView_operationname)
    TextView TextView_operationname;
    @Bind(R.id.WebView_operationdescribe)
    WebView WebView_operationdescribe;
    @Bind(R.id.TextView_up)
    TextView TextView_up;
    @Bind(R.id.LinearLayout_menu)
    LinearLayout LinearLayout_menu;
    @Bind(R.id.TextView_connect_device)
    TextView TextView_connect_device;
    @Bind(R.id.TextView_deviceinfo)
    TextView TextView_deviceinfo;
    @Bind(R.id.TextView_nice)
    TextView TextView_nice;
    @Bind(R.id.TextView_operationsteps)
    TextView TextView_operationsteps;
    @Bind(R.id.fl_net_operationFragment)
    FrameLayout fl_net_operationFragment;
    @Bind(R.id.RelativeLayout_device)
    RelativeLayout RelativeLayout_device;
    @Bind(R.id.fl_net_patientinfoFragment)
    FrameLayout fl_net_patientinfoFragment;
    @Bind(R.id.fl_net_photo_container)
    FrameLayout fl_net_photo_container;
    /**
     * Current step, 0 to 3. Only the back and next handlers change it, and each change is followed
     * by a redraw through initoperationdescribe.
     */
    int Stepcase;
    private View activityRootView;
    /**
     * Set in init; keyHeight is one third of the screen height and is the minimum change in the
     * root layout's bottom edge that counts as the keyboard opening or closing.
     */
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0;//软件盘弹起后所占高度阀值

    @Override
    protected int getContentViewId() {
        return R.layout.activity_diagnosis_guide;
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }

    @Override
    protected boolean buildTitle(TitleBar title) {
        title.setMiddleTitleText("检测向导");
        title.setLefImage(R.drawable.ic_back);
        title.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        return true;
    }

    /**
     * Compares the root layout's old and new bottom edges. Example: with a 1920 px screen,
     * keyHeight is 640, and a bottom edge moving from 1800 to 1000 (a drop of 800) hides the
     * connect button. Zero values, as on the first layout pass, are ignored so that a fresh layout
     * is not taken for a keyboard change.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高度，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            TextView_connect_device.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            TextView_connect_device.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters here: keyHeight must be computed before onResume attaches the layout listener.
     * The EventBus registration made here is paired with the unregister in onDestroy. Existing
     * fragments are looked up before the init*Fragment calls, so after the activity is recreated
     * those calls reuse them instead of adding more.
     */
    @Override
    protected void init() {
        this.setNeedSwipeBack(false);
        SoftHideKeyBoardUtil.assistActivity(this);
        activityRootView = findViewById(R.id.root_layout);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;
        EventBus.getDefault().register(this);
        TwinklingRefreshLayout refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinklingRefreshLayout);
        refreshLayout.setPureScrollModeOn();
        diagnosisManger = new DiagnosisManger();
        operationFragment = (OperationFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        patientinfoFragment = (PatientinfoFragment) getSupportFragmentManager().findFragmentByTag(PT);
        // Always starts at step 0. initdata is asynchronous, so nothing is drawn until the guide
        // data returns.
        Stepcase = 0;
        initdata();
        TextView_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getWindow().peekDecorView() != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Going back needs both the guide and a connected device. initoperationdescribe
                // hides this button at step 0, so the decrement only runs from steps 1 to 3.
                if (operationModel == null || updeviceModel == null) {
                    return;
                }
                Stepcase--;
                initoperationdescribe(Stepcase);
            }
        });
        TextView_nice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the guide has loaded and a device has connected, the next button only
                // shows a toast.
                if (operationModel == null || updeviceModel == null) {
                    ToastUtils.showShortToast(baseActivity, "请先链接设备");
                    return;
                }
                LogUtils.e("-------Stepcase" + Stepcase);
                Stepcase++;
                // Moving from step 1 to step 2 requires the patient form to pass patientinfoisok.
                // On failure the counter is put back to 1 and step 1 is redrawn. Because the URL
                // check in initoperationdescribe skips a reload, the redraw does not reload the
                // page.
                if (Stepcase == 2) {
                    if (!patientinfoisok()) {
                        Stepcase--;
                    }
                }
                LogUtils.e("-------Stepcase--" + Stepcase);
                initoperationdescribe(Stepcase);
                // The keyboard is hidden after the redraw so that any open input field on the
                // previous step's form loses the keyboard.
                if (getWindow().peekDecorView() != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        // Both fragments are created and attached now, but their containers stay hidden until
        // initoperationdescribe shows the one for the current step.
        initpatientinfoFragment();
        initoperationFragment();
        fl_net_operationFragment.setVisibility(View.GONE);
        fl_net_patientinfoFragment.setVisibility(View.GONE);
        // The bottom menu holds the back, next and start buttons, so hiding it while the keyboard
        // is open keeps it from sitting above the keyboard.
        KeyboardChangeListener keyBoardListener = new KeyboardChangeListener(this);
        keyBoardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // 软键盘显示时隐藏底部菜单，隐藏时再显示
                LogUtils.e("-----键盘状态" + isShow);
                if (isShow) {
                    LinearLayout_menu.setVisibility(View.GONE);
                } else {
                    LinearLayout_menu.setVisibility(View.VISIBLE);
                }

            }
        });

        WebView_operationdescribe.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        WebView_operationdescribe.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        WebView_operationdescribe.getSettings().setDomStorageEnabled(true);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        WebView_operationdescribe.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout listener is attached on resume rather than in init.
        activityRootView.addOnLayoutChangeListener(this);
    }

    /**
     * Starts this activity and then applies the shared transition animation to the calling
     * activity.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, DiagnosisGuideActivity.class));
        AnimationUtils.jumpActivity(activity);
    }

    private PatientinfoFragment patientinfoFragment;

    /**
     * Does nothing if the fragment already exists, whether restored by tag in init or created
     * earlier. executePendingTransactions runs the commit at once, so the fragment is attached
     * before this method returns.
     */
    public void initpatientinfoFragment() {
        if (patientinfoFragment == null) {
            patientinfoFragment = PatientinfoFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_net_patientinfoFragment, patientinfoFragment, PT).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private PicPickerFragment picPickerFragment;

    /**
     * Called from connect's success callback. Only the first successful connect creates the
     * picker; later connects keep the existing fragment and the device it was built with, because
     * of the null check.
     */
    public void initpicPickerFragment(boolean IsLookHistory, DeviceModel device) {
        if (picPickerFragment == null) {
            picPickerFragment = PicPickerFragment.newInstance(device, IsLookHistory, false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_net_photo_container, picPickerFragment, PAG).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    public void initoperationFragment() {
        if (operationFragment == null) {
            operationFragment = OperationFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_net_operationFragment, operationFragment, TAG).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }


    /**
     * Callers run this only after operationModel is set: initdata's success callback, and the
     * button handlers that check it first. The title is built as a grey "步骤", a blue progress such
     * as "2/4" and a dark-grey step name. For example, stepIndex 1 gives "步骤2/4患者信息录入".
     */
    public void initoperationdescribe(int stepIndex) {
        SpannableStringBuilder str = new SpannableStringBuilder("");
        SpannableString spannableString = new SpannableString(step);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, step.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.append(spannableString);
        String stepProgress = "";
        switch (stepIndex) {
//                引导连接设备
            case 0:
                TextView_nice.setVisibility(View.VISIBLE);
                TextView_up.setVisibility(View.GONE);
                TextView_START.setVisibility(View.GONE);
                RelativeLayout_device.setVisibility(View.VISIBLE);
                stepProgress = "1/4";
                // No stored device id means no device is connected yet: the connect button opens
                // the scanner with request code 1. With a stored id, the saved device text is
                // shown right away and connect is called again to rebuild updeviceModel for this
                // session.
                if (TextUtils.isEmpty(SharePrerencesUtils.getdeviceId(context))) {
                    ImageView_disconnect.setVisibility(View.GONE);
                    TextView_connect_device.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.e("------点击链接设备");
                            CaptureActivity.launch(DiagnosisGuideActivity.this, 1);
                        }
                    });

                } else {
                    ImageView_disconnect.setVisibility(View.VISIBLE);
                    ImageView_disconnect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            disconnect(SharePrerencesUtils.getdeviceId(context));
                        }
                    });
                    TextView_connect_device.setVisibility(View.GONE);
                    TextView_deviceinfo.setVisibility(View.VISIBLE);
                    TextView_deviceinfo.setText(SharePrerencesUtils.getdeviceinfo(context));
                    connect(SharePrerencesUtils.getdeviceId(context));
                }
                // The WebView is reloaded only when this step's H5 URL differs from the page
                // already shown, so redrawing the same step does not reload it.
                if (operationModel.getResult().getSteps().get(0).getH5Url0().equals(WebView_operationdescribe.getUrl())) {
                    LogUtils.e("------h5已加载");
                } else {
                    LogUtils.e("------h5开始加载" + operationModel.getResult().getSteps().get(0).getH5Url0());
                    WebView_operationdescribe.loadUrl(operationModel.getResult().getSteps().get(0).getH5Url0());

                }
                // Only one content area is visible per step. Step 0 shows only the device panel
                // and the H5 page.
                fl_net_operationFragment.setVisibility(View.GONE);
                fl_net_patientinfoFragment.setVisibility(View.GONE);
                fl_net_photo_container.setVisibility(View.GONE);
                TextView_operationsteps.setVisibility(View.GONE);
                break;

            // Step 1 shows the patient-info container.
            case 1:
                TextView_nice.setVisibility(View.VISIBLE);
                TextView_up.setVisibility(View.VISIBLE);
                RelativeLayout_device.setVisibility(View.GONE);
                TextView_START.setVisibility(View.GONE);
                stepProgress = "2/4";
//                界面填写信息
                if (operationModel.getResult().getSteps().get(1).getH5Url0().equals(WebView_operationdescribe.getUrl())) {
                    LogUtils.e("------h5已加载");
                } else {
                    LogUtils.e("------h5开始加载" + operationModel.getResult().getSteps().get(1).getH5Url0());
                    WebView_operationdescribe.loadUrl(operationModel.getResult().getSteps().get(1).getH5Url0());

                }
                fl_net_operationFragment.setVisibility(View.GONE);
                fl_net_patientinfoFragment.setVisibility(View.VISIBLE);
                fl_net_photo_container.setVisibility(View.GONE);
                TextView_operationsteps.setVisibility(View.GONE);
                break;

            // Step 2 shows the operation fragment and its steps text, and passes it the current
            // device and guide so it can show them.
            case 2:
                stepProgress = "3/4";
                TextView_START.setVisibility(View.GONE);
                TextView_up.setVisibility(View.VISIBLE);
                TextView_nice.setVisibility(View.VISIBLE);
                RelativeLayout_device.setVisibility(View.GONE);
//                图像采集界面
                if (operationModel.getResult().getSteps().get(2).getH5Url0().equals(WebView_operationdescribe.getUrl())) {
                    LogUtils.e("------h5已加载");
                } else {
                    LogUtils.e("------h5开始加载" + operationModel.getResult().getSteps().get(2).getH5Url0());
                    WebView_operationdescribe.loadUrl(operationModel.getResult().getSteps().get(2).getH5Url0());

                }
                fl_net_operationFragment.setVisibility(View.VISIBLE);
                fl_net_patientinfoFragment.setVisibility(View.GONE);
                fl_net_photo_container.setVisibility(View.GONE);
                TextView_operationsteps.setVisibility(View.VISIBLE);
                // operationFragment is not null here, because init created or restored it before
                // any step can be drawn.
                operationFragment.setDevicedata(updeviceModel, operationModel);
                break;


            // At the last step, the next button is replaced by the start button, which submits the
            // diagnosis.
            case 3:
                stepProgress = "4/4";
                RelativeLayout_device.setVisibility(View.GONE);
                TextView_up.setVisibility(View.VISIBLE);
                TextView_nice.setVisibility(View.GONE);
                TextView_START.setVisibility(View.VISIBLE);
                TextView_START.setText(R.string.IntelligentDiagnosis);
                // The listener is set again on each visit to step 3, replacing the previous one.
                // The log holds the sections only, not the patient's data; the model is only sent
                // after checkpatientinfo passes.
                TextView_START.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Gson gson = new Gson();
                        LogUtils.e("-------提交参数" + gson.toJson(picPickerFragment.getdata()));
                        if (checkpatientinfo()) {
                            diagnosis(gson.toJson(makeDiagnosisModel()));
                        }
                    }
                });
                //                终端采集展示界面
                if (operationModel.getResult().getSteps().get(11).getH5Url0().equals(WebView_operationdescribe.getUrl())) {
                    LogUtils.e("------h5已加载");
                } else {
                    LogUtils.e("------h5开始加载" + operationModel.getResult().getSteps().get(11).getH5Url0());
                    WebView_operationdescribe.loadUrl(operationModel.getResult().getSteps().get(11).getH5Url0());

                }
                // Step 3 shows the photo container that holds the picker fragment created in
                // connect.
                fl_net_operationFragment.setVisibility(View.GONE);
                fl_net_patientinfoFragment.setVisibility(View.GONE);
                fl_net_photo_container.setVisibility(View.VISIBLE);
                TextView_operationsteps.setVisibility(View.GONE);

                break;


        }
        // stepProgress stays empty only if stepIndex matches no case, which leaves just "步骤" plus
        // any name.
        SpannableString spannableStepString = new SpannableString(stepProgress);
        spannableStepString.setSpan(new ForegroundColorSpan(Color.parseColor("#5677fc")), 0, stepProgress.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.append(spannableStepString);
        LogUtils.e("--------operationnames.length" + operationnames.length + "    " + stepIndex);
        if ((operationnames.length >= stepIndex) && (stepIndex >= 0)) {
            SpannableString spannableNameString = new SpannableString(operationnames[stepIndex]);
            spannableNameString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, operationnames[stepIndex].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.append(spannableNameString);
        }
        TextView_operationname.setText(str);
    }


    //    判断病人信息是否填写完整
    public boolean checkpatientinfo() {
        List<DeviceModel.ResultBean.ConceptsBean> conceptslist = picPickerFragment.getdata();
        for (int i = 0; i < conceptslist.size(); i++) {
            if (TextUtils.isEmpty(conceptslist.get(i).getPicUrl())) {
                ToastUtils.showLongToast(context, "请填加" + conceptslist.get(i).getConceptName());
                return false;
            }
            List<DeviceModel.ResultBean.ConceptsBean.ConceptPropsBean> conceptPropslist = conceptslist.get(i).getConceptProps();
            for (int j = 0; j < conceptPropslist.size(); j++) {
                if (TextUtils.isEmpty(conceptPropslist.get(j).getPropValue())) {
                    ToastUtils.showLongToast(context, "请填加" + conceptslist.get(i).getConceptName() + "参数" + conceptPropslist.get(j).getPropName());
                    return false;
                }
            }

        }
        if (TextUtils.isEmpty(patientinfoFragment.getname())) {
            ToastUtils.showLongToast(context, "请填写姓名");
            return false;
        }
        if (TextUtils.isEmpty(patientinfoFragment.getid_number())) {
            ToastUtils.showLongToast(context, "请填写身份证");
            return false;
        }

        if (TextUtils.isEmpty(patientinfoFragment.getphone_number())) {
            ToastUtils.showLongToast(context, "请填写手机号码");
            return false;
        }

        if (TextUtils.isEmpty(patientinfoFragment.getlast_menstrual_period())) {
            ToastUtils.showLongToast(context, "请填写末次月经");
            return false;
        }
        if (TextUtils.isEmpty(patientinfoFragment.getpregnancy_week())) {
            ToastUtils.showLongToast(context, "请填写孕周");
            return false;
        }

        return true;
    }


    /**
     * Delivered on the main thread. Any EventMessage with a non-empty recode is treated as a
     * device id and passed to connect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(EventMessage event) {
        if (event != null && !TextUtils.isEmpty(event.getRecode())) {
            connect(event.getRecode());
        }

    }

    /**
     * Checks name, ID card, phone, last menstrual period and pregnancy week, in that order, and
     * stops at the first empty one with a toast. Age and pregnancy history are not required here.
     */
    public boolean patientinfoisok() {
        if (TextUtils.isEmpty(patientinfoFragment.getname())) {
            ToastUtils.showLongToast(context, "请填写姓名");
            return false;
        }
        if (TextUtils.isEmpty(patientinfoFragment.getid_number())) {
            ToastUtils.showLongToast(context, "请填写身份证");
            return false;
        }

        if (TextUtils.isEmpty(patientinfoFragment.getphone_number())) {
            ToastUtils.showLongToast(context, "请填写手机号码");
            return false;
        }

        if (TextUtils.isEmpty(patientinfoFragment.getlast_menstrual_period())) {
            ToastUtils.showLongToast(context, "请填写末次月经");
            return false;
        }
        if (TextUtils.isEmpty(patientinfoFragment.getpregnancy_week())) {
            ToastUtils.showLongToast(context, "请填写孕周");
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register in init. Without it, EventBus would keep
        // delivering events to this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Sends the serialized DiagnosisModel. Only a non-null success result moves on, to the result
     * screen with the "diagnosis" tag. Failure, format errors and cancel do nothing, so the user
     * stays on step 3.
     */
    public void diagnosis(String json) {
        diagnosisManger.diagnosis(json, new HttpResponseCallBack<Diagnosis_ResultModel>() {
            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onSuccess(Diagnosis_ResultModel Model) {
                if (Model == null) {
                    return;
                }
                DiagnosisResultActivity.launch(DiagnosisGuideActivity.this, Model, "diagnosis", "");

            }
        });
    }

    /**
     * On success, sets updeviceModel, which lets the step buttons work, and creates the picker for
     * this device. It also saves the device id and the shown device text, so a later step 0 can
     * show them at once. Every outcome except cancel dismisses the loading dialog if one is
     * showing.
     */
    public void connect(String deviceId) {
        diagnosisManger.connect(deviceId, "1", new HttpResponseCallBack<DeviceModel>() {
            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                dismissLoading();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable throwable) {
                dismissLoading();
            }

            @Override
            public void onSuccess(DeviceModel Model) {
                if (Model == null) {
                    return;
                }
                updeviceModel = Model;
                initpicPickerFragment(false, updeviceModel);
                SharePrerencesUtils.putdeviceId(context, deviceId);
                ImageView_disconnect.setVisibility(View.VISIBLE);
                ImageView_disconnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        disconnect(SharePrerencesUtils.getdeviceId(context));
                    }
                });
                TextView_connect_device.setVisibility(View.GONE);
                TextView_deviceinfo.setVisibility(View.VISIBLE);
                // The saved device text is the device model, hospital and department joined by
                // spaces, exactly as displayed.
                TextView_deviceinfo.setText(Model.getResult().getDeviceModel() + "   " + Model.getResult().getHospital() + "  " + Model.getResult().getDepart());
                SharePrerencesUtils.putdeviceinfo(context, TextView_deviceinfo.getText().toString());
                ToastUtils.showShortToast(baseActivity, "连接成功");
                dismissLoading();

            }
        });
    }

    /**
     * Fetches the step guide. On success, it stores the guide and draws the current step. On
     * failure, operationModel stays null, so the next button only shows its toast and the back
     * button does nothing.
     */
    public void initdata() {

        diagnosisManger.getH5(new HttpResponseCallBack<OperationModel>() {
            @Override
            public void onDataFormatFail(BaseModel baseModel) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onSuccess(OperationModel Model) {
                if (Model == null) {
                    return;
                }
                operationModel = Model;
                initoperationdescribe(Stepcase);

            }

        });
    }

    /**
     * On success, the stored device id is cleared and the activity closes. On the next launch,
     * step 0 finds no id and shows the connect button. Failures only show a toast and keep the
     * stored id.
     */
    public void disconnect(String deviceId) {
        diagnosisManger.disconnect(deviceId, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onDataFormatFail(BaseModel baseModel) {
                ToastUtils.showLongToast(baseActivity, baseModel.getErrorMsg());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable throwable) {
                ToastUtils.showLongToast(baseActivity, getString(R.string.text_Network_exception_please_try_again));
            }

            @Override
            public void onSuccess(BaseModel Model) {

                SharePrerencesUtils.putdeviceId(context, "");
                finish();

            }
        });
    }

    /**
     * Needs updeviceModel, patientinfoFragment and picPickerFragment to be set. The start button
     * calls this only after checkpatientinfo passes. Numeric ids are turned into strings by
     * appending "". The user id goes into both the diagnosis bean and the device bean.
     */
    public DiagnosisModel makeDiagnosisModel() {
        DiagnosisModel diagnosisModel = new DiagnosisModel();
        DiagnosisModel.DeviceBean deviceBean = new DiagnosisModel.DeviceBean();
        deviceBean.setDepart(updeviceModel.getResult().getDepart());
        deviceBean.setDeviceModel(updeviceModel.getResult().getDeviceModel());
        deviceBean.setDeviceName(updeviceModel.getResult().getDeviceName());
        deviceBean.setHospital(updeviceModel.getResult().getHospital());
        deviceBean.setId(updeviceModel.getResult().getId() + "");
        DiagnosisModel.DiagnosisBean diagnosisBean = new DiagnosisModel.DiagnosisBean();
        diagnosisBean.setDeviceId(updeviceModel.getResult().getId() + "");
        diagnosisBean.setLastMenses(patientinfoFragment.getlast_menstrual_period());
        diagnosisBean.setPatientAge(patientinfoFragment.getage());
        diagnosisBean.setPatientCard(patientinfoFragment.getid_number());
        diagnosisBean.setPatientName(patientinfoFragment.getname());
        diagnosisBean.setDiagnosisType("1");
        diagnosisBean.setUid(UserUtils.getUserId() + "");
        diagnosisBean.setPregnantHistory(patientinfoFragment.getpregnancy_history());
        diagnosisModel.setDiagnosisPics(picPickerFragment.getdata());
        diagnosisBean.setPatientphone(patientinfoFragment.getphone_number());
        diagnosisBean.setPregnancy_week(patientinfoFragment.getpregnancy_week());
        deviceBean.setUid(UserUtils.getUserId() + "");
        diagnosisModel.setDiagnosis(diagnosisBean);
        diagnosisModel.setDevice(deviceBean);
        return diagnosisModel;
    }


    //   展示加载dialog
    private BaseDialogFragment mProgressDialog;

    /**
     * Dismisses any dialog it is still tracking before showing a new one, so mProgressDialog
     * always refers to the latest dialog.
     */
    public void showLoading() {
        dismissLoading();
        mProgressDialog = new BaseDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "loading");
    }

    //    销毁加载dialog
    public void dismissLoading() {
        // The isAdded check skips a dialog that was never shown or has already been removed, so
        // calling this more than once is harmless.
        if (mProgressDialog != null && mProgressDialog.isAdded()) {
            mProgressDialog.dismiss();
        }

    }


}
