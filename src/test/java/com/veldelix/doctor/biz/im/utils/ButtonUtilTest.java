package com.veldelix.doctor.biz.im.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ButtonUtilTest {

    @Test
    public void clickGoesAheadOnlyOnceASecond() throws Exception {
        // Whatever click went ahead before this test is now long enough ago.
        Thread.sleep(1100);
        assertTrue(ButtonUtil.isFastClick());
        // A second tap at once is held back, and does not restart the wait.
        assertFalse(ButtonUtil.isFastClick());
        Thread.sleep(600);
        assertFalse(ButtonUtil.isFastClick());
        Thread.sleep(500);
        assertTrue(ButtonUtil.isFastClick());
    }
}
