/*
 * Runs the app's chained login and then handles the chat-service push messages that follow it.
 * login() sends the credentials through HttpHelper, and onLoginResult gets the API outcome,
 * derives a shared password and calls zmLogin. onZmSDKLoginResult then starts the EMClient login
 * in huanXinLogin. Success opens JsActivity; every failure returns to LoginActivity with a message
 * that starts with the failing code. One shared instance keeps the current activity, the account
 * fields and the derived password across these asynchronous callbacks, so onCreate must register
 * it before login is called. After login, msgListener acknowledges each incoming text message to
 * the server and dispatches on its Action field, while MyConnectionListener sends the user back to
 * the login screen on certain disconnect codes.
 */
package com.cmcc.android.ysx.activity.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;

import com.android.anqiansong.callback.Callback;
import com.android.anqiansong.request.XPost;
import com.android.anqiansong.response.ErrorInfo;
import com.android.anqiansong.xhttp.XHttp;
import com.android.zhumu.ZmSDK;
import com.android.zhumu.ZmSDKAuthenticationListener;
import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.activity.BaseActivity;
import com.cmcc.android.ysx.activity.InComingCallActivity;
import com.cmcc.android.ysx.activity.JsActivity;
import com.cmcc.android.ysx.activity.LoginActivity;
import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.activity.MyMeetingActivity;
import com.cmcc.android.ysx.contant.Constants;
import com.cmcc.android.ysx.entry.InviteMeeting;
import com.cmcc.android.ysx.entry.SipDeviceInfo;
import com.cmcc.android.ysx.entry.User;
import com.cmcc.android.ysx.http.HttpCallBack;
import com.cmcc.android.ysx.http.HttpHelper;
import com.cmcc.android.ysx.http.HttpUrl;
import com.cmcc.android.ysx.http.ILoginListener;
import com.cmcc.android.ysx.http.ITokenListener;
import com.cmcc.android.ysx.http.Result;
import com.cmcc.android.ysx.huanxin.HuanxinCallback;
import com.cmcc.android.ysx.log.LogUtil;
import com.cmcc.android.ysx.server.AppServer;
import com.cmcc.android.ysx.util.ActivityUtils;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.MD5;
import com.cmcc.android.ysx.util.StringUtil;
import com.cmcc.android.ysx.util.TimeUtil;
import com.cmcc.android.ysx.util.ZhuMuSDK;
import com.cmcc.android.ysx.util.logutil.XcFileLog;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Implements four callback interfaces so that one object gets the HTTP login and token results,
 * the ZmSDK authentication results and the Zoom SDK initialization result. Only the login,
 * send-code and ZmSDK login callbacks do any work; the token, logout and initialize callbacks are
 * empty.
 */
public class LoginHelper implements ILoginListener, ITokenListener, ZmSDKAuthenticationListener, ZoomSDKInitializeListener {

    Logs log = new Logs(LoginHelper.class.getName());

    /**
     * Context for every string lookup, intent, broadcast and service call in this class. It is
     * replaced by both onCreate and login, so results always appear on whichever activity called
     * last. Almost every method dereferences it, so it must be set before any callback arrives.
     */
    private Activity mActivity;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that first
     * constructs the singleton. showLoginFail and the EMClient login error path post their UI work
     * through it.
     */
    private Handler mHandler = new Handler();
    private Button mLoginBtn;
    private boolean isInWelcome = false;
    /**
     * mAImZoomPwd is filled only by onLoginResult and is then used as the password for both the
     * ZmSDK login and the EMClient login. Both logins therefore depend on a successful API login
     * having run first. mAccountId and mAccountPwd are kept from login() until that result
     * arrives, so they can be saved.
     */
    private String mAccountId, mAccountPwd, mAImZoomPwd, version, language;
    /**
     * Holds the last EMClient login error text. It is built inside the posted runnable and then
     * passed to skipLoginActivity.
     */
    private String mCurErrorMsg = "";

    static LoginHelper mLoginHelper;

    /**
     * Creates the single shared instance lazily. Because the method is synchronized, two threads
     * calling it for the first time at once cannot create two instances, which would otherwise
     * register two competing sets of listeners.
     */
    public static synchronized LoginHelper getInstance() {
        if (mLoginHelper == null) {
            mLoginHelper = new LoginHelper();
        }
        return mLoginHelper;
    }

