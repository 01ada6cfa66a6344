/*
 * Checks that the logout row on the fourth tab of MainActivity ends the session: the saved user,
 * the IM user id and the shared conversation list are all cleared, SplashActivity starts and
 * MainActivity finishes. The first test seeds the IM singletons before the click so their clearing
 * can be seen. The second test makes the chat SDK's logout report an error, and checks that the
 * app still finishes the logout.
 */
package com.veldelix.doctor.biz.home.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.biz.im.model.UserInfo;
import com.veldelix.doctor.biz.splash.activity.SplashActivity;
import com.veldelix.doctor.common.utils.UserUtils;

import org.junit.Test;

/** Job 5: log out from the profile tab (MineFragment); the app starts over at SplashActivity. */
public class LogoutJobTest extends JobTest {

    @Test
    public void logOutFromProfileTab() throws Exception {
        // The base class gives a registered, signed-in doctor, so the later null passport id can
        // only come from the logout.
        newDoctor();
        MainActivity main = open(MainActivity.class);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Index 3 is the tab that MineJobTest.mineTab also picks: the one that holds the profile
        // views, including TextView_loginout.
        tabs.setCurrentTab(3);
        // Runs the queued tab switch on the main looper, so the fragment's views exist before the
        // click below.
        shadowOf(Looper.getMainLooper()).idle();
        // Fills the IM singletons by hand, so the asserts can tell whether logout empties them and
        // not just whether they were empty to begin with.
        UserInfo.getInstance().setId("im_13900000000");
        MessageEvent.getInstance().getConversations().add(new TIMConversation("im_13900000000", "你好"));

        main.findViewById(R.id.TextView_loginout).performClick();
        waitForStart(SplashActivity.class);
        assertNull(UserUtils.getUser(app).getPassportId());
        assertNull(UserInfo.getInstance().getId());
        assertTrue(MessageEvent.getInstance().getConversations().isEmpty());
        // Logout leaves the home screen as well as opening the splash screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFailedChatLogoutStillEndsAtTheStart() throws Exception {
        newDoctor();
        MainActivity main = MineJobTest.mineTab().get();
        // A nonzero logoutError makes the stubbed chat logout fail, and the finally block puts it
        // back to 0 so other tests get a working logout even if the wait throws.
        TIMManager.logoutError = 6013;
        try {
            main.findViewById(R.id.TextView_loginout).performClick();
            waitForStart(SplashActivity.class);
        } finally {
            TIMManager.logoutError = 0;
        }
        // The local session is dropped even though the chat side failed.
        assertNull(UserUtils.getUser(app).getPassportId());
        assertTrue(main.isFinishing());
    }
}
