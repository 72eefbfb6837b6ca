/*
 * Sets up crash capture and sends log entries through HttpHelper. init must be called with a
 * non-null context before upload does anything, and it installs CrashHandler once per process.
 * upload turns a LogInfo and LogValue into JSON through LogCollectionsUtil and passes it to
 * HttpHelper.uploadLog with a level string from LogLevel. uploadF through uploadD only fix that
 * level.
 */
package com.cmcc.android.ysx.log;

import android.content.Context;

import com.cmcc.android.ysx.contant.AppConfig;
import com.cmcc.android.ysx.http.HttpHelper;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.NetworkUtil;

/**
 * 日志收集
 *
 */
public class LogCollector {

	private static final String CHARSET = "UTF-8";

	static Logs log = new Logs(LogCollector.class.getName());

	private static Context mContext;

	private static boolean isInit = false;

	public static void init(Context context) {
		// isInit turns later calls into no-ops, so the crash handler is installed once and the
		// first context is kept.
		if (context != null && !isInit) {
			mContext = context;
			CrashHandler crashHandler = CrashHandler.getInstance(context);
			crashHandler.init();
			isInit = true;
		}
	}

	public static class LogLevel {
		//致命
		public final static String Fatal = "Fatal";
		//错误
		public final static String Error = "Error";
		//警告
		public final static String Warn = "Warn";
		//信息
		public final static String Info = "Info";
		//调试
		public final static String Debug = "Debug";
	}

	/**
	 *  通过http上传日志信息
	 * @param level , @LogLevel
	 * @param logInfo , @LogInfo
	 * @param logValue, @LogValue
	 */
	public static void upload(String level, LogInfo logInfo, LogValue logValue) {
		// Without a stored context, a data network or the AppConfig switch, the entry is dropped
		// silently and not queued for later.
		if (mContext != null && NetworkUtil.hasDataNetwork(mContext)
				&& AppConfig.LOGS_COLLECTION) {
			try {
				String logInfoStr = LogCollectionsUtil.getLogInfo(logInfo, logValue);
				log.D("upload()==" + logInfoStr);
				HttpHelper.getInstance().uploadLog(level, logInfoStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 以下是针对各个日志级别的直接上传接口，需要传参logInfo, logValue
	 * */
	
	public static void uploadF(LogInfo logInfo, LogValue logValue) {
		upload(LogLevel.Fatal, logInfo, logValue);
	}

	public static void uploadE(LogInfo logInfo, LogValue logValue) {
		upload(LogLevel.Error, logInfo, logValue);
	}

	public static void uploadW(LogInfo logInfo, LogValue logValue) {
		upload(LogLevel.Warn, logInfo, logValue);
	}

	public static void uploadI(LogInfo logInfo, LogValue logValue) {
		upload(LogLevel.Info, logInfo, logValue);
	}

	public static void uploadD(LogInfo logInfo, LogValue logValue) {
		upload(LogLevel.Debug, logInfo, logValue);
	}

}
