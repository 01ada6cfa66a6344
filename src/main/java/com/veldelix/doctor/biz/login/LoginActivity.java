/*
 * Runs the login screen, which turns a typed account and password into a signed-in session and
 * then opens the main screen. Two text watchers keep the login button enabled only while both
 * fields hold non-blank text. A click on login runs a chain of steps, each started from the
 * previous one's success callback: the account login request saves the returned user and cookie
 * token, posts the user's mobile number through addinfo and asks for an IM signature. getsign then
 * starts the IM login and binds the push device id. TLSlogin saves the IM id and signature into
 * the stored user and opens MainActivity. The load dialog shown on click is hidden by getsign's
 * success path or by any onDataFormatFail or onFailed callback along the way.
 */
package com.veldelix.doctor.biz.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.tencent.qcloud.ui.NotifyDialog;
import com.umeng.analytics.MobclickAgent;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.findByid.Bind;
import com.galdaro.lib_baseutils.common.utils.DimensUtils;
import com.galdaro.lib_baseutils.common.utils.GradientDrawableFactory;
import com.galdaro.lib_baseutils.common.utils.LoadDialogUtils;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.veldelix.doctor.common.utils.StatusBarUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.request.PreferencesCookieUtils;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.im.utils.ButtonUtil;
import com.veldelix.doctor.biz.im.utils.PushUtil;
import com.veldelix.doctor.biz.splash.activity.SplashActivity;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.manger.LoginManger;
import com.veldelix.doctor.manger.ReferralManger;
import com.veldelix.doctor.model.IMSignModel;
import com.veldelix.doctor.model.UserModel;
import com.veldelix.doctor.model.UserResultModel;

