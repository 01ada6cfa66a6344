/*
 * Tests phone-and-password login on LoginActivity against the test server. A wrong password must
 * show the server's message and leave the password out of the log, and a right one opens
 * MainActivity and saves the user, IM identity and push binding. The second test swaps the
 * activity's private LoginManger field by reflection for a subclass that changes one call. This
 * drives two failure paths, and each must end with a message and the progress dialog closed. Every
 * click on the login button waits a second first, because the activity ignores clicks that come
 * sooner after the last one.
 */
package com.veldelix.doctor.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.manger.LoginManger;
import com.veldelix.doctor.model.IMSignModel;
import com.veldelix.doctor.model.UserModel;
import com.veldelix.doctor.model.UserResultModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Job 3: log in with phone and password, on to MainActivity; a wrong password shows the server's message. */
public class LoginJobTest extends JobTest {

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // newPhone gives a number not yet used, and register signs it up with the shared PASSWORD.
        String number = newPhone();
        register(number);
        LoginActivity login = open(LoginActivity.class);
        TextView button = login.findViewById(R.id.btn_login);
        TextView password = login.findViewById(R.id.et_input_pwd);
        // The button only turns on once both the user name and the password fields have text.
        assertFalse(button.isEnabled());
        ((TextView) login.findViewById(R.id.et_input_username)).setText(number);
        password.setText("wrong123");
        assertTrue(button.isEnabled());
        Thread.sleep(1000); // LoginActivity takes a click only a second after the last one
        button.performClick();
        waitForToast("用户名或密码错误");
        // The password goes in the request body, and neither the URL nor the body reaches the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each log line is checked with its own text as the failure message, so a failing run
            // shows the line that leaked.
            assertFalse(item.msg, item.msg.contains("wrong123"));
        }

        password.setText(PASSWORD);
        Thread.sleep(1000);
        button.performClick();
        // The wrong attempt above left the activity able to log in again with the same fields.
        waitForStart(MainActivity.class);
        assertTrue(login.isFinishing());

        // The server's doctorId for this phone is what the app must save as the passport id.
        final String doctorId = (String) server.doctorByPhone(number).get("doctorId");
        UserModel user = UserUtils.getUser(app);
        assertEquals(doctorId, user.getPassportId());
        assertEquals(number, user.getMobilephone());
        assertFalse(TextUtils.isEmpty(user.getToken()));
        // The IM id is the phone number with the prefix im_, e.g. im_13900000000.
        assertEquals("im_" + number, user.getIMid());
        assertNotNull(user.getIMuserSig());
        // The IM sign-in must have used the same identifier that was saved.
        assertEquals(user.getIMid(), TLSService.getInstance().getLastUserIdentifier());
        final String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // Binding the push device id to the doctor happens in the background after login, so the
        // test polls the server for it.
        waitFor("the push binding", () -> deviceId.equals(server.pushIdOf(doctorId)));
    }

    /** A failed signature request, or a login reply without the user, ends the wait with a message. */
    @Test
    public void aFailedSignatureOrNoUserInTheReplyEndsTheWait() throws Exception {
        String number = newPhone();
        register(number);
        LoginActivity login = open(LoginActivity.class);
        // manger is private in LoginActivity, so it is set by reflection, and the replacement
        // applies to the next click.
        Field manger = LoginActivity.class.getDeclaredField("manger");
        manger.setAccessible(true);
        manger.set(login, new LoginManger() {
            @Override
            public void getsign(String uid, String mobile, HttpResponseCallBack<IMSignModel> back) {
                // Asking for the signature of uid "0" makes the real server call fail, while the
                // login before it still succeeds.
                super.getsign("0", mobile, back); // a doctor the server does not know
            }
        });
        ((TextView) login.findViewById(R.id.et_input_username)).setText(number);
        ((TextView) login.findViewById(R.id.et_input_pwd)).setText(PASSWORD);
        Thread.sleep(1000);
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("医生不存在");
        // The dialog shown for the wait must be closed on this failure path, not left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clears any user the first attempt saved, so it cannot stand in for the missing one in
        // the next reply.
        UserUtils.removeUser(app);
        manger.set(login, new LoginManger() {
            @Override
            public void login(String userName, String password, HttpResponseCallBack<UserResultModel> back) {
                // The reply reaches onSuccess without ever touching the server.
                back.onSuccess(new UserResultModel()); // errorCode "0" but no data
            }
        });
        Thread.sleep(1000);
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("缺少用户编号");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
