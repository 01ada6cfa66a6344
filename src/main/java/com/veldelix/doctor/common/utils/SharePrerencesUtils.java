package com.veldelix.doctor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in one preferences file: the stored app version (the first-install check),
 * the connected device id ("" when disconnected) with its label text, and the end-task flag. They
 * are not in user.txt, so logging out keeps them.
 */
public class SharePrerencesUtils {
    private static final String FILE_NAME = "doctor_settings";
    private static final String KEY_VERSION = "version";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_DEVICE_INFO = "deviceinfo";
    private static final String KEY_END_TASK = "endTask";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getVersion(Context context) {
        return getPreferences(context).getString(KEY_VERSION, "");
    }

    public static void putVersion(Context context, String version) {
        getPreferences(context).edit().putString(KEY_VERSION, version).commit();
    }

    public static String getdeviceId(Context context) {
        return getPreferences(context).getString(KEY_DEVICE_ID, "");
    }

    public static void putdeviceId(Context context, String deviceId) {
        getPreferences(context).edit().putString(KEY_DEVICE_ID, deviceId).commit();
    }

    public static String getdeviceinfo(Context context) {
        return getPreferences(context).getString(KEY_DEVICE_INFO, "");
    }

    public static void putdeviceinfo(Context context, String deviceinfo) {
        getPreferences(context).edit().putString(KEY_DEVICE_INFO, deviceinfo).commit();
    }

    public static void putEndTask(Context context, boolean endTask) {
        getPreferences(context).edit().putBoolean(KEY_END_TASK, endTask).commit();
    }
}
