/*
 * Signs a doctor in through the splash and login flow, then reopens the splash to reach home. A
 * conversation is added so the test can see the list cleared. The IM SDK's force-offline callback
 * is then fired directly, and the test expects LoginActivity with the stored user id gone and the
 * conversation list empty.
 */
package com.veldelix.doctor.biz.splash.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.im.model.UserInfo;
import com.veldelix.doctor.biz.login.LoginActivity;

import org.junit.Test;

/** Job 8: the IM session is lost (forced offline) after the app returned home through SplashActivity. */
public class ForceOfflineJobTest extends JobTest {

    @Test
    public void forcedOfflineGoesToLogin() throws Exception {
        // Granting the four permissions the splash asks for lets it go on without a request
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        open(SplashActivity.class);
        waitForStart(LoginActivity.class);
        newDoctor();
        // On this second start a user is stored, so the splash goes to MainActivity instead of
        // login.
        open(SplashActivity.class);
        waitForStart(MainActivity.class);
        open(MainActivity.class);
        MessageEvent.getInstance().getConversations().add(new TIMConversation("im_13900000000", "你好"));
        assertNotNull(UserInfo.getInstance().getId());

        // Calls the listener the app set on the IM user config, just as the SDK would on a forced
        // logout.
        TIMManager.getInstance().getUserConfig().getUserStatusListener().onForceOffline();
        waitForStart(LoginActivity.class);
        assertNull(UserInfo.getInstance().getId());
        assertTrue(MessageEvent.getInstance().getConversations().isEmpty());
    }
}
