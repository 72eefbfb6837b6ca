/*
 * Hosts the in-meeting participant list as a web page inside a JS-bridge WebView and relays what
 * the page asks for to the meeting screen. onCreate picks the host or non-host page by the
 * "isHost" intent extra, registers the named bridge handlers the page calls, and registers a
 * receiver for FILTERUPDATE broadcasts. Most page actions (remove, mute, set host, spotlight,
 * chat, audio, video) become broadcasts to MyMeetingActivity.MEETINGCONTROLFILTER carrying a
 * "methodtype" code and a user id. Updated user JSON comes back through MyUpdateReceiver and is
 * pushed into the page by callHandler. A few actions (invite, rename, stop or ask for video) are
 * run here directly on the conference managers.
 */
package com.cmcc.android.ysx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jsbridge.BridgeHandler;
import com.android.jsbridge.BridgeWebView;
import com.android.jsbridge.BridgeWebViewClient;
import com.android.jsbridge.CallBackFunction;
import com.android.jsbridge.DefaultHandler;
import com.cmcc.android.ysx.BuildConfig;
import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.contant.JsContants;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.ConfirmDialog;
import com.cmcc.android.ysx.util.JsDataHelper;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.PreferenceUtil;
import com.cmcc.android.ysx.util.PrivateUtil;
import com.cmcc.android.ysx.util.sys.SysInfoUtil;
import com.zipow.videobox.VideoBoxApplication;
import com.zipow.videobox.confapp.CmmConfContext;
import com.zipow.videobox.confapp.CmmConfStatus;
import com.zipow.videobox.confapp.CmmUser;
import com.zipow.videobox.confapp.ConfMgr;
import com.zipow.videobox.confapp.ConfUI;
import com.zipow.videobox.confapp.VideoSessionMgr;
import com.zipow.videobox.fragment.ChangeScreenNameDialog;
import com.zipow.videobox.fragment.InviteViaDialogFragment;
import com.zipow.videobox.ptapp.MeetingInfoProtos;
import com.zipow.videobox.util.InviteContentGenerator;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.androidlib.util.ResourcesUtil;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;
import com.cmcc.android.ysx.util.Template;

/**
 * 参会者列表
 */
public class ParticipantActivity extends BaseActivity {

    private final Logs log = new Logs(getClass().getName());
    private BridgeWebView webview_parvicitant;
    /**
     * Set in onResume and cleared in onDestroy only while it still points at this activity, so a
     * newer instance is never wiped by an older one being destroyed.
     */
    public static ParticipantActivity instance;
    private ConfUI.IConfUIListener mConfUIListener;
    /**
     * User list JSON handed to the page by "listHandler"; starts as the "PARAM_meeting_user_list"
     * extra and is replaced by each FILTERUPDATE broadcast.
     */
    private String sMeetingUserList = "";
    /**
     * Broadcast action that carries user list updates to MyUpdateReceiver; it must match the
     * action used by the sender.
     */
    public static final String FILTERUPDATE = "caom.ysx.updatauserlist";
    /**
     * 接收用户列表更新广播
     */
    private MyUpdateReceiver myUpdateReceiver;
    /**
     * Built again on every "tokenAndEnterprisedId" call, so it only holds the values from the
     * latest request.
     */
    private JSONObject tokenAndEnterprisedIdJson;


    /**
     * 网络链接异常处理
     */
    ConfirmDialog mConfirmDialog;

    /**
     * Shown when the page fails to load; offers going back to login or reloading the same host or
     * non-host page that onCreate chose.
     */
    private void showConfirmDialog() {
        try {
            // The dialog is reused while it exists; each path that closes it also sets it to null,
            // so the next error builds a fresh one.
            if (mConfirmDialog == null) {
                mConfirmDialog = new ConfirmDialog(this);
            }
            mConfirmDialog.setCanceledOnTouchOutside(false);
            mConfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back only closes the dialog and consumes the key, so the activity stays on
                    // the error page; other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
                            mConfirmDialog.dismiss();
                            mConfirmDialog = null;
                        }
                        return true;
                    } else {
                        return false;
                    }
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

                        // Leaves for the login screen and finishes this activity so back does not
                        // return to the broken page.
                        Intent inetent = new Intent(ParticipantActivity.this, LoginActivity.class);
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


