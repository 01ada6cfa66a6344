package com.veldelix.doctor.app;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.galdaro.lib_baseutils.app.Appctx;
import com.galdaro.lib_baseutils.common.utils.LogUtils;

/**
 * The app's layer over Appctx: super.onCreate() runs Appctx's set-up (so Appctx.getInstance() is
 * this Application), then the cloud push service is started, which LoginActivity asks for the
 * device id it binds to the user. The IM SDK is started by SplashActivity (InitBusiness), not here.
 */
public class BizApplication extends Appctx {

    @Override
    public void onCreate() {
        super.onCreate();
        initCloudChannel();
    }

    /**
     * 初始化云推送通道
     */
    private void initCloudChannel() {
        PushServiceFactory.init(this);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.d("---->init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.e("---->init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
