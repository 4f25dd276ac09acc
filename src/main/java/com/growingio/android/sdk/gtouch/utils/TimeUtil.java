package com.growingio.android.sdk.gtouch.utils;

import java.util.Calendar;

/**
 * 时间工具类。No server time is received in this build, so server time is the device's clock.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 当前的服务器时间，单位 ms
     */
    public static long getServerCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 今天 0 点的服务器时间，单位 ms，按设备的默认时区计算
     */
    public static long getTodayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getServerCurrentTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
