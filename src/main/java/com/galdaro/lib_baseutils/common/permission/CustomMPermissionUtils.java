package com.galdaro.lib_baseutils.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions (API 23+). requestPermisson reports at once when everything is already
 * granted; otherwise the Activity forwards its onRequestPermissionsResult here, and the listener
 * hears success, the denied list, or a permission denied with "never ask again".
 */
public class CustomMPermissionUtils {
    private final Activity activity;
    private PermissonResultListener permissonResult;
    private int requestCode;

    public CustomMPermissionUtils(Activity activity) {
        this.activity = activity;
    }

    public void setPermissonResult(PermissonResultListener permissonResult) {
        this.permissonResult = permissonResult;
    }

    public void requestPermisson(int requestCode, String... permissions) {
        this.requestCode = requestCode;
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            if (permissonResult != null) {
                permissonResult.exeSuccessPermission();
            }
        } else {
            // All of them, not only the missing ones, so the results come back in the caller's
            // order (SplashActivity matches them against its own fixed array).
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * grantResults is read in the order of permissions; a missing result counts as denied.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || permissonResult == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissonResult.exeSuccessPermission();
            return;
        }
        for (String permission : denied) {
            // Without a rationale to show, the user chose "never ask again": only Settings helps.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                permissonResult.exeAskNeverPermission("请在系统设置中开启权限：" + permission);
                return;
            }
        }
        permissonResult.exeFailed(denied);
    }
}
