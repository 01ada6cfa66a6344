package com.veldelix.doctor.biz.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.biz.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Job: the app starts at SplashActivity, which asks for its four permissions (issue 10). */
public class StartJobTest extends JobTest {

    /** Answers the splash's permission request as the system dialog would, granting all or refusing the first. */
    private SplashActivity answer(boolean grantAll) {
        SplashActivity splash = open(SplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(111, asked.requestCode);
        assertEquals(4, asked.requestedPermissions.length);
        int[] results = new int[4];
        if (grantAll) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        } else {
            results[0] = PackageManager.PERMISSION_DENIED;
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], true);
        }
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return splash;
    }

    @Test
    public void grantedPermissionsLeadToLoginAfterTwoSeconds() {
        long granted = System.currentTimeMillis();
        SplashActivity splash = answer(true);
        waitForStart(LoginActivity.class);
        assertTrue(System.currentTimeMillis() - granted >= 2000);
        // The timer's thread starts LoginActivity first and closes the splash right after.
        waitFor("the splash to close", splash::isFinishing);
    }

    @Test
    public void refusedPermissionShowsToastAndCloses() {
        SplashActivity splash = answer(false);
        assertEquals("您拒绝了权限：[" + Manifest.permission.CAMERA + "]，应用无法正常使用，请在设置中开启后重试", toast());
        assertTrue(splash.isFinishing());
    }
}
