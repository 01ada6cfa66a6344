/*
 * Reads the app's versionName from the package manager through the application context held by
 * Appctx.
 */
package com.veldelix.doctor.common.utils;

import android.content.pm.PackageInfo;

import com.galdaro.lib_baseutils.app.Appctx;

public class SystemUtils {
    /**
     * 获得版本号
     * @return String
     */
    public static String getVersion() {
        // Returned if the package lookup throws; the exception is only printed.
        String version = "Unknown";
        try {
            PackageInfo packInfo = Appctx.getInstance().getPackageManager().getPackageInfo(Appctx.getInstance().getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
