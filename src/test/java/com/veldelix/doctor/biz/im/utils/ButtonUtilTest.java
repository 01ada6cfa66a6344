package com.veldelix.doctor.biz.im.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ButtonUtilTest {

    @Test
    public void clickGoesAheadOnlyOnceASecond() throws Exception {
        // Whatever click went ahead before this test is now long enough ago.
        Thread.sleep(1100);
        assertTrue(ButtonUtil.isClickAllowed());
        // A second tap at once is held back, and does not restart the wait.
        assertFalse(ButtonUtil.isClickAllowed());
        Thread.sleep(600);
        assertFalse(ButtonUtil.isClickAllowed());
        Thread.sleep(500);
        assertTrue(ButtonUtil.isClickAllowed());
    }
}
