/*
 * Hosts the home H5 page in a BridgeWebView and links it to native features through named bridge
 * handlers. The page asks for tokens, account type, contacts sync, settings and meeting start or
 * join, and native code pushes status, contacts and schedule updates back with callHandler.
 * Meeting requests flow from joinHandler, sometimes through a trial-count check, into
 * startJoinMeet, which fills the shared MyApplication.sinviteMeeting record and drives the ZoomSDK
 * MeetingService. Meeting events return through onMeetingEvent, which reports status to the server
 * over XHttp and to the page through statusHandler. Listeners and receivers added in onCreate are
 * removed in onDestroy, and one XPost object is reused by every server request.
 */
package com.cmcc.android.ysx.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.anqiansong.callback.Callback;
import com.android.anqiansong.request.XPost;
import com.android.anqiansong.response.ErrorInfo;
import com.android.anqiansong.xhttp.XHttp;
import com.android.jsbridge.BridgeHandler;
import com.android.jsbridge.BridgeWebView;
import com.android.jsbridge.BridgeWebViewClient;
import com.android.jsbridge.CallBackFunction;
import com.android.jsbridge.DefaultHandler;
import com.cmcc.android.ysx.BuildConfig;
import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.contant.Constants;
import com.cmcc.android.ysx.contant.JsContants;
import com.cmcc.android.ysx.db.DBOpenHelper;
import com.cmcc.android.ysx.entry.InviteMeeting;
import com.cmcc.android.ysx.http.HttpCallBack;
import com.cmcc.android.ysx.http.HttpUrl;
import com.cmcc.android.ysx.http.ICountCallBackListener;
import com.cmcc.android.ysx.http.OkhttpManage;
import com.cmcc.android.ysx.server.AppServer;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.ConfirmDialog;
import com.cmcc.android.ysx.util.JsDataHelper;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.PreferenceUtil;
import com.cmcc.android.ysx.util.StringUtil;
import com.cmcc.android.ysx.util.WaitingDialog;
import com.cmcc.android.ysx.util.logutil.XcFileLog;
import com.cmcc.android.ysx.util.permission.DefaultPermissHelper;
import com.cmcc.android.ysx.util.permission.OnPermissionListener;
import com.cmcc.android.ysx.util.sys.SysInfoUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.InstantMeetingOptions;
import us.zoom.sdk.InviteRoomSystemHelper;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.ZoomSDK;

/**
 *
 * 首页
 *
 */
public class JsActivity extends BaseActivity implements MeetingServiceListener, InComingCallAnsweredCallBack.IInComingCallAnsweredListener {

    private final Logs log = new Logs(this.getClass().getName());

    /**
     * Values carried in the int extra "action" of a JSActivityReceiverFilter broadcast.
     * JSActivityReceiverReceiver switches on them and ignores any other value, including the
     * default -1 when the extra is missing.
     */
    public static final int ACTION_SYNCONTRACTS = 1;
    public static final int ACTION_UPDATESCHEDULE = 2;

    /**
     * Action that JSActivityReceiverReceiver is registered for in onCreate. Registration also
     * passes MyApplication.BROADCAST_PERMISSION, so only senders holding that permission reach it.
     */
    public static final String JSActivityReceiverFilter = "JSActivityReceiverFilter";


    /**
     * One request object shared by notifyServicemeetingStatusChange, postinviteAnswer,
     * createInstantMeeting and notifyQuit. It is created on first use, and each caller sets
     * requestUrl and params just before XHttp.request, so it always holds the values of the most
     * recent request.
     */
    private XPost xPost;
    private JSONObject tokenAndEnterprisedIdJson;

    /**
     * Parameter maps kept across calls, one per request type: create instant meeting, invite
     * answer and status change. Each is created lazily, and every call overwrites the same keys,
     * so a previous call's values are replaced rather than added to.
     */
    private HashMap<String, Object> params;
    private HashMap<String,Object>paramsInvite;
    private HashMap<String,Object>paramsNotify;

    /**
     * Rebuilt on each sendMeetingBroadcast call and holds the last meeting-id broadcast.
     */
    private Intent numIntent;

    /**
     * Created lazily by showWaitingDialog and set to null by dismissWaitingDialog. A dismissed
     * dialog is never reused; the next show builds a new one.
     */
    private WaitingDialog mWatDialog;

    /**
     * Non-null only while the network error dialog exists. Every close path sets it back to null,
     * so the next load error builds a fresh dialog.
     */
    ConfirmDialog mConfirmDialog;

    InviteRoomSystemHelper mZmInviteRoomSystemHelper;

    private boolean mbPendingStartMeeting = false;

    /**
     * Meeting details taken from an H5 create request (meetingTP 1) in startJoinMeet.
     * createInstantMeeting reads them once the meeting is running, clears participants after a
     * successful send, and skips the request when participants is empty.
     */
    private String topic= "";
    private String participants = "";
    private boolean openVideoHost = false;

    /**
     * Rebuilt on every statusHandler call.
     */
    private JSONObject jsonStatusHandler;

    /**
     * Message codes for mHandler. Their values 1 and 2 match the literal cases in handleMessage,
     * so changing one means changing the other.
     */
    private int MSG_WHAT_SHOW_COUNT_LIMIT = 1;
    private int MSG_WHAT_JOINORSTART = 2;

