package com.cmcc.android.ysx.util;

import android.util.Log;

/**
 * Tag-bound wrapper over android.util.Log; a call prints only when the configured level is at or
 * below the call's level, so 0 prints everything and N (5) prints nothing.
 */
public final class Logs {

    private String TAG = "";
    private int debugType = DebugType.V; // 默认全部打印

    /**
     *
     * @param mLogTag
     *            tag
     */
    public Logs(String mLogTag) {
        TAG = mLogTag;
    }

    /**
     *
     * @param appName
     *            tag
     * @param level
     *            默认级别
     */
    public Logs(String appName, int level) {
        TAG = appName;
        debugType = level;
    }

    /**
     * 设置调试等级
     * 5- none
     *
     * @param level
     */
    public void setDebugLevel(int level) {
        debugType = level;
    }

    /**
     * 数据调试
     *
     * @param msg
     */
    public void D(String msg) {
        if (debugType <= DebugType.D) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 异常调试
     *
     * @param msg
     */
    public void E(String msg) {
        if (debugType <= DebugType.E) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 一般调试
     *
     * @param msg
     */
    public void I(String msg) {
        if (debugType <= DebugType.I) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 警告调试
     *
     * @param msg
     */
    public void W(String msg) {
        if (debugType <= DebugType.W) {
            Log.w(TAG, msg);
        }
    }

    /**
     * 流程调试
     *
     * @param msg
     */
    public void V(String msg) {
        if (debugType <= DebugType.V) {
            Log.v(TAG, msg);
        }
    }

    /**
     * Levels ordered low to high; the comparisons in the methods depend on this order.
     */
    public static final class DebugType {
        /** v */public static final int V = 0;
        /** d */public static final int D = 1;
        /** i */public static final int I = 2;
        /** w */public static final int W = 3;
        /** e */public static final int E = 4;
        /** none */public static final int N = 5;
    }

}
