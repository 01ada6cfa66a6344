package com.veldelix.doctor.biz.home.activity;

import com.veldelix.doctor.JobTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Job 7: MainActivity fetches the version list and reads its first entry (it only logs it). */
public class VersionCheckJobTest extends JobTest {

    @Test
    public void versionListIsReadOnStart() throws Exception {
        newDoctor();
        open(MainActivity.class);
        waitFor("the version read", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg.startsWith("------服务器版本1：2 ")) {
                    return true;
                }
            }
            return false;
        });
    }
}
