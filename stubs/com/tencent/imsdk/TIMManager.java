package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent IM SDK's TIMManager, written from this app's callers: keeps the
 * offline push listener and the user config it is given (so a test can fire their callbacks as
 * the SDK would), and logs out at once, reporting success on the main looper (or the error a test
 * sets in {@link #logoutError}).
 */
public class TIMManager {

    private static final TIMManager instance = new TIMManager();

    private TIMOfflinePushListener offlinePushListener;
    private TIMUserConfig userConfig;

    public static TIMManager getInstance() {
        return instance;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public TIMOfflinePushListener getOfflinePushListener() {
        return offlinePushListener;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /** The config last given to {@link #setUserConfig}, or null. */
    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    /** For tests: when not 0, logout reports this error code instead of success. */
    public static int logoutError;

    public void logout(final TIMCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (logoutError != 0) {
                    callBack.onError(logoutError, "logout failed");
                } else {
                    callBack.onSuccess();
                }
            }
        });
    }
}
