package com.galdaro.lib_baseutils.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs code on the main thread. Messenger uses it to deliver HttpResponseCallBack results on the
 * UI thread for the request methods without "Async".
 */
public class HandlerDelivery {
    private static HandlerDelivery instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HandlerDelivery() {
    }

    public static synchronized HandlerDelivery getInstance() {
        if (instance == null) {
            instance = new HandlerDelivery();
        }
        return instance;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
