package com.veldelix.doctor.biz.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.login.LoginActivity;
import com.veldelix.doctor.model.UserModel;

import org.junit.Test;

/** Job 4: a logged-in doctor starts the app again; SplashActivity logs into IM and opens MainActivity. */
public class ReturnJobTest extends JobTest {

    @Test
    public void storedUserGoesStraightHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        // The first start after installing goes to LoginActivity, where the doctor logs in.
        open(SplashActivity.class);
        waitForStart(LoginActivity.class);
        UserModel user = newDoctor();
        TLSService.getInstance().setLastUser(null, null);

        SplashActivity splash = open(SplashActivity.class);
        waitForStart(MainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals(user.getIMid(), TLSService.getInstance().getLastUserIdentifier());
    }
}
