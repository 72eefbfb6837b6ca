/*
 * Copies error-level lines from the device's logcat output into a text file under external storage
 * on a background thread, after first writing a timestamped start banner. start() runs run() on a
 * new thread, and stop() sets a volatile flag that the read loop checks before each line, so
 * stopping takes effect only when the next line arrives or the stream ends. The logcat process,
 * the reader and the file stream are released in the finally block however the loop exits.
 */
package com.cmcc.android.ysx.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogPrinter implements Runnable {

    /**
     * Volatile so that the write made by stop() on another thread is seen by the loop in run().
     */
    private volatile boolean stopFlag = false;

    /**
     * Each call starts another thread on this same instance, so all such threads share one
     * stopFlag.
     */
    public void start() {
        new Thread(this).start();
    }

    public void stop() {
        stopFlag = true;
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        // The file is opened in append mode below, so each run adds to what earlier runs wrote.
        File f = new File(getSDCardPath() + "/yunshixun/log.txt");
        String newline = System.getProperty("line.separator");
        byte[] brLine = newline.getBytes();
        Process mLogcatProc = null;
        BufferedReader reader = null;
        try {
            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // Written once per run, so that separate runs can be told apart in the file.
            String sLine = "\n-----------------\n-----------------\n-----------------start app at " + df.format(date);
            fos = new FileOutputStream(f, true);
            fos.write(sLine.getBytes());
            fos.write(brLine);
            String line;
            // The brief format starts each line with the priority letter and a slash, which the
            // startsWith("E/") test depends on.
            mLogcatProc = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "brief" });
            reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
            if (getSDCardPath() == null) {
                return;
            }
            // only error lines are appended to the file
            while (!stopFlag && ((line = reader.readLine()) != null)) {
                if (line.startsWith("E/")) {
                    fos.write(line.getBytes());
                    fos.write(brLine);
                    fos.flush();
                }
            }
        } catch (Exception e) {
            // Any failure ends the run after printing the trace, for example when the file cannot
            // be opened; the finally block still cleans up.
            e.printStackTrace();
        } finally {
            if (mLogcatProc != null) {
                mLogcatProc.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 获取SDCard路径
     *
     * @return String
     */
    private String getSDCardPath() {

        String sdCardPathString = "";
        // When storage is mounted its root is used; otherwise the parent directory of that root is
        // used.
        if (checkSDCard()) {
            sdCardPathString = Environment.getExternalStorageDirectory().getPath();
        } else {
            sdCardPathString = Environment.getExternalStorageDirectory().getParentFile().getPath();
        }

        return sdCardPathString;
    }

    /**
     * 检测本地存储是否存在
     *
     * @return boolean
     */
    private boolean checkSDCard() {
        // Compares against the "mounted" state string that Environment reports.
        return TextUtils.equals("mounted", Environment.getExternalStorageState());
    }

}
