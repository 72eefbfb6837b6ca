/*
 * Time helpers: formatting milliseconds for logs, parsing sender timestamps as UTC, and checking
 * whether an IM notification is within a minute of now. It also builds locale-aware date and time
 * strings through DateUtils.
 */
package com.cmcc.android.ysx.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /** How old an IM notification may be and still be acted on: the 60 s of an invitation. */
    private static final long IM_NOTIFY_WINDOW = 60 * 1000;

    public static String miliToString(long mili) {
        // A new SimpleDateFormat each call means no instance is shared between threads; the
        // device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(mili));
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" as a UTC clock time and returns its milliseconds, so a caller
     * subtracts the zone offset of the sender's time; 0 when the text does not parse.
     */
    public static long formatTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // parse reads from the start of the text and ignores anything after the seconds.
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * True when a notification sent at utcTime (ms) is recent enough to act on.
     */
    public static boolean isHuanxinImNotify(long utcTime) {
        // abs also accepts times up to 60 s in the future. With now at 100000, a message sent at
        // 40000 is exactly 60000 away and accepted, while 39999 is not.
        return Math.abs(System.currentTimeMillis() - utcTime) <= IM_NOTIFY_WINDOW;
    }

    public static String formatTime(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
    }

    public static String formatDate(Context context, long time) {
        // FORMAT_NO_YEAR drops the year; formatDateWithYear below forces it.
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
    }

    public static String formatDateWithYear(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }
}