    /**
     * Built during field initialization on the thread that creates the activity, which is the main
     * thread. Messages sent from the trial-count callback therefore run startJoinMeet and the
     * limit dialog on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Count limit reached. The dialog is shown only while the activity is not
                // finishing, because showing a dialog on a finishing activity can fail.
                case 1:
                    if (!JsActivity.this.isFinishing()) {
                        showDialog("", false);
                    }
                    break;

                // Trial user still under the limit. msg.obj carries the raw H5 request JSON string
                // from joinHandler.
                case 2:
                    startJoinMeet((String)msg.obj);
                    break;
            }
        }
    };


    private BridgeWebView mWebView;

    /**
     * Set from the optional isVideoOff key of a meeting request. It is not reset between requests,
     * so a request without the key keeps the previous value.
     */
    private boolean isVideoOff = false;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at zero, so
     * the first press on the root page always shows the hint.
     */
    private long exitTime = 0;

    private LinearLayout ll_anchor;


    /**
     * Registered in onCreate for the "exit" action with the app broadcast permission. On receipt
     * it makes the ZoomSDK MeetingService leave the current meeting, passing false.
     */
    BroadcastReceiver leaveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("exit".equals(action)) {
                    ZoomSDK zoomSDK = ZoomSDK.getInstance();
                    MeetingService meetingService = zoomSDK.getMeetingService();
                    meetingService.leaveCurrentMeeting(false);
                }
            }
        }
    };

    /**
     * Forwards app broadcasts to the page. ACTION_SYNCONTRACTS re-reads the departments from the
     * local database, closes the large data dialog if it is showing, and sends the JSON text to
     * refreshContacts. ACTION_UPDATESCHEDULE passes the "meeting" string extra unchanged to
     * updateSchedule.
     */
    private BroadcastReceiver JSActivityReceiverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action =  intent.getIntExtra("action", -1);
            switch (action) {
                case JsActivity.ACTION_SYNCONTRACTS:
                    JSONObject json = DBOpenHelper.getInstance(JsActivity.this).onQueryDeparts(false, null, null, null);
                    AlertDialog dialog = JsDataHelper.getInstance().getDialogDataBig();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    mWebView.callHandler("refreshContacts", json.toString(), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {}
                    });
                    break;
                case JsActivity.ACTION_UPDATESCHEDULE:
                    String meeting = intent.getStringExtra("meeting");
                    mWebView.callHandler("updateSchedule", meeting, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {}
                    });
                    break;
            }

        }
    };

    /**
     * Shows the network error dialog that onReceivedError opens after loading the bundled default
     * page. The first button returns to LoginActivity and finishes this activity; the second
     * reloads the home page. The back key only closes the dialog. Any exception while building the
     * dialog is printed, and the dialog may then stay unshown.
     */
    private void showConfirmDialog() {
        try {
            if (mConfirmDialog == null) {
                mConfirmDialog = new ConfirmDialog(this);
            }
            mConfirmDialog.setCanceledOnTouchOutside(false);
            // Returning true for BACK consumes the key, so the dialog's default cancel handling
            // does not also run. Other keys return false and keep their normal handling.
            mConfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean bKey = false;
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                            mConfirmDialog.dismiss();
                            mConfirmDialog = null;
                        }
                        bKey = true;
                    }
                    return bKey;
                }
            });
            mConfirmDialog.show();
            Button btn_sure = (Button) mConfirmDialog.findViewById(R.id.button1);
            Button btn_cancel = (Button) mConfirmDialog.findViewById(R.id.button2);
            TextView title = (TextView) mConfirmDialog.findViewById(R.id.alertTitle);
            btn_sure.setText(getString(R.string.back_to_login));
            btn_cancel.setText(getString(R.string.reload));
            title.setText(getResources().getString(R.string.network_block_title));
            TextView alertdialogmsg = (TextView) mConfirmDialog.findViewById(R.id.content);
            alertdialogmsg.setText("网络异常，请刷新或重新登陆");
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                        mConfirmDialog.dismiss();
                        mConfirmDialog = null;
                        Intent inetent = new Intent(JsActivity.this, LoginActivity.class);
                        startActivity(inetent);
                        finish();
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                        mConfirmDialog.dismiss();
                        mConfirmDialog = null;
                        // Reload builds the same URL as onCreate: the home URL plus a lang query
                        // parameter, so the page gets the current system language again.
                        mWebView.loadUrl(JsContants.homeUrl + "?lang="+ SysInfoUtil.getLanguage(JsActivity.this));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the WebView and loads the home page, then attaches the error and progress clients.
     * It then adds the meeting listeners, every bridge handler and the two broadcast receivers.
     * Handlers are stored by name and called by the page later, so their order among themselves
     * does not matter. Each listener and receiver added here has a matching removal in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.E("www onCreate()");
        setContentView(R.layout.js_activity);
        ll_anchor = (LinearLayout) findViewById(R.id.ll_anchor);
        mWebView = (BridgeWebView) findViewById(R.id.webView);
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);//开启 DOM storage API 功能
        // 8 * 1024 * 1024 bytes gives 8 MB of application cache, stored under the app cache
        // directory set just below.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);//缓存最多可以有8M
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Remote debugging of the page follows the build flag, so debug and release builds can
        // differ here.
        mWebView.setWebContentsDebuggingEnabled(BuildConfig.WEBCONTENTSDEBUGGINGENABLED);
        String lang = SysInfoUtil.getLanguage(this);
        Log.e("lang语言种类语言种类", lang);
        // The page URL is homeUrl followed by ?lang= and the language from SysInfoUtil. For a
        // language value L, the URL is homeUrl?lang=L.
        mWebView.loadUrl(JsContants.homeUrl+"?lang="+lang);
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mWebView.loadUrl("file:///android_asset/default.htm");
                showConfirmDialog();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the waiting dialog for every progress value below 100 and hides it at 100.
                // showWaitingDialog does nothing while the dialog is already showing, so repeated
                // progress events do not stack dialogs.
                if (newProgress != 100) {
                    showWaitingDialog();
                } else {
                    dismissWaitingDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Only logs when the SDK is not initialized; setup continues either way.
        ZoomSDK sdk = ZoomSDK.getInstance();
        if (!sdk.isInitialized()) {
            log.D("oncreate()sdk.isInitialized() is false !!!");
        }

        // Makes this activity a MeetingServiceListener, so onMeetingEvent receives meeting state
        // changes. The matching removeListener call is in onDestroy.
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if(meetingService != null) {
            meetingService.addListener(this);
        }
        // Answered-invitation callbacks arrive in onAnswered. The listener is removed again in
        // onDestroy.
        InComingCallAnsweredCallBack.getInstance().addInComingCallAnsweredListener(this);

        startOrJoinMeeting();
        // ticketHandler pushes the login values from the launch intent to the page.
        // registerTicketHandler answers the page's own later requests using the current user.
        ticketHandler();
        registerTicketHandler();
        logoutHandler();
        setMeetingHandler();
        registTokenAndEnterprisedId();
        registAccountRenewHandler();
        registerModifyPassword();
        registIsVip();

        JsDataHelper.getInstance().getDeparts(this, mWebView); //获取部门列表
        JsDataHelper.getInstance().fuzzySearchContacts(this, mWebView);//模糊查找联系人
        JsDataHelper.getInstance().getEnterprise(this, mWebView);
        errorHandler();

        webViewGoBack();
        registerSyn();//触发同步通讯录

        // Both receivers require MyApplication.BROADCAST_PERMISSION from the sender, and both are
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(JSActivityReceiverFilter);
        registerReceiver(JSActivityReceiverReceiver, filter, MyApplication.BROADCAST_PERMISSION, null);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("exit");
        registerReceiver(leaveBroadCast,filter1,MyApplication.BROADCAST_PERMISSION,null);


    }

    /**
     * Checks the camera permission on every resume through DefaultPermissHelper; the result is
     * only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        log.E("www onResume()");

        DefaultPermissHelper defaultPermissHelper = new DefaultPermissHelper();
        defaultPermissHelper.checkPermission(JsActivity.this, new OnPermissionListener() {
            @Override
            public void OnPermissonResult(boolean result) {
                Log.e("persi", result + "");

            }
        }, Manifest.permission.CAMERA);


    }


    /**
     * A non-empty fromeMeetingactivity extra is shown in an alert with one OK button that closes
     * it. A null or empty extra shows nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String s = intent.getStringExtra("fromeMeetingactivity");
        if(s != null && !s.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(JsActivity.this);
            builder.setMessage(s);
            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Pause and stop both dismiss the waiting dialog, so it does not stay over other screens.
     * Later load progress builds a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        log.E("www onPause()");
        dismissWaitingDialog();

    }

    @Override
    protected void onStop() {
        super.onStop();
        log.E("www onStop()");
        dismissWaitingDialog();
    }

    /**
     * Undoes the registrations from onCreate: the meeting listener, the incoming-call listener and
     * both receivers. unregisterReceiver throws for a receiver that was never registered, so this
     * relies on onCreate having run to the end.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ondestroy","www onDestroy()");

        ZoomSDK sdk = ZoomSDK.getInstance();
        if (!sdk.isInitialized()) {
            log.D("oncreate()sdk.isInitialized() is false !!!");
        }

        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if(meetingService != null) {
            meetingService.removeListener(this);
        }

        InComingCallAnsweredCallBack.getInstance().removeInComingCallAnsweredListener(this);

        if (JSActivityReceiverReceiver != null ) {
            unregisterReceiver(JSActivityReceiverReceiver);
        }

        //注销广播
        unregisterReceiver(leaveBroadCast);
    }

    /**
     * Consumes BACK at the activity level, so the back key never closes the activity here. Back
     * handling happens in the WebView key listener set by webViewGoBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes all WebView cookies. CookieSyncManager.createInstance runs first because older
     * WebView versions need it before CookieManager is used.
     */
    public void clearWebViewCache(){
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }


    /**
     * Back presses first go back in the page history. On the first page, two presses within 2000
     * ms quit. Example: a press at t=0 shows the hint and stores exitTime; a second press at
     * t=1500 gives 1500, not over 2000, so notifyQuit runs; a second press at t=2500 instead shows
     * the hint again and resets exitTime. Only ACTION_DOWN of BACK is consumed.
     */
    private void webViewGoBack() {
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        }else {
                            if (System.currentTimeMillis() - exitTime > 2000) {
                                Snackbar.make(ll_anchor, getResources().getString(R.string.doubleclick_quite), Snackbar.LENGTH_SHORT).setDuration(0x000000).show();
                                exitTime = System.currentTimeMillis();
                            } else {

                                notifyQuit();
                            }
                        }
                        return true;
                    }
                }
                return false;

            }
        });

    }

    /**
     * Creates the dialog if needed and posts the show through mHandler when it is not yet showing.
     * The posted task checks for null because dismissWaitingDialog may clear the field before the
     * task runs, and then nothing is shown.
     */
    private void showWaitingDialog() {
        if (mWatDialog == null) {
            mWatDialog = new WaitingDialog(this);
        }
        if (!mWatDialog.isShowing()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWatDialog != null) {
                        mWatDialog.show();
                    }
                }
            });
        }
    }


    /**
     * Dismisses and drops the dialog. A second call finds the field null and does nothing.
     */
    private void dismissWaitingDialog() {
        if (mWatDialog != null) {
            mWatDialog.dismiss();
            mWatDialog = null;
        }
    }


    /**
     * Answers the page's tokenHandler request with ticketKey, userIDKey and tokenKey from the
     * logged-in user. While the activity is finishing or no user is stored, it returns without
     * calling function, so the page gets no reply.
     */
    private void registerTicketHandler() {
        mWebView.registerHandler("tokenHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (JsActivity.this.isFinishing() || AppUtil.getInstance().getUser() == null) {
                    return;
                }
                String ticket = AppUtil.getInstance().getUser().getApiTicket();
                String userId = AppUtil.getInstance().getUser().getUserId();
                String token = AppUtil.getInstance().getUser().getToken();
                JSONObject json = new JSONObject();
                try {
                    json.put("ticketKey", ticket);
                    json.put("userIDKey", userId);
                    json.put("tokenKey", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(json.toString());
            }
        });
    }


    /**
     * Pushes the same three keys to the page, taken from the PARAM_TOKEN, PARAM_USER_ID and
     * PARAM_USER_TOKEN extras of the launch intent. A missing extra gives null, and JSONObject.put
     * with a null value removes the key, so that key is absent from the sent JSON.
     */
    private void ticketHandler() {
        Intent intent = getIntent();
        String ticket = "";
        String userId = "";
        String token = "";
        if (intent != null) {
            ticket = intent.getStringExtra("PARAM_TOKEN");
            userId = intent.getStringExtra("PARAM_USER_ID");
            token = intent.getStringExtra("PARAM_USER_TOKEN");
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ticketKey", ticket);
            json.put("userIDKey", userId);
            json.put("tokenKey", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebView.callHandler("tokenHandler", json.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) { //当js回调时，通知java端
            }
        });
    }

    /**
     * On the page's logout request, a meeting status other than 0 (idle) first makes the UI thread
     * send the meeting screen a control broadcast with methodtype 20 and userid 0. Logout then
     * proceeds the same way in both branches.
     */
    private void logoutHandler() {
        mWebView.registerHandler("logoutHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ZoomSDK zmSDK = ZoomSDK.getInstance();
                MeetingService meetingService = zmSDK.getMeetingService();

                if(meetingService.getMeetingStatus() != 0) {
                    JsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendBroadCastReceiver(20,0);
                        }
                    });
                    doLogout();
                } else {
                    doLogout();
                }

            }
        });
    }


    /**
     * Clears the saved password and logs out of EMClient asynchronously; that result is only
     * logged. It then logs out of ZoomSDK, stops AppServer and opens LoginActivity. SINGLE_TOP
     * with CLEAR_TOP reuses a LoginActivity already in the task and removes activities above it,
     * and finish closes this one.
     */
    private void doLogout() {
        AppUtil.getInstance().saveLoginAccountPwd("");
        EMClient.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.e("EMClientlogout", "EMClientlogout-success");
            }

            @Override
            public void onError(int code, String error) {
                XcFileLog.getInstace().e(Constants.BRAND_VERSION + "EMClientlogout", "EMClientlogout-onErrorcode:" + code + "| error:" + error);
                Log.e("EMClientlogout", "EMClientlogout-onErrorcode:" + code + "| error:" + error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        ZoomSDK zmSDK = ZoomSDK.getInstance();
        zmSDK.logoutZoom();//视讯logout
        stopAppServer();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Apps targeting Lollipop or later must use an explicit intent for a service. The action is
     * therefore resolved to a component by AppUtil.getExplicitIntent first, while older targets
     * stop the service by action alone.
     */
    private void stopAppServer() {
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Intent mIntent = new Intent();
            mIntent.setAction("org.suirui.zmyd.server.AppServer");
            Intent eintent = new Intent(AppUtil.getExplicitIntent(this, mIntent));
            stopService(eintent);
        } else {
            Intent intent = new Intent();
            intent.setAction("org.suirui.zmyd.server.AppServer");
            stopService(intent);
        }

    }

    /**
     * Opens SetMeetingActivity on the page's settingHandler request. data is ignored and function
     * is never called.
     */
    private void setMeetingHandler() {
        mWebView.registerHandler("settingHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(JsActivity.this, SetMeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                JsActivity.this.startActivity(intent);
            }
        });
    }

    // 通知 h5 当前会议状态
    private void statusHandler(int meetingStatus, String meetingNumber, String meetingID) {
        // Sends the page a JSON object with typeKey meetingStatus, statusKey, meetingIDKey and
        // meetingNoKey. statusKey is meetingOff for values 0 and 3 and meetingOn for all others.
        // onMeetingEvent passes its raw event code, so event 2 reports meetingOn and event 3
        // reports meetingOff.
        log.D("www statusHandler():meetingStatus:" + meetingStatus + "   meetingID:" + meetingID);
        jsonStatusHandler = new JSONObject();
        try {
            jsonStatusHandler.put("typeKey", "meetingStatus");
            String status;
            if (meetingStatus == 0 || meetingStatus == 3) {//会议结束或断开连接
                status = "meetingOff";
            } else {
                status = "meetingOn";
            }
            jsonStatusHandler.put("statusKey", status);
            jsonStatusHandler.put("meetingIDKey", meetingID);
            jsonStatusHandler.put("meetingNoKey", meetingNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebView.callHandler("statusHandler", jsonStatusHandler.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {}
        });
    }


    /**
     * Registers errorHandler, so page calls with that name find a handler. The handler neither
     * reads data nor replies.
     */
    private void errorHandler() {
        mWebView.registerHandler("errorHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });
    }


    /**
     * Starts an instant meeting, or only writes to the file log when the service is null. The
     * details the server needs travel through the topic, participants and openVideoHost fields,
     * which createInstantMeeting reads once onMeetingEvent reports the meeting running.
     */
    public void startInstantMeeting(MeetingService meetingService, String topic, String participant, boolean openvideohost) {

        if (meetingService == null) {
            XcFileLog.getInstace().e("startInstantMeeting()", "startInstantMeeting() meetingService is null ");
        } else {
            InstantMeetingOptions opts = new InstantMeetingOptions();
            opts.no_driving_mode = true;
            // no_video follows the stored do-not-open-camera setting, and no_disconnect_audio
            // takes the auto-connect VoIP setting as it is.
            opts.no_video = AppUtil.getInstance().geMeetNotOpenCamera();
            opts.no_disconnect_audio = AppUtil.getInstance().getMeetAutoConnectVoIP();
            meetingService.startInstantMeeting(JsActivity.this, opts);
        }
    }


    /**
     * Registers joinHandler. Non-trial users go straight to startJoinMeet. For trial users the
     * non-VIP count is fetched first: below MyApplication.limitCount the request is posted to
     * mHandler as MSG_WHAT_JOINORSTART, and otherwise MSG_WHAT_SHOW_COUNT_LIMIT shows the limit
     * dialog, so a count equal to limitCount is refused. A failed count query does nothing.
     */
    private synchronized void startOrJoinMeeting() {
        mWebView.registerHandler("joinHandler", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                        if(!AppUtil.getInstance().getUser().isTrial()) {
                                startJoinMeet(data);
                            } else {
                            OkhttpManage.getInstance().queryNotVipCount(new ICountCallBackListener() {
                                @Override
                                public void countCallBackSuccess(int noVipCount) {
                                    if(noVipCount < MyApplication.limitCount) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = MSG_WHAT_JOINORSTART;
                                        msg.obj = data;
                                        mHandler.sendMessage(msg);
                                    } else {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = MSG_WHAT_SHOW_COUNT_LIMIT;
                                        mHandler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void countCallBackFail(int errorCode, String msg) {

                                }
                            });
                            }
                }
            });


    }

    //处理 h5 发起或加入会议的请求
    private void startJoinMeet(String data) {
        // Parses an H5 meeting request, then starts, returns to or joins a meeting. It first
        // resets MyApplication.sinviteMeeting to a new InviteMeeting and ISYANTAOHUI to false, so
        // nothing from the last request carries over. The waiting dialog is shown before parsing.
        // Any exception, such as a non-numeric meetingNoKey in Long.parseLong or a missing
        // required key, hides the dialog and shows the join-failed toast. Empty or null data skips
        // all parsing.
        Log.e("接收h5startorjoinmeeting", data.toString());
        PreferenceUtil.saveBooleanValue("ISYANTAOHUI", false);
        MyApplication.sinviteMeeting = null;
        MyApplication.sinviteMeeting = new InviteMeeting();
        try {
            showWaitingDialog();
            if (!StringUtil.isEmptyOrNull(data)) {
                JSONObject jsonObject = new JSONObject(data);
                long meetingNO = 0;
                int meetingTP = 0;
                // meetingNoKey arrives as a string and is parsed to a long, so "123456789" becomes
                // 123456789. When the key is absent, meetingNO stays 0.
                if (jsonObject.has("meetingNoKey")) {
                    meetingNO = Long.parseLong(jsonObject.getString("meetingNoKey"));
                    MyApplication.sinviteMeeting.setMeetingNo(meetingNO);
                }

                if (jsonObject.has("meetingTPKey")) {
                    meetingTP = jsonObject.getInt("meetingTPKey");
                }
                if (jsonObject.has("isVideoOff")) {
                    isVideoOff = jsonObject.getBoolean("isVideoOff");
                }
                // isWebinarKey 1 sets ISYANTAOHUI true; any other value, or no key, sets it false.
                // joinMeeting reads this flag later.
                if (jsonObject.has("isWebinarKey")) {
                    int iswebnarkey = jsonObject.getInt("isWebinarKey");
                    if (iswebnarkey == 1) {
                        PreferenceUtil.saveBooleanValue("ISYANTAOHUI", true);
                    } else {
                        PreferenceUtil.saveBooleanValue("ISYANTAOHUI", false);
                    }
                } else {
                    PreferenceUtil.saveBooleanValue("ISYANTAOHUI", false);
                }

                // meetingDeviceKey 1 or 2 requires meetingIDKey and meetingNoKey; both are copied
                // into sinviteMeeting and an invite answer with action 1 is posted at once. Value
                // 2 also sets ISYANTAOHUI true, overriding the webinar result above. For a join,
                // the value is also stored as the meeting type.
                if (jsonObject.has("meetingDeviceKey")) {
                    int meetingdevice = jsonObject.getInt("meetingDeviceKey");
                    if (meetingdevice == 1 || meetingdevice == 2) {
                        MyApplication.sinviteMeeting.setMeetingId(jsonObject.getString("meetingIDKey"));
                        long meetingno = Long.parseLong(jsonObject.getString("meetingNoKey"));
                        MyApplication.sinviteMeeting.setMeetingNo(meetingno);
                        postinviteAnswer(1);
                    }
                    if (meetingdevice == 2) {
                        PreferenceUtil.saveBooleanValue("ISYANTAOHUI", true);
                    }
                }
                // When the SDK reports not initialized, this only logs and fetches the same
                // singleton again. The request continues with whatever service that singleton
                // returns.
                ZoomSDK sdk = ZoomSDK.getInstance();
                if (!sdk.isInitialized()) {
                    log.E("www startOrJoinMeeting()sdk.isInitialized() is false !!!");

                    sdk = ZoomSDK.getInstance();
                }

                MeetingService meetingService = sdk.getMeetingService();
                if (meetingService != null) {
                    // meetingTP 1 creates a meeting, and action 100 tells onMeetingEvent to call
                    // createInstantMeeting later. Status 0 (idle) or 1 starts an instant meeting.
                    // Status 2, already in a meeting, records that meeting's number and ID and
                    // returns to it instead of starting another. Other statuses do nothing.
                    if (meetingTP == 1) {//新建会议
                        // 获取当前状态
                        int status = meetingService.getMeetingStatus();
                        MyApplication.sinviteMeeting.setAction(100);
                        if (jsonObject.has("topic")) {
                            topic = jsonObject.getString("topic");
                        }
                        else {
                            topic = "";
                        }
                        if (jsonObject.has("participants")) {
                            participants = jsonObject.getString("participants");
                        } else {
                            participants = "";
                        }
                        // openVideoHost keeps its previous value when the key is missing, while
                        // topic and participants reset to empty.
                        if (jsonObject.has("openVideoHost")) {
                            openVideoHost = jsonObject.getBoolean("openVideoHost");
                        }
                        MyApplication.sinviteMeeting.setMeetingType(0);
                        switch (status) {
                            case 0://zoom是闲置状态
                            case 1:
                                startInstantMeeting(meetingService,topic,participants,openVideoHost);

                                break;
                            case 2://zoom状态是在会议中
                                MyApplication.sinviteMeeting.setMeetingNo(meetingService.getCurrentRtcMeetingNumber());
                                MyApplication.sinviteMeeting.setMeetingId(meetingService.getCurrentRtcMeetingID());
                                meetingService.returnToMeeting(this);
                                dismissWaitingDialog();
                                break;
                            default:
                                break;
                        }
                    } else if (meetingTP == 0) {//加入会议
                        MyApplication.sinviteMeeting.setAction(0);
                        if (jsonObject.has("meetingDeviceKey")) {
                            MyApplication.sinviteMeeting.setMeetingType(jsonObject.getInt("meetingDeviceKey"));
                        } else {
                            MyApplication.sinviteMeeting.setMeetingType(0);
                        }
                        if (jsonObject.has("meetingIDKey")) {
                            MyApplication.sinviteMeeting.setMeetingId(jsonObject.getString("meetingIDKey"));
                        }
                        MyApplication.sinviteMeeting.setMeetingNo(Long.parseLong(jsonObject.getString("meetingNoKey")));

                        long currentMeetingNo = meetingService.getCurrentRtcMeetingNumber();
                        if (currentMeetingNo == meetingNO) {//判断是否是当前会议
                            MyApplication.sinviteMeeting.setMeetingId(meetingService.getCurrentRtcMeetingID());
                            meetingService.returnToMeeting(this);
                        } else {
                            joinMeeting(meetingService, meetingNO);
                        }

                    }
                } else {
                    log.D("startOrJoinMeeting():meetingService is null!!!");
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            dismissWaitingDialog();
            Toast.makeText(this, R.string.m_join_meeting_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens ModifyPasswordActivity on resetHandler; no reply is sent.
     */
    private void registerModifyPassword() {
        mWebView.registerHandler("resetHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent i = new Intent(JsActivity.this, ModifyPasswordActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Joins meeting meetNum, passed as a string, with the user's own name and an empty password.
     * Camera and mic options come from AppUtil's stored settings, and no_disconnect_audio is the
     * negation of the auto-connect VoIP setting. When ISYANTAOHUI is true, invitations are also
     * turned off. Returns the SDK's result code.
     */
    private int joinMeeting(MeetingService meetingService, long meetNum) {
        String userName = AppUtil.getInstance().getMyName();
        JoinMeetingOptions opts = new JoinMeetingOptions();
        opts.no_video = AppUtil.getInstance().geMeetNotOpenCamera();
        opts.no_audio = AppUtil.getInstance().getMeetAutoMuteMic();
        opts.no_driving_mode = true;
        opts.no_disconnect_audio = !AppUtil.getInstance().getMeetAutoConnectVoIP();
        if (PreferenceUtil.readBooleanValue("ISYANTAOHUI", false)) {
            opts.no_invite = true;
            opts.no_driving_mode = true;
        }
        return meetingService.joinMeeting(this, String.valueOf(meetNum), userName, "", opts);
    }

    /**
     * Receives every meeting state change from MeetingService and keeps sinviteMeeting current. It
     * reports status to the server and the page, and closes ParticipantActivity when a meeting
     * ends or disconnects. Events map to server status codes: 2 (in meeting) gives 3, 0 (ended)
     * gives 7, and 3 (disconnected) gives 6. Server work runs only when errorCode is 0, but the
     * page hears of every event.
     */
    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        Log.e("meetingevent", "www onMeetingEvent():meetingEvent:" + meetingEvent + "  errorCode:" + errorCode + " internalErrorCode:" + internalErrorCode);
        ZoomSDK zmSDK = ZoomSDK.getInstance();
        MeetingService meetingService = zmSDK.getMeetingService();
        // For non-device meetings, events other than 0 and 3 refresh the number and ID from the
        // SDK. On ended or disconnected events the stored values are kept, so the report names the
        // meeting that just ended. Device meetings (type 1) keep the values from the request.
        if (MyApplication.sinviteMeeting.getMeetingType() != 1) {//设备会议（类型1）不更新会议号
            if (meetingEvent != 3 && meetingEvent != 0) {
                MyApplication.sinviteMeeting.setMeetingNo(meetingService.getCurrentRtcMeetingNumber());
                MyApplication.sinviteMeeting.setMeetingId(meetingService.getCurrentRtcMeetingID());
            }
        }
        if (errorCode == 0) {
            int status;
            switch (meetingEvent) {
                case 2://在会议中
                    status = 3;
                    // A created meeting (action 100) records the SDK's number and ID and sends
                    // them to the server with topic and participants. A joined H.323 device
                    // meeting (action 0, type 1) posts the invite answer again.
                    if (MyApplication.sinviteMeeting.getAction() == 100) {
                        MyApplication.sinviteMeeting.setMeetingNo(meetingService.getCurrentRtcMeetingNumber());
                        MyApplication.sinviteMeeting.setMeetingId(meetingService.getCurrentRtcMeetingID());
                        createInstantMeeting(MyApplication.sinviteMeeting.getMeetingId(), MyApplication.sinviteMeeting.getMeetingNo());
                    } else if (MyApplication.sinviteMeeting.getAction() == 0) {
                        if (MyApplication.sinviteMeeting.getMeetingType() == 1) {//h323设备
                            postinviteAnswer(1);
                        }
                    }

                    notifyServicemeetingStatusChange(status, MyApplication.sinviteMeeting.getMeetingId(), MyApplication.sinviteMeeting.getMeetingNo());
                    // After the status report, the meeting ID is broadcast to the meeting screen.
                    sendMeetingBroadcast();
                    break;
                case 0://会议已结束
                    status = 7;
                    notifyServicemeetingStatusChange(status, MyApplication.sinviteMeeting.getMeetingId(), MyApplication.sinviteMeeting.getMeetingNo());
                    break;
                case 3://断开连接
                    status = 6;
                    notifyServicemeetingStatusChange(status, MyApplication.sinviteMeeting.getMeetingId(), MyApplication.sinviteMeeting.getMeetingNo());
                    break;
                default:
                    break;
            }
            if (meetingEvent == 3 || meetingEvent == 0) {//当会议结束或者断开释放与会者页面
                if (ParticipantActivity.instance != null) {
                    ParticipantActivity.instance.finish();
                }
            }
        }
        if (mWebView != null) {
            statusHandler(meetingEvent, "" + MyApplication.sinviteMeeting.getMeetingNo(), MyApplication.sinviteMeeting.getMeetingId());
        }

    }

    /**
     * Broadcasts MEETINGNUMFILTER with flag "meetingid" and the current meeting ID. Only receivers
     * holding the app permission get it.
     */
    private void sendMeetingBroadcast() {
        numIntent = new Intent();
        numIntent.setAction(MyMeetingActivity.MEETINGNUMFILTER);
        numIntent.putExtra("flag", "meetingid");
        numIntent.putExtra("id", MyApplication.sinviteMeeting.getMeetingId());
        sendBroadcast(numIntent, MyApplication.BROADCAST_PERMISSION);
    }

    /**
     * Forwards an invitation answer to the page through JsDataHelper. Nothing is sent once
     * mWebView is null, as after destroyWebView.
     */
    @Override
    public void onAnswered(int answerStatus, String meetingID, String meetingNum) {
        if (mWebView != null) {
            JsDataHelper.getInstance().invitedMeetingAnswerHandler(mWebView, answerStatus, meetingID, meetingNum);
        }

    }

    /**
     * status(int): 同意邀请:1；拒绝邀请:2；通话中:3；正在呼叫:4；响铃中:5；通话结束:6；会议结束:7；网络状况差:8；断开重连:9；连接失败:10
     * meetingId(String):会话ID（智能硬件返回值）
     * meetingNo(long):会议号
     */
    private void notifyServicemeetingStatusChange(final int status, String meetingid, long meetingno) {
        // Sends only with a non-empty meeting ID, a non-zero meeting number and a logged-in user,
        // so an event while the number is still 0 sends nothing. Failures are logged, and a failed
        // status-7 report also writes the meeting number to the file log.
        if (!( meetingid.equals("")) && (meetingno != 0) && AppUtil.getInstance().getUser() != null) {
            if(xPost == null) {
                xPost = new XPost();
            }
            if (paramsNotify == null) {
                paramsNotify = new HashMap<String, Object>();
            }

            paramsNotify.put("Status", status);
            paramsNotify.put("Token",AppUtil.getInstance().getUser().getToken());
            paramsNotify.put("MeetingId",meetingid);
            paramsNotify.put("MeetingNo",meetingno);
            xPost.requestUrl = HttpUrl.url_metting_status_change;
            xPost.params = paramsNotify;
            XHttp.request(xPost, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    if(7 == status) {
                    }
                }

                @Override
                public void onFailed(ErrorInfo error) {
                    super.onFailed(error);
                    Log.e("meetingStatus", error.getErrorMessage());
                    if(7 == status) {
                        XcFileLog.getInstace().i(Constants.BRAND_VERSION, "会议号：" + (MyApplication.sinviteMeeting != null ? MyApplication.sinviteMeeting.getMeetingNo() + "回执失败" : "回执失败"));
                    }
                }

            });
        }
    }

    /**
     * Posts the API ticket, meeting ID, meeting number and action to url_invite_answer. Nothing is
     * sent while sinviteMeeting is null. Callers here always pass 1, and success is only logged.
     */
    public void postinviteAnswer(int action) {
        if (MyApplication.sinviteMeeting != null) {
            if(xPost == null) {
                xPost = new XPost();
            }
            if (paramsInvite == null) {
                paramsInvite = new HashMap<String, Object>();
            }
            paramsInvite.put("Ticket", AppUtil.getInstance().getApiTicket());
            paramsInvite.put("MeetingId", MyApplication.sinviteMeeting.getMeetingId());
            paramsInvite.put("MeetingNo", MyApplication.sinviteMeeting.getMeetingNo());
            paramsInvite.put("Action", action);//代表同意\拒绝
            xPost.requestUrl = HttpUrl.url_invite_answer;
            xPost.params = paramsInvite;
            XHttp.request(xPost, new Callback<String>() {

                @Override
                public void onSuccess(String result) {
                    Log.e("peAnswer-onSuccess", result);
                }

                @Override
                public void onFailed(ErrorInfo error) {
                    super.onFailed(error);
                }
            });
        }
    }

    /**
     * Sends a created meeting's ID, number, topic, participants, host-video flag and user token to
     * the server, but only when participants is not empty. Success clears participants, so a
     * repeated in-meeting event for the same meeting sends nothing. A failure keeps participants
     * and writes to the file log.
     */
    private void createInstantMeeting(String meetingid, long meetingnumber) {
        if(!"".equals(participants)) {
            if(xPost == null) {
                xPost = new XPost();
            }
            if (params == null) {
                params = new HashMap<String, Object>();
            }
            params.put("MeetingId", meetingid);
            params.put("Topic", topic);
            params.put("Participants", participants);
            params.put("MeetingNo",meetingnumber);
            params.put("OpenHostVideo",openVideoHost);
            params.put("Token",AppUtil.getInstance().getUser().getToken());
            xPost.requestUrl = HttpUrl.url_create_instantMeeting;
            xPost.params = params;
            XHttp.request(xPost, new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    participants = "";//置空
                }
                @Override
                public void onFailed(ErrorInfo error) {
                    super.onFailed(error);
                    XcFileLog.getInstace().e(Constants.BRAND_VERSION + "createinstantmeeting-error", error.getErrorMessage());
                }

            });
        }

    }

    /**
     * Stores one cookie for url in the WebView cookie store and forces a sync, so the WebView
     * sends it on its next request.
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Tells the server that this Android user is quitting, then ends the app. On success, an empty
     * result first calls HttpCallBack.onSendCodeResult(null); every success path then closes all
     * activities and ends the process with System.exit(0). On failure the activities are closed
     * but the process is not exited.
     */
    private void notifyQuit() {
        if(xPost == null) {
            xPost = new XPost();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserId",AppUtil.getInstance().getUser().getUserId());
        params.put("Device","Android");
        params.put("Ticket",AppUtil.getInstance().getApiTicket());
        xPost.requestUrl = HttpUrl.url_quit_notify;
        xPost.params = params;
        XHttp.request(xPost, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("notifyquitsuccess", " notifyquit()：" + result);
                if (StringUtil.isEmptyOrNull(result)) {
                    HttpCallBack.getInstance().onSendCodeResult(null);
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if(object== null){
                            return;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                exitAllActivity();
                System.exit(0);

            }

            @Override
            public void onFailed(ErrorInfo error) {
                super.onFailed(error);
                Log.e("notifyquitfail", error.getErrorCode() + error.getErrorMessage());
                exitAllActivity();
            }
        });
    }

    /**
     * Answers tokenAndEnterprisedId with the user's contact token and enterprise ID, under the
     * keys token and enterpriseId. When no user is stored, no reply is sent.
     */
    private void registTokenAndEnterprisedId() {
        mWebView.registerHandler("tokenAndEnterprisedId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (AppUtil.getInstance().getUser() == null) {
                    return;
                }
                String contactToken = AppUtil.getInstance().getUser().getContactToken();
                String enterprisedId = AppUtil.getInstance().getUser().getEnterpriseId();

                tokenAndEnterprisedIdJson = new JSONObject();
                try {
                    tokenAndEnterprisedIdJson.put("token", contactToken);
                    tokenAndEnterprisedIdJson.put("enterpriseId", enterprisedId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(tokenAndEnterprisedIdJson.toString());
            }
        });
    }

    /**
     * Opens NewUserRegisterWebviewActivity with the page's data string as regurl and an empty
     * title.
     */
    private void registAccountRenewHandler() {
        mWebView.registerHandler("accountRenewHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(JsActivity.this, NewUserRegisterWebviewActivity.class);
                intent.putExtra("regurl", data);
                intent.putExtra("title", "");
                startActivity(intent);


            }
        });
    }

    /**
     * Replies "1" for trial accounts and "2" for all others.
     */
    private void registIsVip() {
        mWebView.registerHandler("getAccountType", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (AppUtil.getInstance().getUser().isTrial()) {
                    function.onCallBack("1");
                 }else {
                   function.onCallBack("2");
                 }
            }
        });
    }

    /**
     * Replies to updateContacts with isEnterpriseUser first. Then, for users with contacts, it
     * starts an enterprise sync unless DBOpenHelper.isUpdating shows one running, so repeated page
     * calls during a sync do not queue another.
     */
    private void registerSyn() {

        mWebView.registerHandler("updateContacts", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = new JSONObject();
                try {
                    object.put("isEnterpriseUser", AppUtil.getInstance().getUser().getHaveContacts());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(object.toString());
                if (AppUtil.getInstance().getUser().getHaveContacts()) {//企业用户且未在同步时才同步通讯录
                    if(!DBOpenHelper.isUpdating) {
                    synEnterPrise();
                    }
                }

            }
        });

    }


    /**
     * Sends SYN_ENTERPRISE to AppServer's work handler, with the API ticket as obj and a fixed
     * arg1. AppServer's handler carries out the sync.
     */
    private void synEnterPrise() {
        Message msg = new Message();
        msg.what = AppServer.SYN_ENTERPRISE;
        msg.obj = AppUtil.getInstance().getApiTicket();
        msg.arg1 =   69905;
        AppServer.mWorkHandler.sendMessage(msg);

    }


    /**
     * Sends a MEETINGCONTROLFILTER broadcast with methodtype and userid extras, limited to
     * receivers holding the app permission.
     */
    private void sendBroadCastReceiver(int methodtype, long userid) {
        Intent intent = new Intent();
        intent.setAction(MyMeetingActivity.MEETINGCONTROLFILTER);
        intent.putExtra("methodtype",methodtype);
        intent.putExtra("userid",userid);
        sendBroadcast(intent, MyApplication.BROADCAST_PERMISSION);
    }
    /**
     * Clears history and cache, loads about:blank, frees memory and pauses timers, then sets
     * mWebView to null. pauseTimers affects every WebView in the process. onMeetingEvent and
     * onAnswered check for null afterwards.
     */
    public void destroyWebView(){
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.pauseTimers();
            mWebView=null;
        }
    }
}
