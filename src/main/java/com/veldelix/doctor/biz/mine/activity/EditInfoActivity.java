/*
 * Edits one profile field of the signed-in doctor and saves it to the server. launch passes a
 * field key and its current text as extras. init reads them back, fills the EditText and picks the
 * title from the key. buildTitle stores the bar and adds a save button that sends the key and the
 * edited text through ReferralManger.doctoradd. After a successful save the screen shows a toast
 * and sends the reply over EventBus, then closes. For the doctorName key it also pushes the name
 * to the Tencent IM profile.
 */
package com.veldelix.doctor.biz.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.AnimationUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.RippleView;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.manger.ReferralManger;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑个人信息
 */
public class EditInfoActivity extends BaseActivity {
    @Bind(R.id.EditText_info)
    EditText EditText_info;

    /**
     * Both come from the intent extras in init. key picks the title and names the field sent to
     * the server.
     */
    String info,key;


    /**
     * key selects the field to edit; info is the text shown for editing.
     */
    public static void launch(Activity activity,String key,String info) {
        Intent intent = new Intent(activity, EditInfoActivity.class);
        intent.putExtra("key",key);
        intent.putExtra("info",info);
        activity.startActivity(intent);
        AnimationUtils.jumpActivity(activity);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarColor(R.color.theme_color).titleBar(getTitleBar(), false).init();
    }

    /**
     * Sets only the IM nickname, through TIMFriendshipManager.modifyProfile. Both callback bodies
     * are empty, so this update's result is not reported and the server save does not wait on it.
     */
    public void addname(String name) {
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        param.setNickname(name);

        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
    /**
     * Kept so that init can change the title after buildTitle has set the default.
     */
    TitleBar bar;
    @Override
    protected boolean buildTitle(TitleBar bar) {
        bar.setMiddleTitleText(getString(R.string.gerenxinxi));
        bar.setLefImage(R.drawable.ic_back);
        bar.setLeftClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        bar.setRightBtnText(getString(R.string.baocun));
        bar.setRightClick(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                // Sends the text as edited now, not the info value the screen opened with.
                addinfo(key,EditText_info.getText().toString());
            }
        });
        this.bar=bar;
        return true;
    }


    @Override
    protected void init() {
        // init uses the bar field, so buildTitle must have stored it first.
        key=getIntent().getStringExtra("key");
        info=getIntent().getStringExtra("info");
        EditText_info.setText(info);
        // Keys are matched with equals, so a null or unknown key keeps the default gerenxinxi
        // title.
        if("doctorName".equals(key)){
            bar.setMiddleTitleText(getString(R.string.xiuhaimingzi));
        }
        if("depart".equals(key)){
            bar.setMiddleTitleText(getString(R.string.xiugaikeshi));
        }
        if("hospital".equals(key)){
            bar.setMiddleTitleText(getString(R.string.xiugaiyiyuan));
        }
        if("briefDesc".equals(key)){
            bar.setMiddleTitleText(getString(R.string.xiugaijianjie));
        }
        if("expertsSkill".equals(key)){
            bar.setMiddleTitleText(getString(R.string.xigaishanchang));
        }
        if("mobile".equals(key)){
            bar.setMiddleTitleText(getString(R.string.xiugaidianhua));
        }
        // Save clicks need referralManger, so they depend on init having run.
        referralManger = new ReferralManger();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_edit_info;
    }

    ReferralManger referralManger;

    public void addinfo(final String key,String data) {
        // Passes the passport id, two empty strings, then the field key and its new value.
        referralManger.doctoradd(UserUtils.getUser(this).getPassportId(), "", "", key,data, new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel responseBean) {

                // The toast is posted with runOnUiThread.
                EditInfoActivity.this.runOnUiThread(new Runnable(){
                    public void run() {
                        ToastUtils.showShortToast(baseActivity, getString(R.string.baocunchenggong));
                    }
                });
                // Only a doctorName change also goes to the IM profile, using the EditText's
                // current text.
                if("doctorName".equals(key)){
                    addname(EditText_info.getText().toString());
                }
                // Posts the reply on the default EventBus before the screen closes.
                EventBus.getDefault().post(responseBean);
                EditInfoActivity.this.finish();
            }

            // A failed, malformed or cancelled save does nothing here, so the screen stays open
            // with the text.
            @Override
            public void onFailed(Throwable e) {
            }

            @Override
            public void onDataFormatFail(BaseModel baseModel) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
