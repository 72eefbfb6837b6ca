/*
 * Singleton front end over HttpServiceImpl. Each request method fetches the HttpService instance
 * and forwards its arguments unchanged on the caller's thread. uploadLog is the exception: it
 * queues the level and text to a dedicated HandlerThread, which makes the upload call off the
 * caller's thread. That thread and its Handler exist only after the first uploadLog.
 */
package com.cmcc.android.ysx.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class HttpHelper {
	
	/**
	 * Named after this class and created along with the singleton, but started only on the first
	 * uploadLog.
	 */
	private HandlerThread mWorkThread = new HandlerThread(HttpHelper.class.getName());
	private Handler mWorkHandler;
	private static HttpHelper instance;
	private HttpHelper(){
		
	}
	public static synchronized HttpHelper getInstance(){
		if(instance == null){
			instance = new HttpHelper();
		}
		return instance;
	}
	public void sendCode(String mobile){
		HttpService hs = HttpServiceImpl.getInstance();
		hs.sendCode(mobile);
	}
	
	/**
	 * 登录
	 */
	public void login(int loginType, String accountId, String pwd, String version, String language){
		HttpService hs = HttpServiceImpl.getInstance();
		hs.login(loginType, accountId, pwd, version, language);
	}
	/**
	 * 获取企业通讯录
	 * @param ApiTicket
	 * @param UpdateTime
	 */
	public void synEnterprise(String ApiTicket, String UpdateTime){
		HttpService hs = HttpServiceImpl.getInstance();
		hs.synEnterprise(ApiTicket, UpdateTime);
	}
		
	public void synDepartment(String Id, String Name, String SuperiorDepartmentId, String Status, String UserNum){
		HttpService hs = HttpServiceImpl.getInstance();
		hs.synDepartment(Id, Name, SuperiorDepartmentId, Status, UserNum);
	}
	
	public void synUser(String Id, String Mobile, String Name, String BelongCompanyId, String BelongDepartmentId, String Status){
		HttpService hs = HttpServiceImpl.getInstance();
		hs.synUser(Id, Mobile, Name, BelongCompanyId, BelongDepartmentId, Status);
	}
	
	public void updateVersion(String type){
		HttpService hs = HttpServiceImpl.getInstance();
		hs.updateVersion(type);
	}
	public void uploadLog(String level,String logInfo){
		initWorkHandler();
		// Order matters: the handler reads index 0 as the level and index 1 as the log text.
		String[] log = {level, logInfo};
		// what is left at 0, which is fine because the handler's switch acts the same for every
		// value.
		Message message = new Message();
		message.obj = log;
		mWorkHandler.sendMessage(message);
	}
	
	
	/**
	 * Starts the thread on first use. getLooper then blocks until its looper exists, so
	 * mWorkHandler is set before sendMessage. synchronized so that concurrent first calls start the
	 * thread only once and each sees mWorkHandler set.
	 */
	private synchronized void initWorkHandler(){
		if(!mWorkThread.isAlive()){
			startWorkThread();
		}
	}
	
	private void startWorkThread(){
		mWorkThread.start();
		mWorkHandler = new Handler(mWorkThread.getLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The switch has only a default branch, so every message posted to this handler is
				// treated as a log entry.
				switch (msg.what) {
				default:
					String[] log = (String[])msg.obj;
					// The null check skips a message that carries no array in obj.
					if(log != null && log.length>0){
						String level = log[0];
						String logInfo = log[1];
						HttpService hs = HttpServiceImpl.getInstance();
						hs.uploadLog(level, logInfo);
					}
				}
				
			}
		};
	}
}
