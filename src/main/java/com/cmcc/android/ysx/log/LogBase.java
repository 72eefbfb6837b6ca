/*
 * Plain serializable holder for device and app details, with one string field per property and a
 * toString that lists every field. The accessor names lowercase the tail of each field name, e.g.
 * setSystemversion for systemVersion.
 */
package com.cmcc.android.ysx.log;

import java.io.Serializable;

/**
 * 基本信息
 *
 */
public class LogBase implements Serializable{

	/**
	 * These field names match the keys of the JSON object built by LogCollectionsUtil.getLogBase,
	 * which fills that object directly and not through this class.
	 */
	private String systemVersion;
	private String deviceID;
	private String systemName;
	private String appVersion;
	private String deviceIP;
	private String displaySize;
	private String language;
	private String vendor;
	private String model;
	
	/**
	 * Leaves every field null, so values come only through the setters.
	 */
	public LogBase() {
		
	}
	
	public void setSystemversion(String systemversion) {
		this.systemVersion = systemversion;
	}
	
	public String getSystemversion() {
		return this.systemVersion;
	}
	
	public void setDeviceid(String deviceid) {
		this.deviceID = deviceid;
	}
	
	public String getDeviceid() {
		return this.deviceID;
	}
	
	public void setSystemname(String systemname) {
		this.systemName = systemname;
	}
	
	public String getSystemname() {
		return this.systemName;
	}
	
	public void setAppversion(String appversion) {
		this.appVersion = appversion;
	}
	
	public String getAppversion() {
		return this.appVersion;
	}
	
	public void setDeviceip(String deviceip) {
		this.deviceIP = deviceip;
	}
	
	public String getDeviceip() {
		return this.deviceIP;
	}
	
	public void setDisplaysize(String displaysize) {
		this.displaySize = displaysize;
	}
	
	public String getDisplaysize() {
		return this.displaySize;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public String getLanguage() {
		return this.language;
	}
	
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	
	public String getVendor() {
		return this.vendor;
	}
	
	public void setModel(String model) {
		this.model = model;
	}
	
	public String getModel() {
		return this.model;
	}
	
	/**
	 * Unset fields print as null, e.g. a fresh instance gives "  systemVersion:null,
	 * deviceID:null" and so on through model.
	 */
	public String toString() {
		return "  systemVersion:" + systemVersion + ",  deviceID:" + deviceID
			+ ",  systemName:" + systemName + ",  appVersion:" + appVersion
			+ ",  deviceIP:" + deviceIP + ",  displaySize:" + displaySize
			+ ",  language:" + language + ",  vendor:" + vendor + ",  model:" + model;
	}
}
