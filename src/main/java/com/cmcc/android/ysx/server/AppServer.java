/*
 * Runs as a started, unbindable service that ties together the app's callback hubs, a private
 * worker thread, timers and system listeners. onCreate starts the worker, whose looper serves the
 * static mWorkHandler, queues a version check and the timer start, and registers with the token,
 * company, version, database and Huanxin callback singletons. onStart fetches the power, keyguard
 * and telephony services that wakeAndUnlock and call tracking rely on. Sync results are stored on
 * a fresh thread, meeting invites become an incoming-call screen, and call and screen events keep
 * StaticData.iscalling current. onDestroy undoes the registrations and stops the timers and
 * thread.
 */
package com.cmcc.android.ysx.server;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.activity.InComingCallActivity;
import com.cmcc.android.ysx.activity.JsActivity;
import com.cmcc.android.ysx.activity.MyApplication;
import com.cmcc.android.ysx.activity.MyMeetingActivity;
import com.cmcc.android.ysx.contant.StaticData;
import com.cmcc.android.ysx.db.DBOpenHelper;
import com.cmcc.android.ysx.db.DbUpdateCallback;
import com.cmcc.android.ysx.db.IDBListener;
import com.cmcc.android.ysx.entry.Company;
import com.cmcc.android.ysx.entry.Department;
import com.cmcc.android.ysx.entry.Employee;
import com.cmcc.android.ysx.entry.InviteMeeting;
import com.cmcc.android.ysx.entry.SipDeviceInfo;
import com.cmcc.android.ysx.http.HttpCallBack;
import com.cmcc.android.ysx.http.HttpHelper;
import com.cmcc.android.ysx.http.ICompanyListener;
import com.cmcc.android.ysx.http.ICountCallBackListener;
import com.cmcc.android.ysx.http.ITokenListener;
import com.cmcc.android.ysx.http.IVersionListener;
import com.cmcc.android.ysx.http.OkhttpManage;
import com.cmcc.android.ysx.http.Result;
import com.cmcc.android.ysx.huanxin.HuanxinCallback;
import com.cmcc.android.ysx.huanxin.IHuanxinImListener;
import com.cmcc.android.ysx.util.ActivityUtils;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.DialogNotVipUtil;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.StringUtil;
import com.cmcc.android.ysx.util.WarningDialog;
import com.cmcc.android.ysx.util.ZhuMuSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * app监听和处理
 */
