/*
 * Tests device connection on the diagnosis screen with DeviceJobTest's helpers and fake server.
 * The first test connects DEV001 by QR and checks that the connect panel gives way to the work
 * panel, that the device id is stored and that the server marks it connected; it then reopens the
 * screen to see the stored id reconnect, and disconnects. The second test scans an unknown code
 * and checks that nothing is stored.
 */
package com.veldelix.doctor.biz.diagnosis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.veldelix.doctor.R;
import com.veldelix.doctor.common.utils.SharePrerencesUtils;
import com.veldelix.doctor.common.widget.Zxing.DeviceJobTest;

import org.junit.Test;

/** Job 23: connect a device by its QR code, reconnect on the next visit, disconnect. */
public class ConnectDeviceJobTest extends DeviceJobTest {

    @Test
    public void connectsByQrReconnectsAndDisconnects() throws Exception {
        newDoctor();
        DiagnosisActivity diagnosis = openDiagnosis();
        // With no device yet, the connect panel is showing.
        assertEquals(View.VISIBLE, diagnosis.findViewById(R.id.RelativeLayout_connect_device).getVisibility());
        connect(diagnosis, "DEV001");
        assertEquals("VX-8   市妇幼保健院  超声科", text(diagnosis, R.id.TextView_deviceinfo));
        assertEquals("连接成功", toast());
        assertEquals(View.GONE, diagnosis.findViewById(R.id.RelativeLayout_connect_device).getVisibility());
        assertEquals(View.VISIBLE, diagnosis.findViewById(R.id.RelativeLayout_work).getVisibility());
        assertEquals("智能诊断", text(diagnosis, R.id.TextView_connect_device));
        // The id stored in preferences is what the next visit reads to reconnect.
        assertEquals("DEV001", SharePrerencesUtils.getdeviceId(app));
        assertEquals(true, server.device("DEV001").get("connected"));
        // Closing first means the next open is a new instance that must rely on the stored id.
        close(diagnosis);

        DiagnosisActivity again = openDiagnosis();
        assertEquals(View.VISIBLE, again.findViewById(R.id.RelativeLayout_work).getVisibility());
        // Device info arrives asynchronously after reopening, so it is awaited before the exact
        // comparison.
        waitFor("reconnected", () -> !text(again, R.id.TextView_deviceinfo).isEmpty());
        assertEquals("VX-8   市妇幼保健院  超声科", text(again, R.id.TextView_deviceinfo));

        again.findViewById(R.id.ImageView_disconnect).performClick();
        // Disconnecting finishes the screen, clears the stored id to an empty string and sets the
        // server flag to false.
        waitFor("disconnect", again::isFinishing);
        assertEquals("", SharePrerencesUtils.getdeviceId(app));
        assertEquals(false, server.device("DEV001").get("connected"));
    }

    @Test
    public void unknownDeviceShowsServerMessage() throws Exception {
        newDoctor();
        DiagnosisActivity diagnosis = openDiagnosis();
        // With no device connected, this button starts the scan that scan() then answers.
        diagnosis.findViewById(R.id.TextView_connect_device).performClick();
        scan("DEV999");
        // The toast carries the server's own message for the unknown code.
        waitForToast("设备不存在");
        assertEquals(View.VISIBLE, diagnosis.findViewById(R.id.RelativeLayout_connect_device).getVisibility());
        assertTrue(SharePrerencesUtils.getdeviceId(app).isEmpty());
    }
}
