package com.tencent.qcloud.presentation.business;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.tlslibrary.service.TLSService;

/**
 * Stand-in for the Tencent IM demo's LoginBusiness, written from this app's callers: IM login
 * succeeds for a non-empty identifier and signature, which TLSService then keeps as the last
 * user, and fails (onError) otherwise. The result arrives on the main looper, as SplashActivity
 * calls from a Timer thread.
 */
public class LoginBusiness {

    public static void loginIm(final String identify, final String userSig, final TIMCallBack callBack) {
        final boolean ok = !TextUtils.isEmpty(identify) && !TextUtils.isEmpty(userSig);
        if (ok) {
            TLSService.getInstance().setLastUser(identify, userSig);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(-1, "用户标识或签名为空");
                }
            }
        });
    }
}
