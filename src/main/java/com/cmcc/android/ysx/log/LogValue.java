/*
 * Serializable bean with the per-entry details. getLogInfo copies all five fields into the nested
 * logValue JSON object and leaves out any that are null.
 */
package com.cmcc.android.ysx.log;

import java.io.Serializable;

/**
 * 日志参数数值
 *
 */
public class LogValue implements Serializable{

	/**
	 * CrashHandler sets only page, meetingID and error, so a crash entry has no account or result
	 * key.
	 */
	private String account;
	private String page;
	private String meetingID;
	private String error;
	private String result;

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return this.account;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPage() {
		return this.page;
	}

	public void setMeetingID(String meetingID) {
		this.meetingID = meetingID;
	}

	public String getMeetingID() {
		return this.meetingID;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getError() {
		return this.error;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return this.result;
	}

	public String toString() {
		return "  account:" + account + ",  page:" + page + ",  meetingID:" + meetingID + ",  error:" + error + ",result:" + result;
	}
	
}
