/*
 * Tests the password reset that LoginActivity's reset icon opens: the same RegisterActivity,
 * labelled 修改密码, asks for a fresh SMS code, sets a new password, and closes. The login screen then
 * logs in with the new password. The code sent at registration is read first, so the wait can tell
 * the new code from the old one.
 */
package com.veldelix.doctor.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.MainActivity;

import org.junit.Test;

/** Job 2: reset the password with an SMS code, from LoginActivity's reset icon; the new one logs in. */
public class ResetPasswordJobTest extends JobTest {

    @Test
    public void resetPasswordThenLogIn() throws Exception {
        final String number = newPhone();
        // Registering sends a code of its own, which is read just below.
        register(number);
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.ImageView_resetpwd).performClick();
        Intent intent = waitForStart(RegisterActivity.class);
        RegisterActivity reset = open(RegisterActivity.class, intent);
        // The reset icon opens RegisterActivity in its reset form, seen from the button's label.
        assertEquals("修改密码", ((TextView) reset.findViewById(R.id.btn_register)).getText().toString());

        ((TextView) reset.findViewById(R.id.et_register_phone)).setText(number);
        // The code from registration, so that the wait below can tell when a new one has been
        // issued.
        final String registerCode = server.codeFor(number);
        reset.findViewById(R.id.tv_register_get_code).performClick();
        // Waits until the server holds a code different from the one at registration.
        waitFor("a new SMS code", () -> !registerCode.equals(server.codeFor(number)));
        ((TextView) reset.findViewById(R.id.et_register_code)).setText(server.codeFor(number));
        ((TextView) reset.findViewById(R.id.et_register_pwd)).setText("newpass99");
        ((TextView) reset.findViewById(R.id.et_register_newpwd)).setText("newpass99");
        reset.findViewById(R.id.CheckBox_text).performClick();
        reset.findViewById(R.id.btn_register).performClick();
        waitForToast("修改密码成功");
        // The reset screen closes on success, leaving the login screen opened earlier to use.
        assertTrue(reset.isFinishing());

        ((TextView) login.findViewById(R.id.et_input_username)).setText(number);
        ((TextView) login.findViewById(R.id.et_input_pwd)).setText("newpass99");
        Thread.sleep(1000); // LoginActivity takes a click only a second after the last one
        login.findViewById(R.id.btn_login).performClick();
        // Reaching MainActivity proves the new password was stored.
        waitForStart(MainActivity.class);
    }
}
