package com.talbero.framework.util;

import com.talbero.framework.util.time.TimeUtils;

/**
 * Date helpers. A date and a time entered in two inputs travel together in the form "|date|time".
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * @return the text "|date|time" of the two entered texts
     */
    public static String createGoofyDateTimeFormat(String inDateStr, String inTimeStr) {
        return SEPARATOR + inDateStr + SEPARATOR + inTimeStr;
    }

    /**
     * @return true when the text has the form "|date|time"
     */
    public static boolean isGoofyDateTimeFormat(String inValue) {
        return inValue != null && inValue.startsWith(SEPARATOR) && inValue.indexOf(SEPARATOR, 1) > 0;
    }

    /**
     * @return the date part of a text of the form "|date|time"
     */
    public static String getDateFromGoofyFormat(String inValue) {
        return inValue.substring(1, inValue.indexOf(SEPARATOR, 1));
    }

    /**
     * @return the time part of a text of the form "|date|time"
     */
    public static String getTimeFromGoofyFormat(String inValue) {
        return inValue.substring(inValue.indexOf(SEPARATOR, 1) + 1);
    }

    /**
     * @param inStartTime the start, in milliseconds
     * @param inMessage   what was timed
     * @return the message followed by the milliseconds elapsed since the start
     */
    public static String formElapsedTimeMsg(long inStartTime, String inMessage) {
        return inMessage + ": " + (TimeUtils.getCurrentTimeMillis() - inStartTime) + " ms";
    }

    private static final String SEPARATOR = "|";
}
