/*
 * Shows a web page for controlling the current meeting and connects it to the Zoom SDK through a
 * JavaScript bridge. onCreate loads the page and registers this activity as a listener on the
 * in-meeting and meeting services. It also registers named bridge handlers that the page calls to
 * get the member list, meeting ID and user credentials, and to make a member host. SDK callbacks
 * for a user joining or the host changing push that user's JSON back to the page. onDestroy
 * destroys the web view and removes both listeners. The callbacks check mWebView for null because
 * it is cleared there.
 */
package com.cmcc.android.ysx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.android.jsbridge.BridgeHandler;
import com.android.jsbridge.BridgeWebView;
import com.android.jsbridge.CallBackFunction;
import com.android.jsbridge.DefaultHandler;
import com.android.zhumu.ZmMeetingServiceListener;
import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.contant.JsContants;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.JsDataHelper;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.StringUtil;
import com.cmcc.android.ysx.util.sys.SysInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/**
 * 会议控制(显示所有的会议 成员，使某个成员成为主持人)
 */

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class MeetingControl extends BaseActivity implements
		InMeetingServiceListener,ZmMeetingServiceListener{
	private final Logs log = new Logs(this.getClass().getName());
	BridgeWebView  mWebView;
	// Holds the callback the web view hands over when a file input on the page asks for a chooser.
	ValueCallback<Uri> mUploadMessage;
	// Rebuilt on every tokenAndEnterprisedId request, so it only ever holds the most recent reply.
	private JSONObject tokenAndEnterprisedIdJson;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_meeting_control);

		// DefaultHandler is the fallback for bridge messages sent without a registered handler
		// name.
		mWebView = (BridgeWebView ) findViewById( R.id.control_webView);
		mWebView.setDefaultHandler(new DefaultHandler());
		//input标签选择文件时保存回调
		mWebView.setWebChromeClient(new WebChromeClient()
		{

			// The older overloads with accept type and capture all forward here, so every variant
			// stores the callback the same way.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
			}
		});
		// The system language is appended as a query parameter, so the page can pick its own text.
		mWebView.loadUrl(JsContants.meetingControlUrl+"?language="+SysInfoUtil.getLanguage(this));

		ZoomSDK zmSDK = ZoomSDK.getInstance();
		InMeetingService inMeetingService = zmSDK.getInMeetingService();
		// The SDK can return null services, so each listener registration is guarded, and
		// onDestroy uses the same guard on removal. The JsDataHelper calls and the private
		// register methods below all add handlers to this same web view.
		if (inMeetingService != null) {
			inMeetingService.addListener(this);
		}
		MeetingService meetingService = zmSDK.getMeetingService();
		if(meetingService != null)
			meetingService.addListener(this);
		
		//获取部门
		JsDataHelper.getInstance().getDeparts(this, mWebView);

		//模糊查找
		JsDataHelper.getInstance().fuzzySearchContacts(this, mWebView);
		//企业认证
		JsDataHelper.getInstance().getEnterprise(this, mWebView);
		/**
		 * 获取成员列表
		 */
		getMeetingUserList();
		/**
		 * 设为主持人
		 */
		makeHost();
		/**
		 * 获取会议id
		 */
		getCurrentMeetingId();
		/**
		 * 点击关闭按钮关闭webview
		 */
		finishControlHandler();
		/**
		 * 传递服务器令牌给web端
		 */
		registTokenAndEnterprisedId();
		/**
		 * 注册会话凭证
		 */
		registerTicketHandler();

		// Only ACTION_DOWN of the back key is handled, so one press acts once. It steps back
		// through the page history and closes the activity only when there is no history left.
		// Returning true consumes the key, so the activity's own back handling does not also run.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if((event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_BACK))
					{     //表示按返回键
						if(mWebView.canGoBack()) //表示可以返回
						{
							mWebView.goBack(); //后退
						}
						else
						{
							finish();
						}
						return true;
					}
					return false;
				}
			});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//避免内存泄漏
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebView = null;
		ZoomSDK zmSDK = ZoomSDK.getInstance();
		InMeetingService inMeetingService = zmSDK.getInMeetingService();
		if (inMeetingService != null) {
			inMeetingService.removeListener(this);
		}
		MeetingService meetingService = zmSDK.getMeetingService();
		if(meetingService != null)
			meetingService.removeListener(this);
	}
	
	/**
	 * 点击返回事件
	 */
	private void  finishControlHandler(){
		// The page's close button calls backHandler. Its data is only logged, and the activity
		// always finishes.
		mWebView.registerHandler("backHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				log.D("finishControlHandler ():: data from web = " + data);
				finish();
			}
		});
		
	}
	private void  getMeetingUserList(){
		// listHandler answers with the member list string the launching intent carried under
		// PARAM_meeting_user_list. If that extra is absent, getStringExtra returns null and the
		// page receives null.
		mWebView.registerHandler("listHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				log.D("getMeetingUserList ():: data from web = " + data);
                Intent intent = getIntent();
                String meetingUserList="";
                if(intent!=null){
                	meetingUserList = intent.getStringExtra("PARAM_meeting_user_list");
                }
				log.D("getMeetingUserList ():: meetingUserList = " + meetingUserList);
				function.onCallBack(meetingUserList);
			}
		});
	}
	
	/**
	 * 设为主持人
	 */
	private void makeHost(){
		// hostHandler expects JSON such as {"zhumuIDKey": 12345} and calls makeUserHost(12345).
		// Empty data or a missing key leaves usrid at 0, and makeUserHost(0) still runs. Malformed
		// JSON throws, is only printed, and skips makeUserHost. The page never gets a callback.
		mWebView.registerHandler("hostHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				log.D("makeHost ():: data from web = " + data);
				long usrid = 0;
				try {
					if(!StringUtil.isEmptyOrNull(data)){
						JSONObject json = new JSONObject(data);
						if(json.has("zhumuIDKey")){
							usrid = json.getLong("zhumuIDKey");
						}
					}
					
					makeUserHost(usrid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 获取会议id
	 */
	private void  getCurrentMeetingId(){
		// meetingIDHandler replies {"meetingIDKey": id}. When MyApplication.sinviteMeeting is set,
		// its ID replaces the SDK's current RTC meeting ID. With no meeting service the reply is
		// "{}".
		mWebView.registerHandler("meetingIDHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				log.D("getCurrentMeetingId ():: data from web = " + data);
				try {
					JSONObject jsonObject = new JSONObject();
					ZoomSDK zmSDK = ZoomSDK.getInstance();
					MeetingService meetingService = zmSDK.getMeetingService();
					if(meetingService!=null ){
						String currentMeetingId = meetingService.getCurrentRtcMeetingID();
						if(MyApplication.sinviteMeeting!=null){
							currentMeetingId = MyApplication.sinviteMeeting.getMeetingId();
						}
						jsonObject.put("meetingIDKey", currentMeetingId);
					}
					function.onCallBack(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 传递服务器令牌给web端
	 */
	private void  registTokenAndEnterprisedId(){
		// Replies with the stored user's contact token and enterprise ID. With no stored user it
		// returns without calling back, so the page gets no answer.
		mWebView.registerHandler("tokenAndEnterprisedId", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				if(AppUtil.getInstance().getUser() == null){
					return;
				}
				String token = AppUtil.getInstance().getUser().getContactToken();
				String enterprisedId = AppUtil.getInstance().getUser().getEnterpriseId();
				tokenAndEnterprisedIdJson = new JSONObject();
				try {
					tokenAndEnterprisedIdJson.put("token",token);
					tokenAndEnterprisedIdJson.put("enterpriseId",enterprisedId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(tokenAndEnterprisedIdJson.toString());
			}
		});
	}
	/**
	 * 注册会话凭证
	 */
	private void registerTicketHandler(){
		// tokenHandler is also silent while the activity is finishing. It replies with ticketKey,
		// userIDKey and tokenKey. In org.json, putting a null value removes the key, so a missing
		// field is simply left out of the reply.
		mWebView.registerHandler("tokenHandler", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				if(isFinishing()){
					return;
				}
				if(AppUtil.getInstance().getUser() == null){
					return;
				}
				String ticket = AppUtil.getInstance().getUser().getApiTicket();
				String userId = AppUtil.getInstance().getUser().getUserId();
				String token = AppUtil.getInstance().getUser().getToken();
				JSONObject json = new JSONObject();
				try {
					json.put("ticketKey",ticket);
					json.put("userIDKey",userId);
					json.put("tokenKey",token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(json.toString());
			}
		});
	}
	
	/**
	 * 转为主持人
	 */
	private void makeUserHost(long userId){
		// Asks the SDK to make userId the host and then always finishes. The outcome is not
		// checked here, and if the service is null nothing is requested.
		log.D("makeUserHost ()::  ");
		ZoomSDK zmSDK = ZoomSDK.getInstance();
		InMeetingService inMeetingService = zmSDK.getInMeetingService();
		log.D("makeUserHost ():: inMeetingService is null  " + (inMeetingService == null) );
		if(inMeetingService != null){
			 inMeetingService.makeHost(userId);
		}
		finish();
	}
	@Override
	public void onMeetingUserJoin(long userId) {
		log.D("meetingcontrol:onMeetingUserJoin():userId"+userId);
		ZoomSDK zmSDK = ZoomSDK.getInstance();
		InMeetingService inMeetingService = zmSDK.getInMeetingService();
		
		// Starts as an empty object, so the page receives "{}" when the in-meeting service is
		// unavailable. Otherwise MyMeetingActivity.getUser converts the SDK user info.
		JSONObject  userJson =new JSONObject();
		if(inMeetingService != null){
			InMeetingUserInfo user = inMeetingService.getUserInfoById(userId);
			userJson =MyMeetingActivity.getUser(user);
		}
		if(mWebView != null)
		mWebView.callHandler("updateHandler", userJson.toString(), new CallBackFunction(){
			@Override
			public void onCallBack(String data) {
				log.D("www onMeetingUserJoin():"+data);
			}
		});
	}

	@Override
	public void onMeetingEvent(int meetingEvent, int errorCode,
			int internalErrorCode) {
		// Only event code 0 closes this screen. Every other event is just logged.
		log.E("onMeetingEvent():meetingEvent"+meetingEvent+"  errorCode:"+errorCode+" internalErrorCode:"+internalErrorCode);
		if(meetingEvent == 0){
			finish();
		}
	}

	@Override
	public void onMeetingUserLeave(long userId) {
		// Leave, update, video, audio and spotlight callbacks are only logged here, and the page
		// is not told about them.
		log.D("meetingcontrol:onMeetingUserJoin():userId"+userId);
	}

	@Override
	public void onMeetingUserUpdated(long userId) {
		log.D("meetingcontrol:onMeetingUserJoin():userId"+userId);
	}

	@Override
	public void onMeetingHostChanged(long userId) {
		log.D("meetingcontrol:onMeetingUserJoin():userId"+userId);
		ZoomSDK zmSDK = ZoomSDK.getInstance();
		InMeetingService inMeetingService = zmSDK.getInMeetingService();
		
		// Same lookup as onMeetingUserJoin, but the result goes to the page's changeHandler.
		JSONObject  userJson =new JSONObject();
		if(inMeetingService != null){
			InMeetingUserInfo user = inMeetingService.getUserInfoById(userId);
			userJson =MyMeetingActivity.getUser(user);
		}
		if(mWebView != null)
		mWebView.callHandler("changeHandler", userJson.toString(), new CallBackFunction(){
			@Override
			public void onCallBack(String data) {
				log.D("www onMeetingHostChanged():"+data);
			}
		});
	}

	@Override
	public void onSpotlightVideoChanged(boolean isNeedSpotlight) {
		log.D("meetingcontrol:onMeetingUserJoin():userId"+isNeedSpotlight);
	}

	@Override
	public void onUserVideoStatusChanged(long userId) {
		log.D("meetingcontrol:onMeetingUserJoin():userId"+userId);
	}

	@Override
	public void onUserAudioStatusChanged(long userId) {
		log.D("meetingcontrol:onMeetingUserJoin():userId"+userId);
	}

	@Override
	public void onUserAudioTypeChanged(long userId) {
		log.D("meetingcontrol:onMeetingUserJoin():userId"+userId);
		
	}

	@Override
	public void onLowOrRaiseHandStatusChanged(long userId, boolean on) {
		log.D("meetingcontrol:onLowOrRaiseHandStatusChanged():userId"+userId+" isRaiseHand:"+on);
	}
}
