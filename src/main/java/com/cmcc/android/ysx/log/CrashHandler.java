/*
 * Catches exceptions that escape any thread and turns them into a JSON log entry. When log
 * collection is enabled in AppConfig, it appends that entry to the local log file through
 * LogCollectionsUtil. init installs the handler and remembers the previous default handler. After
 * logging, the crash is passed on to that handler, or the process is killed when there was none.
 */
package com.cmcc.android.ysx.log;

import android.content.Context;

import com.cmcc.android.ysx.contant.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,
 * 有该类来接管程序,并将崩溃信息保存到本地日志文件
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String CHARSET = "UTF-8";
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;//系统默认的UncaughtException处理类
    private static CrashHandler sInstance;// CrashHandler实例
    private final static String TAG = CrashHandler.class.getName();

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance(Context context) {
        // A null context yields null instead of an instance, and an existing instance is returned
        // unchanged whatever context is passed.
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new CrashHandler(context);
        }
        return sInstance;
    }

    /** 初始化 将当前实例作为默认异常处理器 */
    public void init() {
        // Must be read before the replacement, or the previous handler is lost and crashes cannot
        // be forwarded to it.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /** 当UncaughtException发生时会转入该函数来处理 */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // 处理崩溃异常
        handleException(ex);

        ex.printStackTrace();
        // Forwarding lets the platform's usual crash handling run after the entry is written, and
        // without a previous handler the process is ended directly.
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 收集崩溃异常信息并保存
     * @param ex
     */
    private void handleException(Throwable ex) {
        // If getLogInfo fails it returns null, then saveLogFile fails on the write and swallows
        // the error, so no entry is saved.
        String crashInfo = fomatCrashInfo(ex);
        if (AppConfig.LOGS_COLLECTION) {
            LogCollectionsUtil.saveLogFile(mContext, crashInfo, true);
        }
    }

    /**
     * 格式化崩溃异常信息字符串
     * @param ex
     * @return
     */
    private String fomatCrashInfo(Throwable ex) {
        final String LINE_SEPARATOR = "\r\n";
        StringBuilder sb = new StringBuilder();

        // 按照一定格式 进行排版
        String exception = "exception:" + ex.toString();
        final Writer info = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        final String dump = info.toString();

        String crashDump = "crashDump:{" + dump + "}";
        printWriter.close();

        // Builds the error text as &Exception---, then e.g.
        // exception:java.lang.NullPointerException, then crashDump:{stack trace}, each line ended
        // by \r\n and followed by three empty lines.
        sb.append("&Exception---").append(LINE_SEPARATOR);
        sb.append(exception).append(LINE_SEPARATOR);
        sb.append(crashDump).append(LINE_SEPARATOR);
        sb.append(LINE_SEPARATOR).append(LINE_SEPARATOR).append(LINE_SEPARATOR);

        LogInfo logInfo = new LogInfo();
        logInfo.setLogevent("崩溃异常：UncaughtException");
        LogValue logValue = new LogValue();
        logValue.setPage("崩溃异常");
        logValue.setMeetingID("");
        logValue.setError(sb.toString());
        return LogCollectionsUtil.getLogInfo(logInfo, logValue);
    }
}
