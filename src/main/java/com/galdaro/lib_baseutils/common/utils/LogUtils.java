package com.galdaro.lib_baseutils.common.utils;

import android.util.Log;

/**
 * Log wrapper with one fixed tag. android.util.Log is thread-safe, so OkHttp threads may call it.
 */
public final class LogUtils {
    private static final String TAG = "lib_baseutils";

    private LogUtils() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