                        // Reload rebuilds the URL the same way onCreate does, from the "isHost"
                        // extra plus the current language as the lang query parameter.
                        webview_parvicitant.loadUrl((getIntent().getBooleanExtra("isHost", false) ? JsContants.particitantMeeting : JsContants.particitantMeetingNoHost) + "?lang=" + SysInfoUtil.getLanguage(ParticipantActivity.this));

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant);
        webview_parvicitant = (BridgeWebView) findViewById(R.id.webview_parvicitant);
        // Flag kept true while this activity lives and reset in onDestroy, for code elsewhere to
        // check.
        PreferenceUtil.saveBooleanValue("ISPARTICIPANTRUNNING", true);
        webview_parvicitant.getSettings().setJavaScriptEnabled(true);

        //开启 DOM storage
        webview_parvicitant.getSettings().setDomStorageEnabled(true);
        // 开启 Application Caches 功能
        webview_parvicitant.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);  // 设置缓存大小，这里给它8M
        // The app-cache files go in the app's own cache directory; the limit set above is 8 * 1024
        // * 1024 = 8,388,608 bytes.
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview_parvicitant.getSettings().setAppCachePath(appCachePath);
        webview_parvicitant.getSettings().setAllowFileAccess(true);
        webview_parvicitant.getSettings().setAppCacheEnabled(true);

        Intent intent = getIntent();
        boolean ishost = intent.getBooleanExtra("isHost", false);
        // This can be null if the caller did not pass the extra, in which case "listHandler" hands
        // the page null until the first broadcast arrives.
        sMeetingUserList = intent.getStringExtra("PARAM_meeting_user_list");
        // Hosts get the page with control actions, others the no-host page; both take the device
        // language, e.g. a URL ending "?lang=" plus the value SysInfoUtil returns.
        if (!ishost) {
            webview_parvicitant.loadUrl(JsContants.particitantMeetingNoHost + "?lang=" + SysInfoUtil.getLanguage(this));
        } else {
            webview_parvicitant.loadUrl(JsContants.particitantMeeting + "?lang=" + SysInfoUtil.getLanguage(this));
        }
        //设置默认handler
        webview_parvicitant.setDefaultHandler(new DefaultHandler());
        // Replaces the bridge client with a subclass so load errors are handled here while the
        // bridge message handling is kept.
        webview_parvicitant.setWebViewClient(new BridgeWebViewClient(this.webview_parvicitant) {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The local asset is loaded first so the failed remote page is not left on screen
                // behind the dialog.
                webview_parvicitant.loadUrl("file:///android_asset/default.htm");
                showConfirmDialog();
            }
        });


        BridgeWebView.setWebContentsDebuggingEnabled(BuildConfig.WEBCONTENTSDEBUGGINGENABLED);
        //实例化接受者
        myUpdateReceiver = new MyUpdateReceiver();
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FILTERUPDATE);
        // The highest priority puts this receiver first when the update is sent as an ordered
        // broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Only senders holding MyApplication.BROADCAST_PERMISSION can reach this receiver; it is
        // unregistered in onDestroy.
        registerReceiver(myUpdateReceiver, intentFilter, MyApplication.BROADCAST_PERMISSION, null);
        // Page loading runs asynchronously, so these handlers are in place before the page can
        // call them by name; each name must match the one the page uses.
        registerGetMeetingUserList();
        registeInviteHandler();
        registerSpotlightHandler();
        registSetHostHandler();
        registUnmuteAllHandler();
        registMuteAllHandler();
        registRemoveHandler();
        registeGetCurrentMeetingId();
        registFinishControlHandler();
        registerAudioHandler();
        registerVideoHandler();
        registeSetMuteByUidHandler();
        registerSetVideoStopByUidHandler();
        registerAskVideoStartByUidHandler();
        registerSeteRnameSOHandler();
        registerChatHandler();
        //获取组织架构信息
        JsDataHelper.getInstance().getDeparts(this, webview_parvicitant);
        //模糊查询
        JsDataHelper.getInstance().fuzzySearchContacts(this, webview_parvicitant);
        //获取企业信息
        JsDataHelper.getInstance().getEnterprise(this, webview_parvicitant);
        //获取全局用到的ticket,userid,token
        registerTicketHandler();
        //获取token EnterprisedId
        registTokenAndEnterprisedId();
    }

    /**
     * Answers the page with the contact token and enterprise id of the logged-in user as {"token",
     * "enterpriseId"}.
     */
    private void registTokenAndEnterprisedId() {
        webview_parvicitant.registerHandler("tokenAndEnterprisedId", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // With no logged-in user the handler returns without calling function, so the
                // page's callback never runs.
                if (AppUtil.getInstance().getUser() == null) {
                    return;
                }
                String token = AppUtil.getInstance().getUser().getContactToken();
                String enterprisedId = AppUtil.getInstance().getUser().getEnterpriseId();
                tokenAndEnterprisedIdJson = new JSONObject();
                try {
                    tokenAndEnterprisedIdJson.put("token", token);
                    tokenAndEnterprisedIdJson.put("enterpriseId", enterprisedId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(tokenAndEnterprisedIdJson.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // Created once and kept in the field, so the object removed in onDestroy is the same one
        // that was added here.
        if (mConfUIListener == null) {
            mConfUIListener = new ConfUI.SimpleConfUIListener() {
                @Override
                public boolean onConfStatusChanged2(int event, long data) {
                    return true;
                }

                @Override
                public boolean onUserStatusChanged(int event, long userid) {
                    Log.e("string", "asdfsda");
                    return true;
                }

                @Override
                public boolean onUserEvent(int type, long userId, int oldValue) {

                    return true;
                }

                @Override
                public boolean onChatMessageReceived(String csbatchId, long srcUserId, String srcUserName,
                                                     long destUserId, String destUserName, String chatContent, long timestamp) {
                    return true;
                }
            };
        }
        ConfUI.getInstance().addListener(mConfUIListener);

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceUtil.saveBooleanValue("ISPARTICIPANTRUNNING", false);
        // Undoes the addListener from onResume; the flag and the instance pointer are reset here
        // as well.
        ConfUI.getInstance().removeListener(mConfUIListener);
        if (instance == this) {
            instance = null;
        }
        //注销接受者
        if (myUpdateReceiver != null) {
            unregisterReceiver(myUpdateReceiver);
        }

    }


    private void onClickSpotLightVideo(long userId) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoObj();
        if (mgr != null) {
            mgr.setLeadShipMode(true, userId);
        }
    }

    private void onClickUnspotLightVideo(long userId) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoObj();
        if (mgr != null) {
            mgr.setLeadShipMode(false, userId);
        }
    }

    private void onClickRename(long userId) {
        ChangeScreenNameDialog.showDialog(getSupportFragmentManager(), userId);
    }

    /**
     * Stops a user's video only when the user exists and the host may mute that user's video;
     * otherwise nothing happens.
     */
    private void onClickVideoStop(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null)
            return;
        if (user.videoCanMuteByHost()) {
            // Command code 55 goes to handleUserCmd together with the target user id.
            ConfMgr.getInstance().handleUserCmd(55, userId);
        }
    }

    private void onClickVideoAskToStart(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null)
            return;

        // Sends command 56 only when the user's video can be unmuted by the host; a missing user
        // is ignored.
        if (user.videoCanUnmuteByHost()) {
            ConfMgr.getInstance().handleUserCmd(56, userId);
        }
    }


    private void setFocusModel(long userId) {
        PrivateUtil.invoke(this, "sinkUserVideoDataSizeChanged", new Class[]{Long.class}, new Object[]{userId});
    }

    /**
     * 邀请
     */
    private void onClickBtnInvite() {
        // Builds the invite texts from the current meeting and opens the share dialog; it does
        // nothing without a conference context or meeting item, and only shows a toast while the
        // meeting is locked.
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (null == confContext) {
            return;
        }

        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        // If no status object exists, the lock check is skipped and the invite goes ahead.
        if (confStatus != null && confStatus.isConfLocked()) {
            Toast.makeText(this, "会议锁定中无法邀请", Toast.LENGTH_LONG).show();
            return;
        }

        MeetingInfoProtos.MeetingInfoProto meetingInfo = confContext.getMeetingItem();
        if (meetingInfo == null) {
            return;
        }

        String meetingShortUrl = meetingInfo.getJoinMeetingUrl();
        long meetingNumber = meetingInfo.getMeetingNumber();
        String meetingRawPassword = meetingInfo.getPassword();


        String inviteRawPassword = confContext.getRawMeetingPassword();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("joinMeetingUrl", meetingShortUrl);
        data.put("meetingId", String.valueOf(meetingNumber));
        // The SMS template is filled from the map, e.g. meetingNumber 123456789 becomes the
        // "meetingId" value "123456789" beside the join URL.
        Template tplSmsContent = new Template(
                getString(R.string.zm_msg_sms_invite_in_meeting));

        String smsContent = tplSmsContent.format(data);
        String emailSubject = meetingInfo.getInviteEmailSubject();
        String emailContent = meetingInfo.getInviteEmailContent();

        String screenName = "";
        CmmUser cmUser = ConfMgr.getInstance().getMyself();
        if (cmUser != null) {
            screenName = cmUser.getScreenName();
        }

        // The generator class name is read from a string resource and created by reflection; each
        // text it returns replaces the default only when not empty.
        String strClassPath = ResourcesUtil.getString(this, R.string.zm_config_invite_content_generator);
        // Any failure in loading or running the generator is swallowed, leaving the template SMS
        // and the meeting item's email subject and content.
        try {
            Class<?> classInviteContent = Class.forName(strClassPath);
            InviteContentGenerator generator = (InviteContentGenerator) classInviteContent.newInstance();
            String generated = generator.genEmailTopic(VideoBoxApplication.getInstance(), meetingNumber,
                    meetingShortUrl, screenName, meetingRawPassword, inviteRawPassword);
            if (!StringUtil.isEmptyOrNull(generated)) {
                emailSubject = generated;
            }
            generated = generator.genEmailContent(VideoBoxApplication.getInstance(), meetingNumber,
                    meetingShortUrl, screenName, meetingRawPassword, inviteRawPassword);
            if (!StringUtil.isEmptyOrNull(generated)) {
                emailContent = generated;
            }
            generated = generator.genSmsContent(VideoBoxApplication.getInstance(), meetingNumber,
                    meetingShortUrl, screenName, meetingRawPassword, inviteRawPassword);
            if (!StringUtil.isEmptyOrNull(generated)) {
                smsContent = generated;
            }
        } catch (Exception e) {
        }

        // Last fallback, used when both the meeting item and the generator give no email subject.
        if (StringUtil.isEmptyOrNull(emailSubject)) {
            emailSubject = this.getResources().getString(
                    R.string.zm_title_invite_email_topic);
        }
        // The three trailing numbers are passed through unchanged to InviteViaDialogFragment.
        InviteViaDialogFragment.show(getSupportFragmentManager(),
                emailSubject, emailContent, smsContent, meetingShortUrl, meetingNumber,
                meetingRawPassword, inviteRawPassword,
                1001,
                1002,
                1003);
    }


    private void registerGetMeetingUserList() {
        webview_parvicitant.registerHandler("listHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Returns the stored list as it stands, with no copy or check; the latest
                // broadcast decides what the page gets.
                function.onCallBack(sMeetingUserList);
            }
        });
    }

    private void registRemoveHandler() {
        webview_parvicitant.registerHandler("removeHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The page sends {"zhumuIDKey": id}; the id goes out with code 4, and bad JSON
                    // is only logged.
                    long userID = jsonObject.getLong("zhumuIDKey");

                    sendBroadCastReceiver(4, userID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registMuteAllHandler() {
        webview_parvicitant.registerHandler("muteAllHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Mute-all and unmute-all carry -1 as the user id because they target no single
                // user.
                sendBroadCastReceiver(1, -1);
            }
        });
    }

    private void registerSpotlightHandler() {
        webview_parvicitant.registerHandler("spotlightHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The id is read as a string here and must be a plain decimal number for
                    // Long.parseLong; it goes out with code 6.
                    String zhumuid = jsonObject.getString("zhumuIDKey");
                    sendBroadCastReceiver(6, Long.parseLong(zhumuid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registUnmuteAllHandler() {
        webview_parvicitant.registerHandler("unmuteAllHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                sendBroadCastReceiver(2, -1);
            }
        });
    }

    private void registSetHostHandler() {
        webview_parvicitant.registerHandler("hostHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    long userID = jsonObject.getLong("zhumuIDKey");
                    // Sends code 3 with the new host's id, then closes the list, since this page's
                    // actions are host actions.
                    sendBroadCastReceiver(3, userID);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 邀请按钮
     */
    public void registeInviteHandler() {
        // Any data from the page is ignored; the invite is built entirely from conference state.
        webview_parvicitant.registerHandler("inviteHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                onClickBtnInvite();

            }
        });
    }

    /**
     * 返回会议id
     */
    private void registeGetCurrentMeetingId() {
        // Replies with {"meetingNoKey", "meetingIDKey"} read from the meeting service.
        webview_parvicitant.registerHandler("meetingIDHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                log.D("getCurrentMeetingId ():: data from web = " + data);
                try {
                    JSONObject jsonObject = new JSONObject();
                    ZoomSDK zmSDK = ZoomSDK.getInstance();
                    MeetingService meetingService = zmSDK.getMeetingService();
                    // Without a meeting service the reply is just "{}".
                    if (meetingService != null) {
                        long curMeetingNumber = meetingService.getCurrentRtcMeetingNumber();
                        String currentMeetingId = meetingService.getCurrentRtcMeetingID();
                        Log.e("meetingIDHandler", "curMeetingId===" + currentMeetingId);
                        jsonObject.put("meetingNoKey", curMeetingNumber);
                        // A stored invite meeting in MyApplication.sinviteMeeting takes priority
                        // over the SDK's current meeting id for "meetingIDKey".
                        if (MyApplication.sinviteMeeting != null) {
                            jsonObject.put("meetingIDKey", MyApplication.sinviteMeeting.getMeetingId());
                        } else {
                            jsonObject.put("meetingIDKey", currentMeetingId);
                        }
                    }
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * 结束当前页面
     */
    private void registFinishControlHandler() {
        // Lets the page close the native screen; the data is only logged.
        webview_parvicitant.registerHandler("backHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                log.D("finishControlHandler ():: data from web = " + data);
                finish();
            }
        });
    }

    @Override
    public void onMeetingEvent(int meetingStatus, int errorCode,
                               int internalErrorCode) {

    }

    /**
     * 静音
     */
    public void registeSetMuteByUidHandler() {
        // Reads {"zhumuIDKey": id} and sends it with code 5; bad JSON is only logged.
        webview_parvicitant.registerHandler("setMuteByUidHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    long userID = jsonObject.getLong("zhumuIDKey");
                    sendBroadCastReceiver(5, userID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 停止视频
     */
    public void registerSetVideoStopByUidHandler() {
        webview_parvicitant.registerHandler("setVideoStopByUidHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Unlike the JSON handlers, data here must be the bare user id as decimal text.
                long userID = Long.parseLong(data);
                onClickVideoStop(userID);
            }
        });
    }
    /**
     * 要求开视频
     */
    public void registerAskVideoStartByUidHandler() {
        webview_parvicitant.registerHandler("askVideoStartByUidHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Data is the bare user id in decimal; the permission check happens in
                // onClickVideoAskToStart.
                long userID = Long.parseLong(data);
                onClickVideoAskToStart(userID);
            }
        });
    }
    /**
     * 更改名称
     */
    public void registerSeteRnameSOHandler() {
        webview_parvicitant.registerHandler("renameSOHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Data is the bare user id in decimal; the rename dialog is shown with it.
                long userID = Long.parseLong(data);
                onClickRename(userID);
            }
        });
    }
    /**
     * 打开聊天窗口
     */
    public void registerChatHandler() {
        webview_parvicitant.registerHandler("chatHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Opening chat targets no user, so the id is 0.
                sendBroadCastReceiver(7, 0);
            }
        });
    }

    /**
     * 发送广播更新主控界面
     */
    private void sendBroadCastReceiver(int method, long userID) {

        // Every control broadcast uses the same action with "methodtype" choosing the action and
        // "userid" the target, so the receiver must read both extras.
        Intent intent = new Intent();
        intent.setAction(MyMeetingActivity.MEETINGCONTROLFILTER);
        // Limits delivery to this app's package, and the permission argument limits it to
        // receivers that hold BROADCAST_PERMISSION.
        intent.setPackage(getPackageName());
        intent.putExtra("methodtype", method);
        intent.putExtra("userid", userID);
        sendBroadcast(intent, MyApplication.BROADCAST_PERMISSION);


    }

    /**
     * 发送广播更新主控界面
     */
    public void sendBroadcastVideoOrAudio(long userID, int method, int switchstatus) {
        // Same broadcast as sendBroadCastReceiver plus a "switchstate" extra; audio calls use code
        // 8 and video calls code 9.
        Intent intent = new Intent();
        intent.setAction(MyMeetingActivity.MEETINGCONTROLFILTER);
        intent.putExtra("methodtype", method);
        intent.putExtra("userid", userID);
        intent.putExtra("switchstate", switchstatus);
        intent.setPackage(getPackageName());

        sendBroadcast(intent, MyApplication.BROADCAST_PERMISSION);

    }


    /**
     * Pushes the whole user list JSON to the page's "updateHandler"; the page's reply is only
     * logged.
     */
    public void updateUserinfo(String jsonObject) {
        Log.e("updateUserinfo", "updateUserinfo");
        webview_parvicitant.callHandler("updateHandler", jsonObject.toString(), new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                log.D("www onMeetingUserJoin():" + data);
            }
        });
    }

    /**
     * 更新单个用户信息
     */
    public void updateSingleUserinfo(String SingleUserJson) {
        // Calls to the page's "updateSingleUser" are serialized on this activity's monitor.
        synchronized (this){
            webview_parvicitant.callHandler("updateSingleUser", SingleUserJson.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    log.E("www onMeetingUserJoin():" + data);
                }
            });
        }

    }


    private void callVideoHandler(String jsonObject) {
        webview_parvicitant.callHandler("videoHandler", jsonObject.toString(), new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                log.D("www onMeetingUserJoin():" + data);
            }
        });
    }

    private void callAudioHandler(String jsonObject) {
        webview_parvicitant.callHandler("audioHandler", jsonObject.toString(), new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                log.D("www onMeetingUserJoin():" + data);
            }
        });
    }


    /**
     * 语音状态
     */
    private void registerAudioHandler() {
        // The page sends {"zhumuIDKey": id, "audioKey": n}; n is passed on unchanged as
        // "switchstate" with code 8.
        webview_parvicitant.registerHandler("audioHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    long userID = jsonObject.getLong("zhumuIDKey");
                    int audioint = jsonObject.getInt("audioKey");
                    sendBroadcastVideoOrAudio(userID, 8, audioint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @注释 广播接收器
     */
    public class MyUpdateReceiver extends BroadcastReceiver {

        /**
         * Receives FILTERUPDATE broadcasts and forwards the "userinfojson" extra to the page.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "userid" extra reads as -1, the same value that marks a whole list update.
            long userid = intent.getLongExtra("userid", -1);
            String userinfojson = intent.getStringExtra("userinfojson");
            // Stored before forwarding, so a later "listHandler" call returns the JSON from this
            // broadcast.
            sMeetingUserList = userinfojson;
            // -1 sends the JSON to the whole-list update; any other id sends it as a single user's
            // update.
            if (userid == -1) {
                updateUserinfo(userinfojson);
            } else {
                updateSingleUserinfo(userinfojson);

            }
        }
    }

    /**
     * 视频状态
     */
    private void registerVideoHandler() {
        // The page sends {"zhumuIDKey": id, "videoKey": n}; n is passed on unchanged as
        // "switchstate" with code 9.
        webview_parvicitant.registerHandler("videoHandler", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    long userID = jsonObject.getLong("zhumuIDKey");
                    int videoint = jsonObject.getInt("videoKey");

                    sendBroadcastVideoOrAudio(userID, 9, videoint);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Gives the page the API ticket, user id and token as {"ticketKey", "userIDKey", "tokenKey"}.
     */
    private void registerTicketHandler() {
        webview_parvicitant.registerHandler("tokenHandler", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // All three values come from AppUtil's current user, so a user has to be logged in
                // before the page asks.
                String ticket = AppUtil.getInstance().getUser().getApiTicket();
                String userId = AppUtil.getInstance().getUserId();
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


}
