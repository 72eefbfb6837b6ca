/*
 * Logs any value at error level through String.valueOf, so null prints as "null".
 */
package com.cmcc.android.ysx.util.logutil.async;

/**
 * Error log taking any value as the message.
 */
public class Log {

    public static void e(String tag, Object msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
