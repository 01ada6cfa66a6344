package com.galdaro.lib_baseutils.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps for display, in the device's time zone.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Date and time, e.g. 1500000000000 gives "2017-07-14 10:40" in UTC+8.
     */
    public static String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * Date only, used for the creation time in case and article lists, e.g. "2017-07-14".
     */
    public static String getTimeStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