    /**
     * Sets mActivity first, because startAppServer reads it to resolve the service intent. It then
     * registers for HTTP login and token results, ZmSDK authentication results, EMClient
     * connection events and EMClient messages. onDestroy later removes the HTTP and ZmSDK
     * listeners, but not the EMClient ones added here.
     */
    public void onCreate(Activity activity) {
        mActivity = activity;

        startAppServer();

        //进行登录回调的添加
        HttpCallBack.getInstance().addHttpLoginListener(this);
        HttpCallBack.getInstance().addTokenListener(this);

        ZmSDK zmSDK = ZmSDK.getInstance();
        zmSDK.addZmAuthenticationListener(this);

        // 增加环信监听器
        EMClient.getInstance().addConnectionListener(mHuanxinConnectionListener);
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    /**
     * Restarts the service and registers the ZmSDK listener again, matching its removal in
     * onDestroy. It does not replace mActivity, so it relies on an earlier onCreate or login call.
     */
    public void onResume() {
        startAppServer();
        ZmSDK zmSDK = ZmSDK.getInstance();
        zmSDK.addZmAuthenticationListener(this);
    }

    public void onDestroy() {
        //注销登录回调
        HttpCallBack.getInstance().removeHttpLoginListener(this);
        HttpCallBack.getInstance().removeTokenListener(this);

        ZmSDK zmSDK = ZmSDK.getInstance();
        zmSDK.removeZmAuthenticationListener(this);
    }

    /**
     * Stores the caller's activity, button and credentials so the asynchronous callbacks can use
     * them later. The login type sent to HttpHelper is 2 with the verification code for code
     * login, and 1 with the password otherwise. The code itself is not stored, while mAccountPwd
     * takes pwd in both modes. The result arrives in onLoginResult.
     */
    public void login(Activity activity, Button loginBtn, boolean isInWelcomeActivity,
                      boolean isCurrentCodeLoginType, String accountId, String code, String pwd, String version, String language) {
        mActivity = activity;
        mLoginBtn = loginBtn;
        isInWelcome = isInWelcomeActivity;
        mAccountId = accountId;
        mAccountPwd = pwd;
        this.version = version;
        this.language = language;
        if (isCurrentCodeLoginType) {
            Log.e("Login-API-start", TimeUtil.miliToString(System.currentTimeMillis()));
            XcFileLog.getInstace().i(Constants.BRAND_VERSION + "Login-API-start", TimeUtil.miliToString(System.currentTimeMillis()));
            HttpHelper.getInstance().login(2, accountId, code, version, language);
        } else {
            HttpHelper.getInstance().login(1, accountId, pwd, version, language);
        }
    }

    /**
     * Signs in to the chat service with the IM id and the derived mAImZoomPwd, so it must run
     * after onLoginResult has set that password. onZmSDKLoginResult calls it only when the ZmSDK
     * result is 0.
     */
    private void huanXinLogin(String imId) {
        final String userName = imId;
        Log.e("Login-HX-start", TimeUtil.miliToString(System.currentTimeMillis()));
        XcFileLog.getInstace().i(Constants.BRAND_VERSION + "Login-HX-start", TimeUtil.miliToString(System.currentTimeMillis()));
        EMClient.getInstance().setDebugMode(true);
        // On success it saves the account id and opens JsActivity through skip(), and only after
        // that starts loading groups and conversations. The saved id is the key handleMessage
        // later uses to find the conversation whose messages it marks as read.
        EMClient.getInstance().login(userName, mAImZoomPwd, new EMCallBack() {
            public void onSuccess() {
                Log.e("Login-HX-onSuccess", TimeUtil.miliToString(System.currentTimeMillis()));
                XcFileLog.getInstace().e(Constants.BRAND_VERSION + "Login-HX-onSuccess", TimeUtil.miliToString(System.currentTimeMillis()));
                AppUtil.getInstance().saveHuanxinAccountId(userName);
                skip();
                // 加载所有的群组和会话信息
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.e("Login-HX-onProgress", "progress=" + progress + "|status=" + status);
            }

            @Override
            public void onError(final int code, final String message) {
                Log.e("Login-HX-onError", "登录聊天服务失败 code:" + code + "message" + message + "--time" + TimeUtil.miliToString(System.currentTimeMillis()));
                XcFileLog.getInstace().e(Constants.BRAND_VERSION + "Login-HX-onError", "登录聊天服务失败 code:" + code + "message" + message + "--time" + TimeUtil.miliToString(System.currentTimeMillis()));
                // The error text uses string resources and starts an activity, so this work is
                // posted to mHandler's looper instead of running in the callback itself.
                mHandler.post(new Runnable() {
                    public void run() {
                        // Codes 101, 202 and 204 all reuse the same resource text and differ only
                        // in their "H" prefix. Any other code becomes "H" plus the code plus the
                        // generic failure text; for example, code 300 gives "H300" followed by the
                        // m_huanxin_login_fail text.
                        switch (code) {
                            case 101:
                                mCurErrorMsg = "H101" + mActivity.getResources().getString(R.string.m_zhumu_user_not_exist_3002);
                                break;
                            case 202:
                                //用户名或密码错误
                                mCurErrorMsg = "H202" + mActivity.getResources().getString(R.string.m_zhumu_user_not_exist_3002);
                                break;
                            case 204:
                                //用户名不存在
                                mCurErrorMsg = "H204" + mActivity.getResources().getString(R.string.m_zhumu_user_not_exist_3002);
                                break;
                            default:
                                //登录失败
                                mCurErrorMsg = "H" + code + mActivity.getString(R.string.m_huanxin_login_fail);
                                break;
                        }
                        skipLoginActivity(mCurErrorMsg);
                    }
                });
            }
        });
    }

    /**
     * Starts a ZmSDK login with the stored user's email and the derived password. If the SDK is
     * not initialized or no user is stored, it returns without attempting a login. The returned
     * int is only logged; the real outcome comes through onZmSDKLoginResult.
     */
    private void zmLogin() {
        ZmSDK zmSDK = ZmSDK.getInstance();
        if (zmSDK.isInitialized() && AppUtil.getInstance().getUser() != null) {
            Log.e("Login-ZM-start","==="+TimeUtil.miliToString(System.currentTimeMillis()));
            XcFileLog.getInstace().e("Login-ZM-start","username=" + AppUtil.getInstance().getUser().getEmail()+"|time="+TimeUtil.miliToString(System.currentTimeMillis()));
            int ret = zmSDK.loginWithZm(AppUtil.getInstance().getUser().getEmail(), mAImZoomPwd);
            Log.e("Login-ZM-rturn", ret + "");
            XcFileLog.getInstace().e("Login-ZM-rturn", ret + "");
        }
    }

    /**
     * Shows a warning dialog with no buttons on mActivity's window. The check on getWindow keeps
     * the dialog from opening when the activity has no window.
     */
    private void showLoginFail() {
        mHandler.post(new Runnable() {
            public void run() {
                if (mActivity.getWindow() != null) {
                    AppUtil.getInstance().showWaringDialogNOButton(mActivity, mActivity.getString(R.string.m_login_fail));
                }
            }
        });
    }

    /**
     * Opens JsActivity with the stored user's api ticket, user id and token as extras. CLEAR_TOP
     * together with SINGLE_TOP means that if JsActivity is already in the task, the activities
     * above it are finished and the existing instance receives the intent, instead of a new copy
     * being stacked.
     */
    private void skip() {
        log.D("LoginHelper skip(): to JsActivity" + mActivity.getClass().getSimpleName());
        Intent intent = new Intent(mActivity, JsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PARAM_TOKEN", AppUtil.getInstance().getUser()
                .getApiTicket());
        intent.putExtra("PARAM_USER_ID", AppUtil.getInstance()
                .getUser().getUserId());
        intent.putExtra("PARAM_USER_TOKEN", AppUtil.getInstance()
                .getUser().getToken());
        mActivity.startActivity(intent);
    }

    /**
     * Returns to LoginActivity with the same CLEAR_TOP and SINGLE_TOP handling, passing the error
     * text under the "PARAM_isLogin_Error_msg_in_Welcome" extra. That extra is used whether or not
     * isInWelcome is set; the flag only appears in the log line.
     */
    private void skipLoginActivity(String errorMsg) {
        log.D("LoginHelper skipLoginActivity(): to LoginActivity" + mActivity.getClass().getSimpleName() + "  isInWelcome:" + isInWelcome);
        Intent intent = new Intent(mActivity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(
                "PARAM_isLogin_Error_msg_in_Welcome",
                errorMsg);
        mActivity.startActivity(intent);
    }

    /**
     * When the app targets Android 5.0 (LOLLIPOP) or later, startService rejects an implicit
     * service intent, so the action is first turned into an explicit intent by
     * AppUtil.getExplicitIntent. Older targets start the service with the bare action.
     */
    private void startAppServer() {
        log.E("LoginHelper startAppServer()");
        if (mActivity.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Intent mIntent = new Intent();
            mIntent.setAction("org.suirui.zmyd.server.AppServer");
            Intent eintent = new Intent(AppUtil.getExplicitIntent(mActivity, mIntent));
            mActivity.startService(eintent);
        } else {
            Intent intent = new Intent();
            intent.setAction("org.suirui.zmyd.server.AppServer");
            mActivity.startService(intent);
        }
    }

    /**
     * Result 0 moves on to the EMClient login with the stored user's IM id. 1001 and 1002 get
     * their own messages, and any other value uses the generic failure text. In every case the
     * code comes first; for example, 1002 produces "1002" followed by the m_zhumu_login_pwd_error
     * text.
     */
    @Override
    public void onZmSDKLoginResult(long result) {
        XcFileLog.getInstace().i(Constants.BRAND_VERSION + "Login-zm-result", "result=" + result + "-----time" + TimeUtil.miliToString(System.currentTimeMillis()));
        Log.e("Login-zm-result", "result=" + result + "-----time" + TimeUtil.miliToString(System.currentTimeMillis()));
        if (result == 0L) {
            huanXinLogin(AppUtil.getInstance().getUser().getIMId());
        } else if (result == 1001L) {
            skipLoginActivity(String.valueOf(result) + mActivity.getString(R.string.m_zhumu_login_user_not_exist));
        } else if (result == 1002L) {
            skipLoginActivity(String.valueOf(result) + mActivity.getString(R.string.m_zhumu_login_pwd_error));
        } else {
            skipLoginActivity(String.valueOf(result) + mActivity
                    .getString(R.string.m_huanxin_login_fail));
        }
    }

    /**
     * Logout results are not handled here.
     */
    @Override
    public void onZmSDKLogoutResult(long result) {
    }

    // ------------------------------------login callback start-----------------------------------------------------
    @Override
    public void onLoginResult(Result result, User user) {
        XcFileLog.getInstace().i(Constants.BRAND_VERSION + "Login-API-result", TimeUtil.miliToString(System.currentTimeMillis()));
        Log.e("Login-API-result", TimeUtil.miliToString(System.currentTimeMillis()));
        if (result == null) {
            showLoginFail();
        } else {
            if (result.getCode() == 0) {
                if (user != null) {
                    log.D("AppServer......onLoginResult():-user.getApiTicket() received");
                    log.D("LoginHelper onLoginResult():" + user.toString());

                    // 判断是否需要上传通讯录
                    // 上传本地的通讯录
                    if (AppUtil.getInstance().getUser().getHaveContacts()) {
                        // The contacts check reads the user stored in AppUtil rather than the user
                        // argument. When contacts exist, it asks AppServer's work handler to sync
                        // the enterprise contacts, passing the new api ticket in obj.
                        Message message = new Message();
                        message.what = AppServer.SYN_ENTERPRISE;
                        message.obj = user.getApiTicket();
                        AppServer.mWorkHandler.sendMessage(message);
                    }

                    // 生成虚拟的账号密码
                    String password = MD5.getMD5Str(user.getUserId() + user.getEnterpriseId()).substring(0, 20);
                    if (!StringUtil.isEmptyOrNull(password)) {
                        mAImZoomPwd = password.toLowerCase();
                    }
                    // The account id and password are saved trimmed, and only when they are
                    // non-empty. An empty value leaves the previously saved one unchanged.
                    if (!StringUtil.isEmptyOrNull(mAccountId)) {
                        AppUtil.getInstance().saveLoginAccountId(mAccountId.trim());
                    }
                    if (!StringUtil.isEmptyOrNull(mAccountPwd)) {
                        AppUtil.getInstance().saveLoginAccountPwd(mAccountPwd.trim());
                    }
                    // The ZmSDK login is the next step; its result drives onZmSDKLoginResult.
                    zmLogin();
                } else {
                    skipLoginActivity(mActivity.getString(R.string.m_login_fail));
                }
            } else {
                // The default message is the code followed by the server's own text; known codes
                // replace it with a localized string behind the same code. For example, 4002 gives
                // "4002" followed by the passworderror_4002 text, while an unlisted code such as
                // 9999 gives "9999" followed by result.getMsg().
                String msg = result.getCode() + result.getMsg();
                if (result.getCode() == 3001) {
                    msg = "3001" + mActivity.getResources().getString(R.string.m_user_not_exist_3001);
                } else if (result.getCode() == 3002) {
                    msg = "3002" + mActivity.getResources().getString(R.string.m_zhumu_user_not_exist_3002);
                } else if (result.getCode() == 3003) {
                    msg = "3003" + mActivity.getResources().getString(R.string.userenterpriseerror_3003);
                } else if (result.getCode() == 4001) {
                    msg = "4001" + mActivity.getResources().getString(R.string.mobilenotexist_4001);
                } else if (result.getCode() == 4002) {
                    msg = "4002" + mActivity.getResources().getString(R.string.passworderror_4002);
                } else if (result.getCode() == 4003) {
                    msg = "4003" + mActivity.getResources().getString(R.string.m_ticket_not_exist);
                } else if (result.getCode() == 4004) {
                    msg = "4004" + mActivity.getResources().getString(R.string.signerror_4004);
                } else if (result.getCode() == 4005) {
                    msg = "4005" + mActivity.getResources().getString(R.string.m_invalidtoken_4005);
                } else if (result.getCode() == 4006) {
                    msg = "4006" + mActivity.getResources().getString(R.string.tokenexpired_4006);
                } else if (result.getCode() == 4007) {
                    msg = "4007" + mActivity.getResources().getString(R.string.apikeynotexist_4007);
                } else if (result.getCode() == 4008) {
                    msg = "4008" + mActivity.getResources().getString(R.string.ticketexpired_4008);
                } else if (result.getCode() == 10007) {
                    msg = "10007" + mActivity.getResources().getString(R.string.m_vcode_error_10007);
                } else if (result.getCode() == 7001) {
                    msg = "7001" + mActivity.getResources().getString(R.string.m_contact_serviceerror_7001);
                } else if (result.getCode() == 501) {
                    msg = "501" + mActivity.getResources().getString(R.string.acount_invalid_501);
                }

                skipLoginActivity(msg);
            }
        }
    }

    /**
     * A successful send (code 0) does nothing here. A null result shows the failure dialog, and
     * any other code returns to LoginActivity with the code followed by a localized text, or by
     * the server's message for unlisted codes. For example, 10501 gives "10501" followed by the
     * m_vcode_send_frequently_10501 text.
     */
    @Override
    public void onSendCodeResult(Result result) {
        if (result == null) {
            showLoginFail();
        } else {
            if (result.getCode() != 0) {
                String message = "";
                switch (result.getCode()) {
                    case 10003:
                        message = result.getCode() + mActivity.getResources().getString(R.string.m_getlogin_vcode_error);
                        break;
                    case 10501:
                        //验证码发送过于频繁
                        message = result.getCode() + mActivity.getResources().getString(R.string.m_vcode_send_frequently_10501);
                        break;
                    case 10502:
                        //验证码发送失败
                        message = result.getCode() + mActivity.getResources().getString(R.string.m_vcode_send_fail_10502);
                        break;
                    case 10503:
                        //验证码已过期
                        message = result.getCode() + mActivity.getResources().getString(R.string.m_vcode_expired_10503);
                        break;
                    case 10504:
                        //验证码错误
                        message = result.getCode() + mActivity.getResources().getString(R.string.m_vcodeerror_10504);
                        break;
                    case 10505:
                        //修改密码失败
                        message = result.getCode() + mActivity.getResources().getString(R.string.m_changep_assword_fail_10505);
                        break;
                    case 10506:
                        //密码过于简单
                        message = result.getCode() + mActivity.getResources().getString(R.string.m_weak_password_10506);
                        break;
                    default:
                        message = result.getCode() + result.getMsg();
                        break;
                }
                skipLoginActivity(message);
            }
        }
    }

    // ------------------------------------login callback end-----------------------------------------------------

    // ------------------------------------token callback start----------------------------------------------
    @Override
    public void onGetToken(Result result, String token) {
    }

    @Override
    public void onRefreshToken(Result result, String token) {
    }

    // ------------------------------------token callback end-----------------------------------------------------

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
    }

    // 通知服务器会议状态
    private void notifyServicemeetingStatusChange(int status,
                                                  String meetingid, long meetingno) {
        // Posts the meeting status, the stored user's token, and the meeting id and number to
        // url_metting_status_change. Both the success and failure callbacks only log, so a failed
        // notification is not retried. The 206 disconnect path calls this with status 0.
        XPost xPost = new XPost();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Status", status);
        params.put("Token", AppUtil.getInstance().getUser().getToken());
        params.put("MeetingId", meetingid);
        params.put("MeetingNo", meetingno);
        xPost.requestUrl = HttpUrl.url_metting_status_change;
        xPost.params = params;
        LogUtil.e("params", params.toString());

        XHttp.request(xPost, new Callback<String>() {
            @Override
            public void onSuccess(String json) {
                Log.e("meetingStatusChange", json);
            }

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                super.onFailed(errorInfo);
                Log.e("meetingStatus", errorInfo.getErrorMessage());
            }
        });
    }