public class AppServer extends Service implements ITokenListener, ICompanyListener,
        IVersionListener, IDBListener, MeetingServiceListener, ZoomSDKInitializeListener, IHuanxinImListener {
    private final Logs log = new Logs(this.getClass().getName());
    /**
     * Started at most once per service instance, since calling start() on a live thread throws
     * IllegalThreadStateException; quit() in onDestroy ends its looper and drops any still-queued
     * messages.
     */
    private HandlerThread mWorkThread = new HandlerThread(AppServer.class.getName() + " work "+
            "thread");
    /**
     * Static so other classes can post to the worker; it stays null until startWorkThread runs in
     * onCreate and is replaced by a new handler for each new service instance. Messages are
     * handled one at a time, in arrival order, on the worker thread.
     */
    public static Handler mWorkHandler;
    /**
     * Message codes for mWorkHandler; only SYN_ENTERPRISE and WAKE_AND_UNLOCK are public, so the
     * other three are posted only from inside this class.
     */
    public static final int SYN_ENTERPRISE = 101;
    private static final int UPDATE_VERSION = 102;
    private static final int RUNING_TIMER = 103;
    private static final int WARNING_DIALOG = 104;
    public static final int WAKE_AND_UNLOCK = 105;
    private RuningTimer mRuningTimer;
    private BackgroundTimer mBackgroundTimer;
    /**
     * Both timers tick every 30 s over a 24 h run, which is 86,400,000 / 30,000 = 2,880 ticks per
     * run.
     */
    private static final int TIMER_TIME_INTERVAL = 30 * 1000;
    private static final int TOTAL_TIMER_TIME = 24 * 60 * 60 * 1000;
    private PowerManager pm;
    private KeyguardManager km;
    private KeyguardManager.KeyguardLock kl;
    private TelephonyManager tm;
    /**
     * Registered in onCreate with a filter that has no actions added and unregistered in
     * onDestroy; its handler only logs the action it gets.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            log.D("onReceive():--");
            if (intent != null) {
                String actionStr = intent.getAction();
                log.D("onReceive():---actionStr==" + actionStr);

                if (actionStr.equals("")) {

                }

            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (!mWorkThread.isAlive()) {
            startWorkThread();
        }
        // These sends need mWorkHandler, which exists only once startWorkThread has run; the
        // worker then handles UPDATE_VERSION before RUNING_TIMER because the queue keeps send
        // order.
        mWorkHandler.sendEmptyMessage(UPDATE_VERSION);
        mWorkHandler.sendEmptyMessage(RUNING_TIMER);

        registerReceiver();
        // Each registration here has a matching removal in onDestroy.
        HttpCallBack.getInstance().addTokenListener(this);
        HttpCallBack.getInstance().addCompanyListener(this);
        HttpCallBack.getInstance().addVersionListener(this);
        DbUpdateCallback.getInstance().addDbUpdateListener(this);
        HuanxinCallback.getInstance().addHuanxinImListener(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart runs for every start request, so the services, keyguard lock, receiver and phone
        // listener below are set up again on each start.
        super.onStart(intent, startId);
        // The returned helper is discarded; the call only obtains the helper with this service as
        // context.
        DBOpenHelper.getInstance(this);
        log.D("onStart():--");
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // kl is the lock that wakeAndUnlock disables to lift the lock screen and reenables to
        // restore it; pm and km must be set here before that method runs, or it throws
        // NullPointerException.
        kl = km.newKeyguardLock("unLock");
        registerSysReceiver();

        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes now reach phoneStatuslistener, which updates StaticData.iscalling;
        // onDestroy switches this off with LISTEN_NONE.
        tm.listen(phoneStatuslistener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.E("appserver onDestroy():--");
        // mReceiver and mSysReceiver are assigned at field initialisation, so these null checks
        // always pass and both receivers are unregistered.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mSysReceiver != null) {
            unregisterReceiver(mSysReceiver);
        }

        HttpCallBack.getInstance().removeTokenListener(this);
        HttpCallBack.getInstance().removeCompanyListener(this);
        HttpCallBack.getInstance().removeVersionListener(this);
        DbUpdateCallback.getInstance().reDbUpdateListener(this);
        HuanxinCallback.getInstance().removeHuanxinImListener(this);
        if (tm != null) {
            tm.listen(phoneStatuslistener, PhoneStateListener.LISTEN_NONE);
        }
        // Cancelling stops further onTick and onFinish calls; without it RuningTimer would keep
        // restarting itself every 24 h.
        if (mRuningTimer != null) {
            mRuningTimer.cancel();
        }
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
        }
        mWorkThread.quit();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null gives binding clients no interface to call.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        registerReceiver(mReceiver, filter);
    }

    private void startWorkThread() {
        // start() must come before getLooper(), which blocks until the new thread has prepared its
        // Looper; the handler built on that looper runs every case below on the worker thread, not
        // the main thread.
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SYN_ENTERPRISE:
                        // The sender puts the api ticket in obj and the sync mode in arg1. arg1
                        // 69905 wipes the department, company and employee tables and requests
                        // with an empty update time, while any other value, such as 0, sends the
                        // time stored for the current user's enterprise instead.
                        String apiTicket = (String) msg.obj;
                        // isLogined checks the ticket stored in AppUtil, not the one carried in
                        // obj.
                        if (isLogined()) {
                            // 全量同步：清空本地通讯录后重新拉取
                            if (msg.arg1 == 69905) {
                                DBOpenHelper.getInstance(AppServer.this).onDelete
                                        ("department", null, null);
                                DBOpenHelper.getInstance(AppServer.this).onDelete
                                        ("company", null, null);
                                DBOpenHelper.getInstance(AppServer.this).onDelete
                                        ("employee", null, null);
                                HttpHelper.getInstance().synEnterprise(apiTicket, "");
                            } else {
                                // This reads the time that onSynEnterprise saves under the company
                                // id after a successful insert, here looked up by the user's
                                // enterprise id.
                                String lastupdatetime = DBOpenHelper.getInstance(AppServer.this)
                                        .getUpdateTimeByCompanyId(AppUtil.getInstance().getUser()
                                                .getEnterpriseId());
                                HttpHelper.getInstance().synEnterprise(apiTicket,
                                        lastupdatetime);
                            }
                        } else {
                            // Without an api ticket the user is sent to JsActivity. CLEAR_TOP with
                            // SINGLE_TOP reuses an existing instance instead of stacking a new
                            // one; NEW_TASK is needed to start it from the application context.
                            Intent intent = new Intent(getApplicationContext(),
                                    JsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                                    .FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(intent);
                        }
                        break;
                    case UPDATE_VERSION:
                        HttpHelper.getInstance().updateVersion("");
                        break;
                    case RUNING_TIMER:
                        // mBackgroundTimer is assigned but not started, so RuningTimer.onTick,
                        // which starts a background timer only when the field is null, begins one
                        // only after a foreground tick has cancelled and cleared this instance.
                        mRuningTimer = new RuningTimer(TOTAL_TIMER_TIME, TIMER_TIME_INTERVAL);
                        mRuningTimer.start();
                        mBackgroundTimer = new BackgroundTimer(TOTAL_TIMER_TIME, TIMER_TIME_INTERVAL);
                        break;
                    // Posted by onSynEnterprise when the sync result is missing or has code 500.
                    case WARNING_DIALOG:
                        WarningDialog mWarningDialog = new WarningDialog(AppServer.this, R.style
                                .BDialog_Slide, 1);
                        mWarningDialog.setCanceledOnTouchOutside(true);
                        mWarningDialog.setMsg(getResources().getString(R.string
                                .m_contact_serviceerror_7001));
                        // A service has no activity window, so the dialog is shown as a system
                        // alert window, which needs the app to hold the overlay permission.
                        mWarningDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        mWarningDialog.show();
                        break;
                    case WAKE_AND_UNLOCK:
                        try {
                            // arg1 of 1 wakes and unlocks; any other value relocks and releases
                            // the wake lock. The catch also covers pm or km still being null if
                            // this message arrives before onStart.
                            wakeAndUnlock(msg.arg1 == 1 ? true : false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        };
    }

    /**
     * Wakes the screen and makes sure the Zoom SDK is initialised. It then either declines because
     * a meeting is already running, or brings the app forward when it is in the background and
     * passes the invite to HuanxinCallback, where this service registered as a listener in
     * onCreate. Both branches end with wakeAndUnlock(false), so the keyguard is restored and the
     * wake lock released straight after. A null invite does nothing, and onStart must have run
     * because wakeAndUnlock uses pm and km.
     */
    public void dealWith(InviteMeeting inviteMeeting) {
        log.D("Huanxin：dealWith():");
        if (inviteMeeting != null) {
            wakeAndUnlock(true);
            ZoomSDK sdk = ZoomSDK.getInstance();
            if (!sdk.isInitialized()) {
                log.E("Huanxin：dealWith():sdk.isInitialized() is false !!!");
                // The meeting service fetched next is null-checked, so if it is unavailable the
                // invite is treated as not busy.
                ZhuMuSDK.getInstance().init(this, this);
            }

            MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
            // 已在会议中（状态非空闲）时拒绝邀请
            if (meetingService != null && meetingService.getMeetingStatus() != 0) {
                log.E("Huanxin：dealWith():meetingService.getMeetingStatus()：" + meetingService
                        .getMeetingStatus());
                InComingCallActivity.postinviteAnswer(3);
                wakeAndUnlock(false);
            } else {
                if (AppUtil.isBackground(MyApplication.getInstance())) {
                    log.E("Huanxin：dealWith():startOrJoinMeeting ():joinHandler:" +
                            " app isBackground ");
                    // Launches the configured package's JsActivity with a launcher-style MAIN
                    // intent; NEW_TASK is required because a service has no task of its own.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    log.E("Huanxin：dealWith():startOrJoinMeeting ():joinHandler:" +
                            " a   getPackageName:" + getPackageName
                            () + "  getPackageCodePath:" + getPackageCodePath
                            () + "  " + this.getPackageName
                            ());
                    String packageName = getResources().getString(R.string
                            .m_config_activity_package);
                    // The component name is the package string from resources plus
                    // ".activity.JsActivity"; the empty-string concatenation has no effect.
                    ComponentName cn = new ComponentName(packageName, packageName + "" +
                            ".activity.JsActivity");
                    intent.setComponent(cn);
                    startActivity(intent);
                } else {
                    log.E("Huanxin：dealWith():startOrJoinMeeting ():joinHandler: " +
                            "app not isBackground ");
                }
                HuanxinCallback.getInstance().onHuanxinIm(inviteMeeting);
                wakeAndUnlock(false);
            }

        }
    }

    /**
     * With unLock true: if the screen is off, a bright wake lock with ACQUIRE_CAUSES_WAKEUP is
     * taken and released at once, which turns the screen on, and wl keeps that lock. If the lock
     * screen is showing, the keyguard is disabled and enableKeyguard is set false. With unLock
     * false, both steps are undone.
     */
    @SuppressWarnings("deprecation")
	private void wakeAndUnlock(boolean unLock) {
        if (unLock) {
            //若为黑屏状态则唤醒屏幕
            if (!pm.isScreenOn()) {
                //获取wakeLock对象,BRIGHT,SCREEN，屏幕亮度会加强很多
                wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                // 不计数：加锁路径再次释放时不会抛出 under-locked 异常
                wl.setReferenceCounted(false);
                wl.acquire();
                //释放
                wl.release();
                log.E("wakeAndUnlock() 亮屏");
            }
            //若在锁屏界面则自动解锁
            if (km.inKeyguardRestrictedInputMode()) {
                //解锁
                enableKeyguard = false;
                kl.disableKeyguard();
                log.E("wakeAndUnlock() 解锁");
            }
        } else {

            // enableKeyguard starts true and is only ever set false, at the unlock step, so
            // reenabling happens only once the keyguard has been disabled at least once, and after
            // that on every relock call.
            if (!enableKeyguard) {
                kl.reenableKeyguard();
                log.E("wakeAndUnlock() 加锁");
            }
            // wl is non-null only when an earlier unlock found the screen off; clearing it stops a
            // second relock from releasing it again.
            if (null != wl) {
                wl.release();
                wl = null;
                log.E("wakeAndUnlock() 关灯");
            }
        }
    }

    /**
     * Only these three actions reach mSysReceiver.
     */
    private void registerSysReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        registerReceiver(mSysReceiver, filter);
    }

    /**
     * Reads an invite from fastjson text. Every key is optional, and a missing key keeps its
     * default: numbers 0, Action -1, strings empty. For example {"MeetingNo":123,"Topic":"x"}
     * gives meeting number 123, topic "x", action -1 and empty strings elsewhere. A string key
     * present with a JSON null leaves that field null. Empty or null input, a null parse result or
     * any exception returns null.
     */
    private InviteMeeting parseInviteMeetingInfo(String json) {
        log.W("Huanxin：parseInviteMeetingInfo():");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }

        try {
            JSONObject obj = JSONObject.parseObject(json);
            if (obj == null) {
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

            if (obj.containsKey("MeetingNo")) {
                MeetingNo = obj.getLongValue("MeetingNo");
            }
            if (obj.containsKey("MeetingId")) {
                MeetingId = obj.getString("MeetingId");
            }
            if (obj.containsKey("Action")) {
                Action = obj.getIntValue("Action");
            }

            if (obj.containsKey("Topic")) {
                Topic = obj.getString("Topic");
            }

            if (obj.containsKey("Id")) {
                Id = obj.getString("Id");
            }
            if (obj.containsKey("StartTime")) {
                StartTime = obj.getString("StartTime");
            }
            if (obj.containsKey("MeetingType")) {
                MeetingType = obj.getIntValue("MeetingType");
            }
            if (obj.containsKey("SendTime")) {
                SendTime = obj.getString("SendTime");
            }
            if (obj.containsKey("UserName")) {
                UserName = obj.getString("UserName");
            }
            if (obj.containsKey("HeadPath")) {
                HeadPath = obj.getString("HeadPath");
            }
            InviteMeeting meeting = new InviteMeeting();
            meeting.setAction(Action);
            meeting.setIds(Id);
            meeting.setMeetingId(MeetingId);
            meeting.setMeetingNo(MeetingNo);
            meeting.setMeetingType(MeetingType);
            meeting.setStartTime(StartTime);
            meeting.setTopic(Topic);
            meeting.setSendTime(SendTime);
            meeting.setUserName(UserName);
            meeting.setHeadPath(HeadPath);
            return meeting;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parses a device list with org.json; the top-level MeetingNo and SendTime are copied into
     * every device entry. For example
     * {"MeetingNo":5,"Devices":[{"DeviceType":2,"IP":"a"},{"IP":"b"}]} yields two entries, both
     * with meeting 5 and send time "", typed 2 and 0. Without Devices the list is empty; malformed
     * JSON or a wrongly typed value makes the whole call return null.
     */
    private List<SipDeviceInfo> parseSipInfo(String json) {
        log.W("Huanxin：parseSipInfo():");
        if (StringUtil.isEmptyOrNull(json)) {
            return null;
        }

        try {
            org.json.JSONObject obj = new org.json.JSONObject(json);
            if (obj == null) {
                return null;
            }
            List<SipDeviceInfo> list = new ArrayList<SipDeviceInfo>();
            long meetingNo = 0;
            String sendTime = "";

            if (obj.has("MeetingNo")) {
                meetingNo = obj.getLong("MeetingNo");
            }
            if (obj.has("SendTime")) {
                sendTime = obj.getString("SendTime");
            }

            if (obj.has("Devices")) {
                JSONArray device = obj.getJSONArray("Devices");
                if (device != null) {
                    org.json.JSONObject deviceObj = null;
                    for (int i = 0; i < device.length(); i++) {
                        deviceObj = device.getJSONObject(i);
                        int deviceType = 0;
                        String ip = "";
                        if (deviceObj == null) {
                            continue;
                        }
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
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reports whether StringUtil.isEmptyOrNull rejects the api ticket stored in AppUtil, returning
     * true when it does not.
     */
    private boolean isLogined() {
        String apiTicket = AppUtil.getInstance().getApiTicket();
        if (StringUtil.isEmptyOrNull(apiTicket)) {
            return false;
        }
        return true;
    }


    /**
     * Checks every 30 s whether the app is in the background. In the background, with no
     * background timer and StaticData.isBackground false, it starts a 24 h BackgroundTimer. In the
     * foreground it clears isBackground and cancels and drops any background timer. An app left in
     * the background for 24 h plus up to one tick therefore ends with isBackground true until the
     * next foreground tick.
     */
    class RuningTimer extends CountDownTimer {

        public RuningTimer(long millisInFuture,
                           long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (AppUtil.isBackground(MyApplication.getInstance())) {
                if (mBackgroundTimer == null) {
                    log.D("AppListener: RuningTimer():mBackgroundTimer start");
                    if (!StaticData.isBackground) {
                        mBackgroundTimer = new BackgroundTimer(TOTAL_TIMER_TIME,
                                TIMER_TIME_INTERVAL);
                        mBackgroundTimer.start();
                    }
                }
            } else {
                StaticData.isBackground = false;
                if (mBackgroundTimer != null) {
                    log.D("AppListener: RuningTimer():mBackgroundTimer cancel");
                    mBackgroundTimer.cancel();
                    mBackgroundTimer = null;
                }
            }
        }

        @Override
        public void onFinish() {
            log.D("AppListener: RuningTimer():onFinish():RuningTimer start");
            // CountDownTimer.start() may be called again after finishing and restarts the full 24
            // h countdown, so this timer keeps running until onDestroy cancels it.
            mRuningTimer.start();

        }

    }

    /**
     * Counts the 24 h the app stays in the background; its ticks only log, and its only effect is
     * the flag set when it finishes without being cancelled.
     */
    class BackgroundTimer extends CountDownTimer {

        public BackgroundTimer(long millisInFuture,
                               long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            log.D("AppListener: BackgroundTimer():onTick()" +
                    "millisUntilFinished:" + millisUntilFinished);
            // 后台活动场景
        }

        @Override
        public void onFinish() {
            log.D("AppListener: BackgroundTimer():onFinish():skipLoginActivity");
            // Read by RuningTimer, which will not start a new background timer while this is true
            // and clears it on the next foreground tick.
            StaticData.isBackground = true;
        }

    }

    @Override
    public void onGetToken(Result result, String rs) {
        log.D("onGetToken");
        // Stores the raw token text; the Result argument is not used.
        AppUtil.getInstance().saveToken(rs);
    }

    @Override
    public void onRefreshToken(Result result, String rs) {
    }

    /**
     * Walks the department tree depth-first and keeps nothing. A department whose sub list is null
     * or empty logs a warning and ends that branch, and null children are skipped. Recursion depth
     * equals the tree depth.
     */
    private void subDepart(Department department) {
        List<Department> subDepartsList = department.getSubDepartsList();
        if (subDepartsList != null && subDepartsList.size() > 0) {
            Department depart;
            for (int i = 0; i < subDepartsList.size(); i++) {
                depart = subDepartsList.get(i);
                if (depart != null) {
                    subDepart(depart);
                }
            }
        } else {
            log.W("subDepart():depart is null !!!");
        }
    }

    /**
     * Only a null result or code 500 counts as failure: it posts WARNING_DIALOG to the worker and
     * clears DBOpenHelper.isUpdating. Otherwise, with a company present, a new thread inserts the
     * company, departments and employees. On success it saves lastUpdateTime under the company id,
     * which the next incremental SYN_ENTERPRISE reads, and broadcasts action 1 on
     * "JSActivityReceiverFilter" to receivers holding BROADCAST_PERMISSION. A failed insert saves
     * no time, so the old one is used next time.
     */
    @Override
    public void onSynEnterprise(Result result,
                                final Company company, final List<Department> departmentList,
                                final List<Employee> employeeList, final String lastUpdateTime) {
        if (result == null || result.getCode() == 500) {
            mWorkHandler.sendEmptyMessage(WARNING_DIALOG);
            DBOpenHelper.isUpdating = false;
            return;
        }

        if (company != null) {
            log.D("onSynEnterprise():company:" + company.toString());
            // The inserts run on a new thread, so this callback returns before they finish.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (DBOpenHelper.getInstance(AppServer
                            .this).onInsert(company, departmentList,
                            employeeList)) {
                        DBOpenHelper.getInstance(AppServer.this)
                                .saveUpdateTime(
                                        company.getCompanyId(),
                                        lastUpdateTime);
                        Intent intent = new Intent();
                        intent.putExtra("action", 1);
                        intent.setAction("JSActivityReceiverFilter");
                        sendBroadcast(intent, MyApplication.BROADCAST_PERMISSION);
                    }
                }
            }).start();
        } else {
            log.W("onSynEnterprise():company is null !!!");
        }
    }

    @Override
    public void onGetVersion(String versionName, String url) {
        log.D("AppServer......onLoginResult():-versionName:"
                + versionName + " url:" + url);
    }

    @Override
    public void onDBUpdate(int oldVersion, int newVersion) {
        log.D("AppServer......onDBUpdate():-oldVersion:" + oldVersion
                + " newVersion:" + newVersion);
    }
    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode,
                               int internalErrorCode) {
        Log.d("", "www zhumusdk onMeetingEvent():meetingEvent:" + meetingEvent + "  errorCode:" + errorCode
                + " internalErrorCode:" + internalErrorCode);
    }

    @Override
    public void onHuanxinIm(List<SipDeviceInfo> dialList) {
        log.D("onHuanxinIm():dialList:" + dialList);
    }

    // 会议邀请：打开来电界面；体验用户会议次数已满时提示开通
    @Override
    public void onHuanxinIm(final InviteMeeting inviteMeeting) {
        // Non-trial users get the incoming-call screen at once. For trial users the count is
        // queried asynchronously: a count below MyApplication.limitCount shows the call, and
        // anything else shows DialogNotVipUtil's dialog. With a limit of 3, counts 0 to 2 show the
        // call and 3 or more show the dialog. If the query fails, nothing is shown.
        if (!AppUtil.getInstance().getUser().isTrial()) {
            showInComingCall(inviteMeeting);
            return;
        }
        OkhttpManage.getInstance().queryNotVipCount(new ICountCallBackListener() {
            @Override
            public void countCallBackSuccess(int noVipCount) {
                if (noVipCount < MyApplication.limitCount) {
                    showInComingCall(inviteMeeting);
                } else {
                    final Activity activity = ActivityUtils.getCurrentActivity();
                    // runOnUiThread puts the dialog on the current activity's UI thread, whatever
                    // thread delivers this callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogNotVipUtil.getInstance().showDialog(activity, inviteMeeting.getUserName(), true);
                        }
                    });
                }
            }

            @Override
            public void countCallBackFail(int errorCode, String msg) {
            }
        });
    }

    /**
     * NEW_TASK is required to start an activity from a service; SINGLE_TOP delivers a new invite
     * to an InComingCallActivity already on top instead of stacking another. The invite travels as
     * the "invite_meeting_notification" extra.
     */
    private void showInComingCall(InviteMeeting inviteMeeting) {
        Intent intent = new Intent(this, InComingCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("invite_meeting_notification", inviteMeeting);
        startActivity(intent);
    }

    /**
     * Starts true; wakeAndUnlock sets it false when it disables the keyguard and checks it before
     * reenabling.
     */
    private boolean enableKeyguard = true;
    /**
     * Registered in onStart for the three actions listed in registerSysReceiver. An outgoing call
     * sets StaticData.iscalling, screen on and off only log, and any other action is treated as an
     * incoming call.
     */
    BroadcastReceiver mSysReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            log.D("onReceive():--");
            if (intent != null) {
                String actionStr = intent.getAction();
                log.D("onReceive():---actionStr==" + actionStr);

                if (actionStr.equals(android.content.Intent.ACTION_NEW_OUTGOING_CALL)) {
                    // 去电
                    StaticData.iscalling = true;
                    Log.i("demo", "去电");
                } else if (actionStr.equals(android.content.Intent.ACTION_SCREEN_OFF)) {
                    Log.i("demo", "screen off");
                    if (StaticData.iscalling) {
                    }

                } else if (actionStr.equals(android.content.Intent.ACTION_SCREEN_ON)) {
                    Log.i("demo", "screen on");
                    if (StaticData.iscalling) {
                    }
                } else {
                    StaticData.iscalling = true;
                    Log.i("demo", "来电");
                }
            }
        }
    };
    /**
     * Shares StaticData.iscalling with mSysReceiver; IDLE is the only state here that clears it,
     * while OFFHOOK and RINGING set it.
     */
    private PhoneStateListener phoneStatuslistener = new PhoneStateListener() {

        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 空闲
                    StaticData.iscalling = false;
                    Log.i("demo", "挂断");

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 接听
                    StaticData.iscalling = true;
                    Log.i("demo", "接听");

                    break;
                case TelephonyManager.CALL_STATE_RINGING:// 来电
                    StaticData.iscalling = true;
                    Log.i("demo", "来电");
                    break;
            }
        }
    };
    /**
     * Holds the screen wake lock from the last unlock that found the screen off; the relock path
     * clears it.
     */
    private PowerManager.WakeLock wl = null;

    /**
     * Sends a meeting-control broadcast carrying methodtype and userid; only receivers holding
     * MyApplication.BROADCAST_PERMISSION get it.
     */
    private void sendBroadCastReceiver(int methodtype, long userid) {
        Intent intent = new Intent();
        intent.setAction(MyMeetingActivity.MEETINGCONTROLFILTER);
        intent.putExtra("methodtype", methodtype);
        intent.putExtra("userid", userid);
        sendBroadcast(intent, MyApplication.BROADCAST_PERMISSION);
    }

    /**
     * Ignores both error codes and checks initialisation directly; once the SDK is up, this
     * service is added as a meeting listener so that onMeetingEvent logs meeting events.
     */
    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        ZoomSDK sdk = ZoomSDK.getInstance();
        if (sdk.isInitialized()) {
            MeetingService meetingService = sdk.getMeetingService();
            meetingService.addListener(this);
        }

    }


}
