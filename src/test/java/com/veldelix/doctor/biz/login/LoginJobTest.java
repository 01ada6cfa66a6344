package com.veldelix.doctor.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.tencent.qcloud.tlslibrary.service.TLSService;
import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;
import com.veldelix.doctor.common.utils.UserUtils;
import com.veldelix.doctor.model.UserModel;

import org.junit.Test;

/** Job 3: log in with phone and password, on to MainActivity; a wrong password shows the server's message. */
public class LoginJobTest extends JobTest {

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String number = newPhone();
        register(number);
        LoginActivity login = open(LoginActivity.class);
        TextView button = login.findViewById(R.id.btn_login);
        TextView password = login.findViewById(R.id.et_input_pwd);
        assertFalse(button.isEnabled());
        ((TextView) login.findViewById(R.id.et_input_username)).setText(number);
        password.setText("wrong123");
        assertTrue(button.isEnabled());
        Thread.sleep(1000); // LoginActivity takes a click only a second after the last one
        button.performClick();
        waitForToast("用户名或密码错误");

        password.setText(PASSWORD);
        Thread.sleep(1000);
        button.performClick();
        waitForStart(MainActivity.class);
        assertTrue(login.isFinishing());

        final String doctorId = (String) server.doctorByPhone(number).get("doctorId");
        UserModel user = UserUtils.getUser(app);
        assertEquals(doctorId, user.getPassportId());
        assertEquals(number, user.getMobilephone());
        assertFalse(TextUtils.isEmpty(user.getToken()));
        assertEquals("im_" + number, user.getIMid());
        assertNotNull(user.getIMuserSig());
        assertEquals(user.getIMid(), TLSService.getInstance().getLastUserIdentifier());
        final String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        waitFor("the push binding", () -> deviceId.equals(server.pushIdOf(doctorId)));
    }
}
