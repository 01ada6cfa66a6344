/*
 * Application base that, on creation, publishes itself through a static field, sets up the crash
 * handler and the network receiver, and registers activity lifecycle callbacks that remember the
 * most recently started Activity. getInstance returns the published instance. getNetworkStatus
 * reads the network receiver's state. getActivity returns the remembered Activity, which the
 * callbacks clear when that same Activity is destroyed.
 */
package com.galdaro.lib_baseutils.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.galdaro.lib_baseutils.common.network.NetWorkReceiverUtils;
import com.galdaro.lib_baseutils.common.utils.CrashHandler;
import com.galdaro.lib_baseutils.common.utils.LogUtils;

public abstract class Appctx extends Application {

    /**
     * Null until onCreate runs init; getInstance hands this field back as is, so callers before
     * that point get null.
     */
    private static Appctx appctx;//application

    /**
     * Written in onActivityStarted and cleared in onActivityDestroyed, but only when the destroyed
     * Activity is the one held here.
     */
    private Activity sActivity;//管理当前的activity
    /**
     * Built on the first call of getCurrentActivityInstance and reused after that; it stays null
     * below API 14.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }
    /*************初始化**********************/
    private void init() {
        // Must be set before getCurrentActivityInstance runs, because that method registers the
        // callbacks through getInstance().
        appctx = this;
        CrashHandler.getInstance().init(this);
        NetWorkReceiverUtils.getInstance().registerNetWorkReceiver(this);//初始化网路
        //初始化获得当前activity
        getCurrentActivityInstance();
    }
    /**
     * @return Application实例
     */
    public static Appctx getInstance() {
        if (appctx != null) {
            return appctx;
        }
        return null;
    }

    /**************public***************/
    /**
     * 网络状态，true：连接；false：断开
     */
    public boolean getNetworkStatus() {
        return NetWorkReceiverUtils.getInstance().getNetwork();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void getCurrentActivityInstance() {
        if (mActivityLifecycleCallbacks == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        LogUtils.d("---->getCurrentActivityInstance"+activity+"onActivityStarted" + activity.getComponentName().getClassName());
                        // Set on start, not on resume. If A starts B, the field holds B. It then
                        // becomes null when B is destroyed, unless another Activity starts first.
                        sActivity = activity;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Cleared only when the tracked Activity is destroyed; getActivity() can
                        // then return null until the next onActivityStarted.
                        if (sActivity == activity) {
                            sActivity = null;
                        }
                    }
                };
            }
        }

        // Registration goes through the published Appctx instance rather than through the
        // callback-creation branch, so the callbacks are registered even when they already
        // existed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getInstance().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    public Activity getActivity(){
        return sActivity;
    }
}
