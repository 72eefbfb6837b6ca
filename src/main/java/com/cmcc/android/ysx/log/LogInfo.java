/*
 * Serializable bean for one log entry. Callers such as CrashHandler set the event name and pass
 * it, with a LogValue, to LogCollectionsUtil.getLogInfo.
 */
package com.cmcc.android.ysx.log;

import java.io.Serializable;

/**
 * 日志信息
 *
 */
public class LogInfo implements Serializable{

	/**
	 * getLogInfo reads only logEvent and logZcode, and it generates or receives the base, ID, time
	 * and value separately, so setting those fields here does not change the JSON.
	 */
	private LogBase logBase;
	private String logID;
	private String logTime;
	private String logEvent;
	private LogValue logValue;
	private String logZcode;
	
	public LogInfo() {
		
	}
	
	public void setLogbase(LogBase logbase) {
		this.logBase = logbase;
	}
	
	public LogBase getLogbase() {
		return this.logBase;
	}
	
	public void setLogid(String logid) {
		this.logID = logid;
	}
	
	public String getLogid() {
		return this.logID;
	}
	
	public void setLogtime(String logtime) {
		this.logTime = logtime;
	}
	
	public String getLogtime() {
		return this.logTime;
	}
	
	public void setLogevent(String logevent) {
		this.logEvent = logevent;
	}
	
	public String getLogevent() {
		return this.logEvent;
	}
	
	public void setLogvalue(LogValue logvalue) {
		this.logValue = logvalue;
	}
	
	public LogValue getLogvalue() {
		return this.logValue;
	}
	
	public void setLogzcode(String logzcode) {
		this.logZcode = logzcode;
	}
	
	public String getLogzcode() {
		return this.logZcode;
	}
	
	public String toString() {
		return "  logBase:" + logBase + ",  logID:" + logID 
				+ ",  logTime:" + logTime + ",  logEvent:" + logEvent 
				+ ",  logValue:" + logValue+ ",  logZcode:" + logZcode;
	}
}
