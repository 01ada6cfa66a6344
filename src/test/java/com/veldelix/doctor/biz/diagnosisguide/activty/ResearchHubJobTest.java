/*
 * Drives the research hub from the home screen: a new doctor opens home, taps the header entry,
 * and the hub is opened from the start intent that the tap produced. Three tiles must each start
 * their own screen, while the fourth only shows a toast.
 */
package com.veldelix.doctor.biz.diagnosisguide.activty;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.veldelix.doctor.JobTest;
import com.veldelix.doctor.R;
import com.veldelix.doctor.biz.home.activity.CalculatorActivity;
import com.veldelix.doctor.biz.home.activity.ConsultationActivity;
import com.veldelix.doctor.biz.home.activity.MainActivity;

import org.junit.Test;

/** Job 18: the research hub (科研) from the home header; its tiles open the tools. */
public class ResearchHubJobTest extends JobTest {

    @Test
    public void tilesOpenConsultationCalculatorAndManual() throws Exception {
        newDoctor();
        MainActivity home = open(MainActivity.class);
        home.findViewById(R.id.ll_rae).performClick();
        // The hub is opened from the intent captured here, so it gets whatever extras the home
        // screen put on it.
        Intent start = waitForStart(Triage_raeActivity.class);
        Triage_raeActivity hub = open(Triage_raeActivity.class, start);

        hub.findViewById(R.id.iv_zhineng).performClick();
        waitForStart(ConsultationActivity.class);
        hub.findViewById(R.id.iv_jisuanqi).performClick();
        waitForStart(CalculatorActivity.class);
        hub.findViewById(R.id.iv_wenxian).performClick();
        waitForStart(DiagnosticManualActivity.class);
        // This tile starts no screen; the only sign of the tap is the toast read right after it.
        hub.findViewById(R.id.iv_juece).performClick();
        assertEquals("功能正在开发...", toast());
    }
}