/**
 * The screen also handles the register and forgot-password clicks through its own onClick; the
 * reset-password image and the two clear icons use their own anonymous listeners.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_delect_username)
    ImageView iv_delect_username;
    @Bind(R.id.iv_delect_password)
    ImageView iv_delect_password;
    @Bind(R.id.btn_login)
    TextView btn_login;
    @Bind(R.id.et_input_username)
    EditText et_input_username;
    @Bind(R.id.et_input_pwd)
    EditText et_input_pwd;
    @Bind(R.id.tv_login_forget_pwd)
    TextView tv_login_forget_pwd;
    @Bind(R.id.btn_register)
    TextView btn_register;
    @Bind(R.id.Iicon_user_login_logo)
    ImageView Iicon_user_login_logo;
    @Bind(R.id.iv_username)
    ImageView iv_username;
    @Bind(R.id.iv_pwd)
    ImageView iv_pwd;
    @Bind(R.id.ImageView_resetpwd)
    ImageView ImageView_resetpwd;
    /**
     * Rounded background with a 5dp corner radius and the text_hit color, built in init and set on
     * the login button before any text is typed.
     */
    private GradientDrawable btn_hint_bg;//按钮背景
    /**
     * The same 5dp rounded shape, filled with the __base_title color.
     */
    private GradientDrawable btn_selected_bg;//按钮背景
    private LoginManger manger;
    private LoadDialogUtils loadDialogUtils;
    /**
     * Fetched at the end of setListener, so onActivityResult relies on init having run first.
     */
    private TLSService tlsService;
   /**
    * Used only by addinfo, to post one key/value pair together with the stored user's ids.
    */
   ReferralManger referralManger;

    /**
     * Starts this screen from the given activity with a plain intent and no extras.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        StatusBarUtils.setStatusBarTransparent(this);
        return false;
    }


    /**
     * Stored cookies are cleared before anything else; after a successful login,
     * UserUtils.saveCookiesToken runs again in the login callback.
     */
    @Override
    protected void init() {
        PreferencesCookieUtils.clearCookies();
        loadDialogUtils=new LoadDialogUtils(this);
        manger = new LoginManger();
        // The button starts disabled and is only enabled through changeBtn once both fields hold
        // text.
        btn_login.setEnabled(false);
        btn_hint_bg = GradientDrawableFactory.builder().setGradientDrawableToRadius(DimensUtils.dp2px(5, baseActivity)).
                setGradientDrawableToColor(getResources().getColor(R.color.text_hit)).create();
        btn_selected_bg = GradientDrawableFactory.builder().setGradientDrawableToRadius(DimensUtils.dp2px(5, baseActivity)).
                setGradientDrawableToColor(getResources().getColor(R.color.__base_title)).create();
        // 设置按钮背景色
        btn_login.setBackgroundDrawable(btn_hint_bg);
        // Must run after the views are bound, because it attaches listeners to them and also
        // fetches tlsService.
        setListener();
        referralManger = new ReferralManger();
    }


    /**
     * Lets the layout draw under a transparent status bar, while the stable flag keeps the insets
     * from changing as system bars show or hide. Window.setStatusBarColor needs API 21, hence the
     * target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initStatusBar() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(option);
    }

    private void setListener() {
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_login_forget_pwd.setOnClickListener(this);
        // Both this image and the register button open RegisterActivity: the reset path passes "0"
        // and the register button passes "1", so one screen serves both flows.
        ImageView_resetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置密码
                RegisterActivity.launch(LoginActivity.this,"0");
            }
        });
        //清除EditText文本框中的内容
        iv_delect_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input_username.setText("");
            }
        });

        iv_delect_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input_pwd.setText("");
            }
        });
        //监听用户名输入框
        et_input_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Reads the other field's current text so changeBtn always sees both values. For
            // example, typing "a" while the password holds "123" enables the button. Clearing the
            // field only resets the icon and hides the clear icon; changeBtn is not called in that
            // branch.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwd = et_input_pwd.getText().toString().trim();
                // Trimming means text made only of spaces counts as empty and takes the unselected
                // branch.
                String u = s.toString().trim();
                if (!TextUtils.isEmpty(u)) {
                    iv_username.setBackgroundResource(R.drawable.icon_user_login_username_selected);
                    iv_delect_username.setVisibility(View.VISIBLE);
                    changeBtn(u, pwd);
                } else {
                    iv_username.setBackgroundResource(R.drawable.icon_user_login_username_unselected);
                    iv_delect_username.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //监听密码输入框
        et_input_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the username watcher: the username is read from its field, and the
                // password comes from the changed text.
                String u = et_input_username.getText().toString().trim();

                String pwd = s.toString().trim();
                if (!TextUtils.isEmpty(pwd)) {
                    iv_pwd.setBackgroundResource(R.drawable.icon_user_login_pwd_selected);
                    iv_delect_password.setVisibility(View.VISIBLE);
                    changeBtn(u, pwd);
                } else {
                    iv_pwd.setBackgroundResource(R.drawable.icon_user_login_pwd_unselected);
                    iv_delect_password.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tlsService = TLSService.getInstance();
    }

    /**
     * Every result is logged. Only the exact pair of request code 10100 and result code 10101 is
     * passed on to TLSService; any other pair stops here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("------ //应用调用Andriod_SDK接口时，使能成功接收到回调requestCode" + requestCode + "-----resultCode" + resultCode);
        if (requestCode == 10100 && resultCode == 10101) {
            tlsService.onActivityResultForQQLogin(requestCode, resultCode, data);
        }
    }

    /**
     * The button is enabled only when both strings are non-empty; u="doc", p="" leaves it
     * disabled. Both branches set the same white text and the same shape_circular_selected
     * background, so the enabled flag is the only thing that differs.
     */
    public void changeBtn(String u, String p) {
        if (TextUtils.isEmpty(p) || TextUtils.isEmpty(u)) {
            btn_login.setEnabled(false);
            btn_login.setTextColor(Color.WHITE);
            btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circular_selected));
        } else {
            btn_login.setEnabled(true);
            btn_login.setTextColor(Color.WHITE);
            btn_login.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circular_selected));
        }
    }

    @Override
    public void onClick(View v) {
        // A click goes ahead only when ButtonUtil.isClickAllowed() returns true; other clicks are
        // ignored.
        if (ButtonUtil.isClickAllowed()) {
            // The forgot-password text also routes here but reaches the default branch, so a click
            // on it does nothing in this switch.
            switch (v.getId()) {
                case R.id.btn_register://注册
                    RegisterActivity.launch(LoginActivity.this,"1");
                    break;
                case R.id.btn_login://点击登录按钮
                    // The dialog is shown before the fields are checked, so the else branch must
                    // hide it again; on the login path it stays up until a later callback hides
                    // it.
                    loadDialogUtils.show(R.string.loading_login);
                    String account = et_input_username.getText().toString().trim();
                    String pwd = et_input_pwd.getText().toString().trim();
                    // This re-checks both fields at click time, trimmed, so a blank entry never
                    // reaches the login request.
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                        login(account, pwd);
                    } else {
                        loadDialogUtils.hide();
                        Toast.makeText(baseActivity, "输入的内容不能等于空", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * TLS登录之后，登录腾讯云IM服务器
     */
    public void TLSlogin(final String identify, final String sigString) {
        // The config is filled with listeners and passed through the event singletons, then set on
        // TIMManager before loginIm runs, so the listeners are in place when the session starts.
        TIMUserConfig userConfig = new TIMUserConfig();

        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                // When the server forces this account offline, the app goes back to SplashActivity
                // and closes this screen.
                LogUtils.e("-------//强制下线");
                SplashActivity.launch(baseActivity);
                finish();
            }

            @Override
            public void onUserSigExpired() {
                // The dialog's button only logs; it does not sign out or start a new login.
                new NotifyDialog().show(getString(R.string.tls_expire), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.e("-------//票据过期，需要重新登录");
                    }
                });
            }
        })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        LogUtils.e("-------与服务器连接成功onConnected");
                    }


                    @Override
                    public void onDisconnected(int code, String desc) {
                        LogUtils.e("-------与服务器连接失败onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                    }

                });
        // RefreshEvent's init result is not assigned, while the next three calls replace
        // userConfig with the value they return, in this order.
        RefreshEvent.getInstance().init(userConfig);
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = MessageEvent.getInstance().init(userConfig);
        TIMManager.getInstance().setUserConfig(userConfig);
        //执行登录
        LoginBusiness.loginIm(identify, sigString, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // The load dialog was already hidden in getsign, so only a long toast with the
                // error code tells the user that IM login failed.
                LogUtils.e("---------登录im 错误: " + code + "---" + desc);
                ToastUtils.showLongToast(baseActivity, getString(R.string.text_denglushibai) + code);
            }

            @Override
            public void onSuccess() {
                // Both singletons are obtained here without using the returned instances.
                PushUtil.getInstance();
                MessageEvent.getInstance();
                LogUtils.e("---------登录im 成功");
                // 保存 IM 签名和 id
                UserModel model = UserUtils.getUser(baseActivity);
                model.setIMuserSig(sigString);
                model.setIMid(identify);
                UserUtils.saveUser(baseActivity, model);

                MainActivity.launch(baseActivity);
                finish();
            }
        });
    }

    /*
    * 登陆接口
    * */
    public void login(String phone, String pwd) {
        // The callback chain continues only through onSuccess; onCancel does nothing and leaves
        // the load dialog shown.
        manger.login(phone, pwd, new HttpResponseCallBack<UserResultModel>() {
            @Override
            public void onSuccess(UserResultModel model) {
                //保存用户名
                UserModel user = model.getData();
                // With no user in the response, nothing is saved, and the following lines read
                // whatever user UserUtils already holds.
                if (user != null) {
                    UserUtils.saveUser(baseActivity, user);
                }
                LogUtils.e("------保存用户名" + UserUtils.getUser(LoginActivity.this).getPassportId());
                UserUtils.saveCookiesToken();
                // This runs before getsign, so addinfo reads the stored user's IM id before the
                // success path of TLSlogin writes a new one.
                addinfo("mobile",UserUtils.getUser(baseActivity).getMobilephone());


                // The passport id and mobile number come back out of storage rather than straight
                // from the response.
                getsign(UserUtils.getUser(baseActivity).getPassportId(),UserUtils.getUser(baseActivity).getMobilephone());


            }

            @Override
            public void onDataFormatFail(BaseModel model) {
                // The server answered but the data was rejected; the dialog is hidden and the
                // server's error message is shown.
                loadDialogUtils.hide();
                ToastUtils.showShortToast(baseActivity, model.getErrorMsg());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable throwable) {
                loadDialogUtils.hide();
                requestNoNetWorkMessage();
            }
        });
    }

    /*
    * 获取签名
    * */
    private void getsign(String id, String mobile) {
        LogUtils.e("---------getsign： userid--" + id+"--电话--"+mobile);
        // Gives the IM id and signature that TLSlogin needs.
        manger.getsign(id, mobile,new HttpResponseCallBack<IMSignModel>() {
            @Override
            public void onSuccess(IMSignModel model) {
                if (model!=null){
                    LogUtils.e("---------getsign： ImId()--" + model.getResult().getImId());
                    LogUtils.e("---------getsign： getSign() received");
                    // TLSlogin only starts an asynchronous login, so the dialog is hidden while
                    // the IM login is still running, and its outcome shows up later as a toast or
                    // as the main screen.
                    TLSlogin(model.getResult().getImId(), model.getResult().getSign());
                    loadDialogUtils.hide();
                    CloudPushService pushService = PushServiceFactory.getCloudPushService();
                    // The numeric user id becomes a string by appending "". The device id comes
                    // from the push service, and the request runs alongside the IM login.
                    bind(UserUtils.getUserId()+"",pushService.getDeviceId());
                }else {

                   // The load dialog is not hidden in this branch.
                   ToastUtils.showLongToast(baseActivity, getString(R.string.text_denglushibai) );
                }


            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDataFormatFail(BaseModel model) {
                loadDialogUtils.hide();
                ToastUtils.showShortToast(baseActivity, model.getErrorMsg());
            }

            @Override
            public void onFailed(Throwable throwable) {
                loadDialogUtils.hide();
                requestNoNetWorkMessage();
            }
        });
    }

    /**推送接口
     *
     */

    protected void bind(String id,String deviceid) {
        // The result is only logged; a failure here does not stop the login or change the screen.
        manger.bind(id,deviceid,new HttpResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                LogUtils.d("成功了");
            }

            @Override
            public void onDataFormatFail(BaseModel model) {
                LogUtils.d("失败了");

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(Throwable throwable) {

            }
        });
    }


    public void addinfo(String key, String value){
            // Reads the stored user three times, once for each of passport id, mobile number and
            // IM id, and passes them with the key and value; every callback is empty, so the
            // outcome is ignored.
            referralManger.doctoradd(UserUtils.getUser(this).getPassportId(), UserUtils.getUser(this)
                    .getMobilephone(), UserUtils.getUser(this).getIMid(),key,value , new HttpResponseCallBack<BaseModel>() {
                @Override
                public void onSuccess(BaseModel model) {

                }

                @Override
                public void onDataFormatFail(BaseModel model) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFailed(Throwable throwable) {

                }
            });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the dialog so it does not stay attached after the activity goes away, for example
        // when finish runs after IM login.
        loadDialogUtils.hide();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking is paired with the onPause call below.
        MobclickAgent.onResume(baseActivity);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseActivity);
    }

}
