/*
 * Tests registration from LoginActivity's register button through RegisterActivity with an SMS
 * code. A short phone number is refused before any code is asked for, and a fresh number is sent a
 * code by the test server, which the test reads back. The form is then filled and submitted, after
 * which the screen closes and the server holds the doctor.
 */
package com.veldelix.doctor.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 1: register with an SMS code, from LoginActivity's register button. */
public class RegisterJobTest extends JobTest {

    @Test
    public void registerWithSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        Thread.sleep(1000); // LoginActivity takes a click only a second after the last one
        login.findViewById(R.id.btn_register).performClick();
        // The register button opens RegisterActivity with isreset set to "1", which the test then
        // passes on to open the screen.
        Intent intent = waitForStart(RegisterActivity.class);
        assertEquals("1", intent.getStringExtra("isreset"));
        RegisterActivity screen = open(RegisterActivity.class, intent);
        TextView phone = screen.findViewById(R.id.et_register_phone);

        // A short number is refused before any code is asked for.
        phone.setText("1390012");
        screen.findViewById(R.id.tv_register_get_code).performClick();
        // showedToast looks through every toast shown, so 手机号位数不正确 may come first and 请填写正确的手机号 be
        // the latest, which toast() returns.
        assertTrue(ShadowToast.showedToast("手机号位数不正确"));
        assertEquals("请填写正确的手机号", toast());
        // No code was stored for the short number, so the check stopped before any request.
        assertNull(server.codeFor("1390012"));

        final String number = newPhone();
        phone.setText(number);
        screen.findViewById(R.id.tv_register_get_code).performClick();
        // The code reaches the server by network, so the test polls until the server has one for
        // this number.
        waitFor("the SMS code", () -> server.codeFor(number) != null);
        ((TextView) screen.findViewById(R.id.et_register_code)).setText(server.codeFor(number));
        ((TextView) screen.findViewById(R.id.et_register_pwd)).setText("abc12345");
        ((TextView) screen.findViewById(R.id.et_register_newpwd)).setText("abc12345");
        // The agreement box must be ticked before the register button submits.
        screen.findViewById(R.id.CheckBox_text).performClick();
        screen.findViewById(R.id.btn_register).performClick();

        waitForToast("注册成功");
        assertTrue(screen.isFinishing());
        // doctorByPhone finds the new doctor, so the registration really reached the server.
        assertNotNull(server.doctorByPhone(number));
    }
}
