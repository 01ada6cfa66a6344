/*
 * Startup screen that starts the IM SDK with a log level read from the "data" preferences, copies
 * the last TLS user id and signature into UserInfo, and then requests camera, storage, phone-state
 * and audio permissions. When the permission helper reports success, a Timer waits DELAY_TIME and
 * routes the user. A fresh or upgraded install, or a stored user without a passportId, goes to
 * login. Otherwise navToHome installs IM listeners and logs in to IM, opening MainActivity on
 * success and login on error. loadVersion then records the current app version, and onDestroy
 * cancels a pending timer.
 */
package com.veldelix.doctor.biz.splash.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.tencent.qcloud.tlslibrary.service.TlsBusiness;
import com.tencent.qcloud.ui.NotifyDialog;
import com.galdaro.lib_baseutils.app.activity.BaseActivity;
import com.galdaro.lib_baseutils.common.permission.CustomMPermissionUtils;
import com.galdaro.lib_baseutils.common.permission.PermissonResultListener;
import com.galdaro.lib_baseutils.common.utils.AppManager;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.veldelix.doctor.common.utils.StatusBarUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.common.widget.TitleBar;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.im.model.FriendshipInfo;
import com.veldelix.doctor.biz.im.model.GroupInfo;
import com.veldelix.doctor.biz.im.utils.PushUtil;
import com.veldelix.doctor.biz.login.LoginActivity;
import com.veldelix.doctor.common.utils.SharePrerencesUtils;
import com.veldelix.doctor.common.utils.SystemUtils;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.biz.im.model.UserInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private static final int BASE_PERMISSION_REQUEST_CODE = 111;
    /**
     * onRequestPermissionsResult passes this array instead of the system's permissions argument,
     * so grantResults are read against the same order used for the request in start.
     */
    private static final String[] BASE_CODE__PERMISSIONS =
            {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};
    /**
     * Delay in milliseconds before routing, which is two seconds.
     */
    private static final int DELAY_TIME = 2000;
    private CustomMPermissionUtils permissionUtils;

    @Override
    protected boolean buildTitle(TitleBar titleBar) {
        StatusBarUtils.setStatusBarTransparent( this);
        return false;
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
        // Starts a new splash screen and then asks AppManager to finish all tracked activities,
        // which restarts the flow from this screen.
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    protected void init() {
        LogUtils.e("--------init");
        setNeedSwipeBack(false);
        permissionUtils = new CustomMPermissionUtils(baseActivity);
        SharedPreferences sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        // Falls back to the DEBUG ordinal when nothing is stored under "loglvl".
        int logLvl = sharedPreferences.getInt("loglvl", TIMLogLevel.DEBUG.ordinal());
        InitBusiness.start(getApplicationContext(), logLvl);

        //TLS 授权初始化
        TlsBusiness.init(getApplicationContext());
        String id = TLSService.getInstance().getLastUserIdentifier();
        UserInfo.getInstance().setId(id);
        // navToHome logs in with the IMid and IMuserSig of the stored user, not with the TLS
        // values copied into UserInfo here.
        UserInfo.getInstance().setUserSig(TLSService.getInstance().getUserSig(id));

        // start runs last, so the IM and TLS setup above is finished before any permission
        // callback can route the user.
        start();
    }

    public void start() {
        LogUtils.e("--------start");
        permissionUtils.setPermissonResult(new PermissonResultListener() {
            @Override
            public void exeSuccessPermission() {
                LogUtils.e("--------exeSuccessPermission");
                initDelayTimeSplash();

            }

            @Override
            public void exeFailed(List<String> permission) {
                LogUtils.e("--------exeFailed");
                String mesg = getString(R.string.refuse_permission) + permission +
                        getString(R.string.refuse_permission_message);
                ToastUtils.showShortToast(baseActivity, mesg);
                // initDelayTimeSplash is not reached on this path, so no route is scheduled.
                onBack();
            }

            @Override
            public void exeAskNeverPermission(String permission) {
                LogUtils.e("--------exeAskNeverPermission");
                ToastUtils.showShortToast(baseActivity, permission);
                onBack();
            }
        });
        permissionUtils.requestPermisson(BASE_PERMISSION_REQUEST_CODE, BASE_CODE__PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to the helper, which then calls one of the listener methods set in
        // start.
        permissionUtils.onRequestPermissionsResult(baseActivity, requestCode, BASE_CODE__PERMISSIONS, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initDelayTimeSplash() {
        LogUtils.e("-------------initDelayTimeSplash");
        // A TimerTask runs on the Timer's own background thread, not the main thread, so each
        // navigation below starts from that thread.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // A missing or different stored version is treated as a new install and always
                // goes to login. isUserLoggedOut returns true when passportId is empty, so true here
                // leads to navToLogin.
                if (getIsDiffVersion()) {
                    LogUtils.e("---------第一次安装");
                    LoginActivity.launch(baseActivity);
                    SplashActivity.this.finish();
                } else {
                    LogUtils.e("---------正常打开");
                    if (isUserLoggedOut()) {
                        navToLogin();


                    } else {
                        navToHome();
                    }
                }
                // loadVersion runs after the route is chosen, so getIsDiffVersion still saw the
                // old value. For example, with "1.0" stored and the app at "1.1", this start goes
                // to login and stores "1.1", and the next start takes the normal path.
                loadVersion();
            }
        };
        timer.schedule(timerTask, DELAY_TIME);
    }

    /**
     * 加载版本号
     */
    private void loadVersion() {
        LogUtils.e("---------loadVersion");
        String version = SharePrerencesUtils.getVersion(this);
        String versionNameAppCurrent = SystemUtils.getVersion();
        LogUtils.e("---->version" + version + ",versionNameAppCurrent" + versionNameAppCurrent);
        if (TextUtils.isEmpty(version) || !version.equalsIgnoreCase(versionNameAppCurrent)) {
            SharePrerencesUtils.putVersion(this, versionNameAppCurrent);
        }
    }

    private boolean getIsDiffVersion() {
        LogUtils.e("---------getIsDiffVersion");
        String version = SharePrerencesUtils.getVersion(this);
        String versionNameAppCurrent = SystemUtils.getVersion();
        LogUtils.e("---->version" + version + ",versionNameAppCurrent" + versionNameAppCurrent);
        // equalsIgnoreCase makes "1.0A" and "1.0a" count as the same version. A null or empty
        // stored value counts as different.
        if (TextUtils.isEmpty(version) || !version.equalsIgnoreCase(versionNameAppCurrent)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both fields are checked for null because onDestroy can run before permissions succeed, and
     * in that case initDelayTimeSplash has never assigned them.
     */
    private void closeTimer() {
        if (timer!=null){
            timer.cancel();
        }
        if (timerTask!=null){
            timerTask.cancel();
        }
    }

    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending route if the screen is destroyed within DELAY_TIME.
        closeTimer();
    }

    //跳转到主页
    public void navToHome() {
        LogUtils.e("-------//navToHome");
        //登陆之前要初始化群和好友关系链缓存
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {

                LogUtils.e("-------//强制下线");
                // After a forced logout, the user id and the message, friendship and group caches
                // are cleared before login opens, so nothing from the previous session is kept.
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess() {

                        com.veldelix.doctor.biz.im.model.UserInfo.getInstance().setId(null);
                        MessageEvent.getInstance().clear();
                        FriendshipInfo.getInstance().clear();
                        GroupInfo.getInstance().clear();
                        LoginActivity.launch(SplashActivity.this);
                    }
                });

            }

            @Override
            public void onUserSigExpired() {
                // The dialog's click handler only logs, so the user stays on the current screen
                // after an expired signature.
                NotifyDialog notifyDialog = new NotifyDialog();
                notifyDialog.show(getString(R.string.tls_expire), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.e("-------//票据过期，需要重新登录");
                    }
                });
            }
        }).setConnectionListener(new TIMConnListener() {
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
                Log.i(TAG, "-------onWifiNeedAuth");
            }
        });
        RefreshEvent.getInstance().init(userConfig);
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        userConfig = GroupEvent.getInstance().init(userConfig);
        userConfig = MessageEvent.getInstance().init(userConfig);
        // The config with all listeners is installed before loginIm, so status and connection
        // callbacks apply to the session that login opens.
        TIMManager.getInstance().setUserConfig(userConfig);
        LogUtils.e("---------登录im loginIm:   " + UserInfo.getInstance().getId());
        LogUtils.e("---------登录im getUserSig");
        LoginBusiness.loginIm(UserUtils.getUser(baseActivity).getIMid(),UserUtils.getUser(baseActivity).getIMuserSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e("---------登录im 错误: " + code + "---" + desc);
                navToLogin();
            }

            @Override
            public void onSuccess() {
                // Both calls are made only to create the push and message-event singletons before
                // MainActivity opens.
                PushUtil.getInstance();
                MessageEvent.getInstance();
                LogUtils.e("---------登录im 成功");
                MainActivity.launch(SplashActivity.this);
                SplashActivity.this.finish();
            }
        });
    }

    //跳转到登录界面
    public void navToLogin() {
        LogUtils.e("-------跳转到登录界面------");
        // finish removes the splash, so pressing back on the login screen does not return here.
        LoginActivity.launch(this);
        finish();
    }

    //没有登录信息（passportId为空）时返回true
    public boolean isUserLoggedOut() {
        LogUtils.e("-------读取登录信息------" + UserUtils.getUser(this).toString());
        return TextUtils.isEmpty(UserUtils.getUser(this).getPassportId());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash;
    }
}
