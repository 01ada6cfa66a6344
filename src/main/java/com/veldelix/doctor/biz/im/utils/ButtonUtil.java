package com.veldelix.doctor.biz.im.utils;

/**
 * Click debounce.
 */
public class ButtonUtil {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * True means the click may go ahead: at least MIN_CLICK_DELAY_TIME ms have
     * passed since the last click that went ahead, which then becomes this one. A click sooner than
     * that gives false and does not move the time on.
     */
    public static boolean isClickAllowed() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }
}
