/*
 * Checks that back on the home screen shows a dialog asking whether to quit, and that its negative
 * button closes the dialog while the activity keeps running.
 */
package com.veldelix.doctor.biz.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.veldelix.doctor.JobTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: back on MainActivity asks before leaving the app; cancel keeps it. */
public class ExitJobTest extends JobTest {

    @Test
    public void backAsksAndCancelKeepsTheApp() throws Exception {
        newDoctor();
        MainActivity main = open(MainActivity.class);
        main.onBackPressed();
        // The dialog is shown through the main looper, so the looper is idled before ShadowDialog
        // can return it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出程序？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling must dismiss the dialog and must not finish the activity; both are checked.
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }
}
