/*
 * Static helpers that build a Toast and show it in one call, either short or long.
 */
package com.galdaro.lib_baseutils.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers. Call them on the main thread (HttpClientManger.loopMessageToast posts there first).
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This overload takes a string resource id, which Toast resolves through the given context.
     */
    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
