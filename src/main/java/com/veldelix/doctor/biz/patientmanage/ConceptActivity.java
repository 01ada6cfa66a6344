/*
 * Shows the section images for one diagnosis. launch puts the diagnosis id into the intent, and
 * init reads it back and requests the concept data through PatientManger. On success, the returned
 * result list is wrapped in a DeviceModel, because that is the form PicPickerFragment.newInstance
 * takes, and is shown in the photo container. The fragment is looked up by tag first and is added
 * only when none exists. The failure and cancel callbacks do nothing, so a failed request leaves
 * the container empty.
 */
package com.veldelix.doctor.biz.patientmanage;

import android.app.Activity;
import android.content.Intent;

import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.diagnosis.fragment.PicPickerFragment;
import com.veldelix.doctor.manger.PatientManger;
import com.veldelix.doctor.model.ConceptModel;
import com.veldelix.doctor.model.DeviceModel;

/**
 * 切面
 */
public class ConceptActivity extends BaseActivity {

    /**
     * This stays null until it is either found under TAG or created by initpicPickerFragment. A
     * non-null value stops a second fragment from being added.
     */
    private PicPickerFragment picPickerFragment;


    /**
     * The "diagnosisId" extra key must match the one read in init, or the request goes out with a
     * null id.
     */
    public static void launch(Activity activity, String diagnosisId) {
        Intent intent = new Intent(activity, ConceptActivity.class);
        intent.putExtra("diagnosisId", diagnosisId);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }
    PatientManger patientManger;
    String diagnosisId;
    /**
     * The same tag is used for the lookup in init and for the add in initpicPickerFragment, so
     * that a restored fragment is found rather than duplicated.
     */
    private final String TAG = "showPicker";

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        mImmersionBar
                .statusBarColor(R.color.theme_color)
                .titleBar(getTitleBar(), false)
                .init();
    }


    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        titleBar.setMiddleTitleText(getString(R.string.qiemianjicanshu));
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
        return R.layout.activity_concept;
    }

    @Override
    protected void init() {


        diagnosisId = getIntent().getStringExtra("diagnosisId");
        // After the activity is recreated, the fragment manager may already hold a fragment under
        // this tag. Reading it here lets initpicPickerFragment skip adding a second one.
        picPickerFragment = (PicPickerFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        patientManger = new PatientManger();
        getData();
    }

    /**
     * 加载切面参数图片
     */
    private void getData() {
        patientManger.concept(diagnosisId, new HttpResponseCallBack<ConceptModel>() {
            @Override
            public void onSuccess(ConceptModel conceptModel) {
                // A null response ends the call without showing anything or logging anything.
                if (conceptModel == null) {
                    return;
                }
                LogUtils.e("-----切面数据" + conceptModel.toString());

                // Only the concepts field of the new ResultBean is set. The rest of the
                // DeviceModel keeps whatever defaults its constructor gives.
                DeviceModel deviceModel = new DeviceModel();
                DeviceModel.ResultBean resultBean = new DeviceModel.ResultBean();
                resultBean.setConcepts(conceptModel.getResult());
                deviceModel.setResult(resultBean);

                // This passes true as isLocal together with the wrapped data.
                initpicPickerFragment(true, deviceModel);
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
     * 加载切面图片
     */
    public void initpicPickerFragment(boolean isLocal, DeviceModel data) {
        // Data is used only when no fragment exists yet. If a fragment was restored or already
        // added, this call leaves it unchanged and the new data is not passed on.
        if (picPickerFragment == null) {
            picPickerFragment = PicPickerFragment.newInstance(data,
                    isLocal, true);
            // commitAllowingStateLoss lets the add go through even if the response arrives after
            // the activity saved its state, where commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_net_photo_container, picPickerFragment,
                            TAG).commitAllowingStateLoss();
            // This runs the transaction at once, so the fragment is attached and registered under
            // TAG before this method returns.
            getSupportFragmentManager().executePendingTransactions();
        }


    }
}