    /**
     * Reacts only to disconnect codes 206, 207 and 305, each of which ends on LoginActivity with
     * the matching text from getHuanxinLoginError. Every other code is only logged.
     */
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            Log.e("conntction", "onConnected");
        }

        @Override
        public void onDisconnected(final int error) {
            log.E("HuanxinConnectionListener: onDisconnected():error:" + error);
            XcFileLog.getInstace().e(Constants.BRAND_VERSION + "环信connection", "错误码----" + error);
            if (error == 207) {
                skipLoginActivity(getHuanxinLoginError(207));
            } else if (error == 206) {
                //关闭当前界面
                Activity activity = ActivityUtils.getCurrentActivity();
                if (activity != null) {
                    if (!(activity instanceof MyMeetingActivity)) {
                        activity.finish();
                    }
                }
                XcFileLog.getInstace().i(Constants.BRAND_VERSION + "用户踢蹬", "用户踢蹬开始");
                //通过SDK退出当前会议
                ZoomSDK sdk = ZoomSDK.getInstance();
                MeetingService meetingService = sdk.getMeetingService();
                // Leaves the meeting before doLogout so the Zoom logout, the EMClient logout and
                // the service stop follow the exit from the meeting.
                meetingService.leaveCurrentMeeting(false);
                doLogout();
                // The status call runs on a new thread and only when MyApplication.sinviteMeeting
                // is set; handleMessage sets that field when it accepts an invitation.
                new Thread(new Runnable() {
                    public void run() {
                        XcFileLog.getInstace().i(Constants.BRAND_VERSION + "用户踢蹬", "通知后台会议状态");
                        Log.e("用户踢蹬", "通知后台会议状态");
                        if (MyApplication.sinviteMeeting != null) {
                            notifyServicemeetingStatusChange(0, MyApplication.sinviteMeeting.getMeetingId(), MyApplication.sinviteMeeting.getMeetingNo());
                        }
                    }
                }).start();
                skipLoginActivity(getHuanxinLoginError(206));
            } else if (error == 305) {
                skipLoginActivity(getHuanxinLoginError(305));
            }
        }
    }

    /**
     * Registered with EMClient in onCreate.
     */
    MyConnectionListener mHuanxinConnectionListener = new MyConnectionListener();

    // 消息监听回调
    EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // 收到消息
            log.E("Huanxin：onMessageReceived()");
            // Each non-null message is read as a text message whose body is JSON. Empty bodies are
            // skipped with a warning, and every other message is acknowledged to the server before
            // it is handled.
            if (messages != null && messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    final EMMessage msg = messages.get(i);
                    if (msg != null) {
                        log.E("Huanxin：onMessageReceived():getJSONObjectAttribute():" + msg.toString());
                        EMTextMessageBody msgBody = (EMTextMessageBody) msg.getBody();
                        final String notifiTxt = msgBody.getMessage();
                        XcFileLog.getInstace().e(Constants.BRAND_VERSION + "messagereceived", notifiTxt);
                        if (StringUtil.isEmptyOrNull(notifiTxt)) {
                            log.W("Huanxin：onMessageReceived():notifiTxt is null ！！！");
                            continue;
                        }
                        // 向服务器发送消息回执
                        XPost xPost = new XPost();
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        String messageId = "";
                        try {
                            JSONObject obj = new JSONObject(notifiTxt);
                            messageId = obj.getString("Id");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        params.put("MessageId", messageId);
                        params.put("Token", AppUtil.getInstance().getUser().getToken());
                        xPost.requestUrl = HttpUrl.url_im_reject;
                        xPost.params = params;
                        // The message is handled when the receipt succeeds with Code 0. If the
                        // receipt request fails, it falls back to checking whether the message is
                        // recent enough. A successful response with any other Code, or a response
                        // that cannot be parsed, drops the message.
                        XHttp.request(xPost, new Callback<String>() {
                            @Override
                            public void onSuccess(String json) {
                                log.E(json);
                                XcFileLog.getInstace().i(Constants.BRAND_VERSION + "消息回执成功", json);
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    int code = obj.getInt("Code");
                                    if (code == 0) {
                                        handleMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(ErrorInfo errorInfo) {
                                XcFileLog.getInstace().e(Constants.BRAND_VERSION + "消息回执失败", "errorInfocode=" + errorInfo.getErrorCode() + "errorInfoMessage=" + errorInfo.getErrorMessage());
                                try {
                                    JSONObject obj = new JSONObject(notifiTxt);
                                    String sendtimeStr = obj.getString("SendTime");
                                    // 发送时间为东八区时间，换算为UTC
                                    long utcSendtime = TimeUtil.formatTime(sendtimeStr) - 8 * 60 * 60 * 1000;
                                    if (TimeUtil.isHuanxinImNotify(utcSendtime)) {
                                        handleMessage(msg);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                super.onFailed(errorInfo);
                            }
                        });
                    }
                }
            } else {
                log.E("Huanxin：onMessageReceived():messages is null !!!");
            }
        }

        // Parses the body into an InviteMeeting again and switches on its Action field. The
        // LoginActivity intent created here is used only by actions 5 and 6.
        private void handleMessage(EMMessage msg) {
            EMTextMessageBody msgBody = (EMTextMessageBody) msg.getBody();
            String notifiTxt = msgBody.getMessage();

            InviteMeeting inviteMeeting = parseInviteMeetingInfo(notifiTxt);
            int action = inviteMeeting.getAction();
            Intent intent = new Intent(mActivity, LoginActivity.class);

            switch (action) {
                case 0:
                case 1:// 会议邀请
                    // While the Zoom meeting status is not 0, the invite is answered with code 4
                    // instead of being processed. Otherwise it is stored in
                    // MyApplication.sinviteMeeting, which dealWith and the 206 disconnect path
                    // later read, and then handed to dealWith.
                    ZoomSDK sdk = ZoomSDK.getInstance();
                    MeetingService service = sdk.getMeetingService();
                    if (service.getMeetingStatus() != 0) {
                        InComingCallActivity.postinviteAnswer(4);
                    } else {
                        //处理唤醒消息
                        MyApplication.sinviteMeeting = inviteMeeting;
                        dealWith(inviteMeeting);
                    }
                    break;
                case 2:// 转发给JsActivity处理
                    // Broadcasts the raw JSON with action 2, limited to receivers that hold
                    // MyApplication.BROADCAST_PERMISSION.
                    Intent intentbroad = new Intent();
                    intentbroad.setAction("JSActivityReceiverFilter");
                    intentbroad.putExtra("action", 2);
                    intentbroad.putExtra("meeting", notifiTxt);
                    mActivity.sendBroadcast(intentbroad, MyApplication.BROADCAST_PERMISSION);
                    break;
                case 3:// sip设备推送使用
                    // Hands every device parsed from the message to HuanxinCallback.
                    List<SipDeviceInfo> list = parseSipInfo(notifiTxt);
                    HuanxinCallback.getInstance().onHuanxinIm(list);
                    break;
                case 5:// 修改用户密码（强制重新登陆)
                    // Clears the saved password before logging out, so it is empty when the login
                    // screen opens. NEW_TASK lets the activity start outside an activity context,
                    // and exitAllActivity runs after the start so the other screens close behind
                    // LoginActivity.
                    AppUtil.getInstance().saveLoginAccountPwd("");
                    doLogout();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("PARAM_huan_xin_error",
                            mActivity.getResources().getString(R.string.m_im_user_modifypassword));
                    mActivity.startActivity(intent);
                    BaseActivity.exitAllActivity();
                    break;
                case 6:// 用户退出企业（强制重新登录）
                    // Same forced return to LoginActivity as action 5, except that the saved
                    // password is kept.
                    doLogout();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("PARAM_huan_xin_error",
                            mActivity.getResources().getString(R.string.m_im_user_logout));
                    mActivity.startActivity(intent);
                    BaseActivity.exitAllActivity();
                    break;
                case 7:// 会议结束或退出会议
                    // A missing or unreadable IsMeetingEnd leaves ismeetingend false, which sends
                    // methodtype 18; true sends 19. If the body does not parse at all, object
                    // stays null.
                    JSONObject object = null;
                    try {
                        object = new JSONObject(notifiTxt);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // 获取会议是否结束，判断是发送退出会议通知还是结束会议
                    boolean ismeetingend = false;
                    try {
                        ismeetingend = object.getBoolean("IsMeetingEnd");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (ismeetingend) {
                        //发送会议注销广播
                        sendBroadCastReceiver(19, 1, inviteMeeting);
                    } else {
                        //发送会议注销广播
                        sendBroadCastReceiver(18, 1, inviteMeeting);
                    }
                    break;
                case 8:// 添加会议锁定
                    //发送锁定会议广播
                    sendBroadCastReceiver(16, 1, inviteMeeting);
                    break;
                case 9:// 解除会议锁定
                    //发送解锁会议广播
                    sendBroadCastReceiver(17, 1, inviteMeeting);
                    break;
                default:
                    break;
            }
            // After any action, including unknown ones, the message is marked as read in the
            // conversation keyed by the account id saved on EMClient login success.
            XcFileLog.getInstace().e(Constants.BRAND_VERSION + "处理IMAction", "action" + action);
            log.D("Huanxin：onMessageReceived():huanxinLoginID：" + AppUtil.getInstance().getHuanxinAccountId());
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(AppUtil.getInstance().getHuanxinAccountId());
            if (conversation == null) {
                log.D("Huanxin：onMessageReceived():EMConversation is null !!!");
            } else {
                // 收到这个消息就设置为已读
                conversation.markMessageAsRead(msg.getMsgId());
            }
        }

        // Command messages, read receipts, delivery receipts and message changes are only logged;
        // recalls are ignored.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            // 收到透传消息
            log.D("Huanxin：onCmdMessageReceived()");
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            // 收到已读回执
            log.D("Huanxin：onMessageRead()");
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            // 收到已送达回执
            log.D("Huanxin：onMessageDelivered()");
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            // 消息状态变动
            log.D("Huanxin：onMessageChanged()");
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }
    };

    /**
     * Builds the user-facing text for EMClient error codes. 206, 207 and 305 get their code in
     * front of the text, 2 gets its text with no prefix, and any other code returns "". For
     * example, 207 gives "207" followed by the m_huanxin_error_account_remove text.
     */
    public String getHuanxinLoginError(int errorCode) {
        String msg = "";
        switch (errorCode) {
            case 2:
                // 网络不可用
                msg = mActivity.getResources().getString(
                        R.string.m_huanxin_error_net_fail);
                break;
            case 206:
                msg = "206"
                        + mActivity.getString(R.string.m_huanxin_error_another_login);
                break;
            case 207:
                msg = "207"
                        + mActivity.getString(R.string.m_huanxin_error_account_remove);
                break;
            case 305:
                msg = "305"
                        + mActivity.getString(R.string.m_huanxin_error_server_restricted);
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * 处理会议邀请消息
     */
    public void dealWith(InviteMeeting inviteMeeting) {
        // Sends WAKE_AND_UNLOCK with arg1 1 to AppServer first, and ends both branches by sending
        // it again with arg1 0. In between, a busy meeting answers with code 4 when the meeting id
        // equals the stored invite's, and 3 otherwise. When no meeting is running, the invite is
        // passed to HuanxinCallback.
        log.D("Huanxin：dealWith():");
        if (inviteMeeting != null) {
            Message messageunlock = new Message();
            messageunlock.what = AppServer.WAKE_AND_UNLOCK;
            messageunlock.arg1 = 1;
            AppServer.mWorkHandler.sendMessage(messageunlock);
            //如果此时zoomsdk没有被初始化
            ZoomSDK sdk = ZoomSDK.getInstance();
            if (!sdk.isInitialized()) {
                //进行ZoomSDK的初始化
                log.E("Huanxin：dealWith():sdk.isInitialized() is false !!!");
                // Starts Zoom SDK initialization with this class as the listener, but does not
                // wait for it: onZoomSDKInitializeResult is empty, and the meeting service is
                // queried right after.
                ZhuMuSDK.getInstance().init(mActivity, this);
            }
            MeetingService meetingService = ZoomSDK.getInstance()
                    .getMeetingService();
            if (meetingService != null
                    && meetingService.getMeetingStatus() != 0) {
                log.E("Huanxin：dealWith():meetingService.getMeetingStatus()：" + meetingService.getMeetingStatus());
                if (inviteMeeting.getMeetingId().equals(MyApplication.sinviteMeeting.getMeetingId())) {
                    InComingCallActivity.postinviteAnswer(4);
                } else {
                    InComingCallActivity.postinviteAnswer(3);
                }
                Message messagelock = new Message();
                messagelock.what = AppServer.WAKE_AND_UNLOCK;
                messagelock.arg1 = 0;
                AppServer.mWorkHandler.sendMessage(messagelock);
            } else {
                // When the app is in the background, the JsActivity named by the configured
                // package is launched as a launcher intent in a new task. For example, package
                // "a.b" gives the component "a.b.activity.JsActivity".
                if (AppUtil.isBackground(MyApplication.getInstance())) {
                    log.E("Huanxin：dealWith():startOrJoinMeeting ():joinHandler: app isBackground ");
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    log.E("Huanxin：dealWith():startOrJoinMeeting ():joinHandler: a"
                            + "   getPackageName:" + mActivity.getPackageName() + "  getPackageCodePath:"
                            + mActivity.getPackageCodePath() + "  " + mActivity.getPackageName());
                    ComponentName cn;
                    String packageName = mActivity.getResources().getString(R.string.m_config_activity_package);
                    cn = new ComponentName(packageName,
                            packageName + ".activity.JsActivity");
                    intent.setComponent(cn);
                    mActivity.startActivity(intent);
                } else {
                    log.E("Huanxin：dealWith():startOrJoinMeeting ():joinHandler: app not isBackground ");
                }
                // The invite is passed on whether or not the app was in the background.
                HuanxinCallback.getInstance().onHuanxinIm(inviteMeeting);
                Message messagelock = new Message();
                messagelock.what = AppServer.WAKE_AND_UNLOCK;
                messagelock.arg1 = 0;
                AppServer.mWorkHandler.sendMessage(messagelock);
            }
        }
    }

    /**
     * Reads the push JSON with fastjson. Each missing key keeps its default: Action -1, which no
     * case in handleMessage matches; MeetingNo and MeetingType 0; and "" for the strings. Returns
     * null for an empty body, a null parse result or any exception, and copies Id into setIds.
     */
    private InviteMeeting parseInviteMeetingInfo(String json) {
        log.W("Huanxin：parseInviteMeetingInfo():");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            com.alibaba.fastjson.JSONObject jsonObj = com.alibaba.fastjson.JSONObject.parseObject(json);
            if (jsonObj == null) {
                return null;
            }
            long MeetingNo = 0;
            String MeetingId = "";
            int Action = -1;
            String Topic = "";
            String Id = "";
            String StartTime = "";
            int MeetingType = 0;
            String SendTime = "";
            String UserName = "";
            String HeadPath = "";
            if (jsonObj.containsKey("MeetingNo"))
                MeetingNo = jsonObj.getLongValue("MeetingNo");
            if (jsonObj.containsKey("MeetingId"))
                MeetingId = jsonObj.getString("MeetingId");

            if (jsonObj.containsKey("Action"))
                Action = jsonObj.getIntValue("Action");
            if (jsonObj.containsKey("Topic"))
                Topic = jsonObj.getString("Topic");
            if (jsonObj.containsKey("Id"))
                Id = jsonObj.getString("Id");
            if (jsonObj.containsKey("StartTime"))
                StartTime = jsonObj.getString("StartTime");
            if (jsonObj.containsKey("MeetingType"))
                MeetingType = jsonObj.getIntValue("MeetingType");
            if (jsonObj.containsKey("SendTime"))
                SendTime = jsonObj.getString("SendTime");
            if (jsonObj.containsKey("UserName"))
                UserName = jsonObj.getString("UserName");
            if (jsonObj.containsKey("HeadPath"))
                HeadPath = jsonObj.getString("HeadPath");
            InviteMeeting inviteMeeting = new InviteMeeting();
            inviteMeeting.setAction(Action);
            inviteMeeting.setIds(Id);
            inviteMeeting.setMeetingId(MeetingId);
            inviteMeeting.setMeetingNo(MeetingNo);
            inviteMeeting.setMeetingType(MeetingType);
            inviteMeeting.setStartTime(StartTime);
            inviteMeeting.setTopic(Topic);
            inviteMeeting.setSendTime(SendTime);
            inviteMeeting.setUserName(UserName);
            inviteMeeting.setHeadPath(HeadPath);
            return inviteMeeting;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the SIP device push with org.json. MeetingNo and SendTime come from the top level and
     * are copied into every device entry; for example, two entries in Devices give two
     * SipDeviceInfo objects with the same meeting number. A missing Devices key gives an empty
     * list, and any exception returns null.
     */
    private List<SipDeviceInfo> parseSipInfo(String json) {
        log.W("Huanxin：parseSipInfo():");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            if (jsonObj == null) {
                return null;
            }
            List<SipDeviceInfo> list = new ArrayList<SipDeviceInfo>();
            long meetingNo = 0;
            String sendTime = "";
            if (jsonObj.has("MeetingNo")) {
                meetingNo = jsonObj.getLong("MeetingNo");
            }
            if (jsonObj.has("SendTime")) {
                sendTime = jsonObj.getString("SendTime");
            }
            if (jsonObj.has("Devices")) {
                JSONArray device = jsonObj.getJSONArray("Devices");
                if (device != null) {
                    for (int i = 0; i < device.length(); i++) {
                        JSONObject deviceObj = device.getJSONObject(i);
                        if (deviceObj != null) {
                            int deviceType = 0;
                            String ip = "";
                            if (deviceObj.has("DeviceType")) {
                                deviceType = deviceObj.getInt("DeviceType");
                            }
                            if (deviceObj.has("IP")) {
                                ip = deviceObj.getString("IP");
                            }
                            SipDeviceInfo info = new SipDeviceInfo();
                            info.setMeetingNo(meetingNo);
                            info.setSendTime(sendTime);
                            info.setDeviceType(deviceType);
                            info.setIp(ip);
                            list.add(info);
                        }
                    }
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Broadcasts a meeting-control request to MyMeetingActivity.MEETINGCONTROLFILTER, limited by
     * BROADCAST_PERMISSION. Every call here passes userid 1 and a methodtype of 16 to 19.
     */
    private void sendBroadCastReceiver(int methodtype, long userid, InviteMeeting meeting) {
        Intent intent = new Intent();
        intent.setAction(MyMeetingActivity.MEETINGCONTROLFILTER);
        intent.putExtra("methodtype", methodtype);
        intent.putExtra("userid", userid);
        intent.putExtra("meetingid", meeting.getMeetingId());
        mActivity.sendBroadcast(intent, MyApplication.BROADCAST_PERMISSION);
    }

    /**
     * Starts the EMClient logout with callbacks that ignore the outcome and does not wait for it.
     * It then logs out of the Zoom SDK and stops AppServer, in that order.
     */
    private void doLogout() {
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        ZoomSDK zmSDK = ZoomSDK.getInstance();
        zmSDK.logoutZoom();
        stopAppServer();
    }

    /**
     * Clears only the in-memory password. Because onLoginResult skips saving an empty password,
     * the next successful login leaves the saved one unchanged.
     */
    public void clearAcountPwd() {
        mAccountPwd = "";
    }

    /**
     * Mirror of startAppServer: an explicit intent for apps targeting Android 5.0 or later, the
     * bare action otherwise.
     */
    private void stopAppServer() {
        if (mActivity.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Intent mIntent = new Intent();
            mIntent.setAction("org.suirui.zmyd.server.AppServer");
            Intent eintent = new Intent(AppUtil.getExplicitIntent(mActivity, mIntent));
            mActivity.stopService(eintent);
        } else {
            Intent intent = new Intent();
            intent.setAction("org.suirui.zmyd.server.AppServer");
            mActivity.stopService(intent);
        }
    }
}
