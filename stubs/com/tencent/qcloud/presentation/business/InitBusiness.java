package com.tencent.qcloud.presentation.business;

import android.content.Context;

/**
 * Stand-in for the Tencent IM demo's InitBusiness, written from this app's callers: SplashActivity
 * starts the IM SDK with a log level (a TIMLogLevel ordinal). There is no SDK to start here, so it
 * does nothing.
 */
public class InitBusiness {

    public static void start(Context context, int logLevel) {
    }
}
