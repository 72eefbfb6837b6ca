/*
 * Singleton logger that sends each message to logcat and also appends it to xc_log.txt in
 * MyApplication's internal files dir. Each call writes one line, prefixed by a millisecond
 * timestamp and level/tag.
 */
package com.cmcc.android.ysx.util.logutil;

import android.util.Log;

import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.util.TimeUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Logs to android.util.Log and appends a timestamped line to xc_log.txt in the app's files dir.
 */
public class XcFileLog {

    private static final String FILE_NAME = "xc_log.txt";
    private static XcFileLog sInstance;

    public static synchronized XcFileLog getInstace() {
        if (sInstance == null) {
            sInstance = new XcFileLog();
        }
        return sInstance;
    }

    public void i(String tag, Object msg) {
        String text = toText(msg);
        Log.i(tag, text);
        write("I", tag, text);
    }

    public void e(String tag, Object msg) {
        String text = toText(msg);
        Log.e(tag, text);
        write("E", tag, text);
    }

    private static String toText(Object msg) {
        // A Throwable becomes its full stack trace; anything else goes through String.valueOf, so
        // null logs as "null".
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    /**
     * synchronized so lines from concurrent callers don't interleave; the file is reopened in
     * append mode each call, so nothing stays open between calls.
     */
    private synchronized void write(String level, String tag, String text) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(MyApplication.getInstance().getFilesDir(), FILE_NAME), true);
            // A multi-line stack trace is written as is, so only its first line carries the
            // prefix.
            writer.write(TimeUtil.miliToString(System.currentTimeMillis()) + " " + level + "/" + tag + ": " + text + "\n");
        } catch (IOException e) {
            // Write failures go to logcat only and never reach the caller.
            Log.w("XcFileLog", "write failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
