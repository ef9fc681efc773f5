package com.talbero.framework.util.time;

/**
 * The one source of the current time.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
