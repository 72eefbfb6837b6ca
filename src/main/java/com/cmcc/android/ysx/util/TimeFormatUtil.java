package com.cmcc.android.ysx.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间格式化工具类
 *
 */
public class TimeFormatUtil {

    /**
     * 格式化日期类型字符串
     *
     * @param timeDate
     *            传递的时间
     * @return 返回时间字符串
     */
    public static String formatDateTime(Date timeDate) {
        // Returns an empty string for a null date; formatting uses the default time zone.
        String dateString = "";
        try {
            if (timeDate == null) {
                return dateString;
            }
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateString = format.format(timeDate);
        } catch (Exception e) {
            e.printStackTrace();
            return dateString;
        }
        return dateString;

    }


    /**
     * 格式化日期类型字符串
     *
     * @param timeDate
     *            传递的时间
     * @return 返回时间字符串
     */
    public static String formatDateTimes(Date timeDate) {
        String dateString = "";
        try {
            if (timeDate == null) {
                return dateString;
            }
            // Same as formatDateTime with milliseconds appended after a colon.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            dateString = format.format(timeDate);
        } catch (Exception e) {
            e.printStackTrace();
            return dateString;
        }
        return dateString;

    }


    /**
     * 格式化日期类型字符串转成Date
     *
     * @param dateString
     *            传递的时间字符串
     * @return 返回时间类型
     */
    public static Date formatStringToDate(String dateString) {
        // Returns null when dateString is null or does not match; the ParsePosition form returns
        // null on mismatch instead of throwing.
        Date timeDate = null;
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ParsePosition pos = new ParsePosition(0);
            timeDate = format.parse(dateString, pos);
        } catch (Exception e) {
        }
        return timeDate;

    }
    /**
     * 格式化日期类型字符串
     *
     * @param timeDate
     *            传递的时间
     * @return 返回时间字符串
     */
    public static String formatDateTimeZone(Date timeDate) {
        String dateString = "";
        try {
            if (timeDate == null) {
                return dateString;
            }
            // 'Z' is quoted, so it is written as a literal character; the time is given in UTC
            // to match it.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateString = format.format(timeDate);
        } catch (Exception e) {
            e.printStackTrace();
            return dateString;
        }
        return dateString;

    }


    /**
     * 格式时间
     *
     * @param timezonetime
     * @return
     */
    public static String formatTimeZoneToDate(String timezonetime) {
        String strRs = "";
        try {
            if (StringUtil.isEmptyOrNull(timezonetime)) {
                return strRs;
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The 'Z' time is read as UTC and written in the default zone; any failure leaves "".
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = df.parse(timezonetime);
            strRs = outFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRs;
    }

    /**
     * 格式化时间
     *
     * @param context
     * @param time
     * @return
     */
    public static String formatTime(Context context, long time) {
        return TimeUtil.formatTime(context, time);
    }

    public static String formatDate(Context context, long time, boolean includeYear) {
        return (includeYear) ? TimeUtil.formatDateWithYear(context, time)
                : TimeUtil.formatDate(context, time);
    }

}
