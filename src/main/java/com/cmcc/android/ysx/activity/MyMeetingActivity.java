/*
 * Runs the in-meeting screen on top of the SDK's MeetingActivity. onCreate registers this activity
 * as an InMeetingService listener and registers two broadcast receivers, and onDestroy undoes all
 * three. Meeting-control broadcasts become Messages handled on mMeetingControlHanlder, which maps
 * a numeric method type to a conference command, a chat screen or leaving the meeting. The
 * meeting-number broadcast only stores meetingid, which the end-meeting branch compares against.
 * Participant events are sent back out as a "caom.ysx.updatauserlist" broadcast carrying a JSON
 * user list, but only while the ISPARTICIPANTRUNNING preference is true. Trial users also get a
 * 30-minute countdown that broadcasts "exit" when it runs out.
 */
package com.cmcc.android.ysx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.jsbridge.BridgeWebView;
import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.PreferenceUtil;
import com.cmcc.android.ysx.util.logutil.async.Log;
import com.zipow.videobox.confapp.CmmConfContext;
import com.zipow.videobox.confapp.CmmUser;
import com.zipow.videobox.confapp.ConfMgr;
import com.zipow.videobox.confapp.VideoSessionMgr;
import com.zipow.videobox.fragment.ConfChatFragment;
import com.zipow.videobox.fragment.InviteRoomSystemFragment;
import com.zipow.videobox.util.ConfLocalHelper;
import com.zipow.videobox.util.UIMgr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.InMeetingUserList;
import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.ZoomSDK;

public class MyMeetingActivity extends MeetingActivity implements InMeetingServiceListener{
     Logs log = new Logs( MyMeetingActivity.class.getName());
    private Button mBtnControl;
    private MyMeetingControlBroadReceiver receiver;
    private MeetingNumBroadReceiver meetingReceiver;
    private BridgeWebView webview_parvicitant;
    private Handler mHandler = new Handler();
    /**
     * Both receivers in onCreate filter on these action strings. A sender must use the same string
     * and hold MyApplication.BROADCAST_PERMISSION for its broadcast to arrive.
     */
    public static String MEETINGCONTROLFILTER = "com.ysx.meetingcontrolreceiver";
    public static String MEETINGNUMFILTER = "com.ysx.meetingnumreiver";
    /**
     * Each control broadcast overwrites this field with a new object. The handler reads the copy
     * attached to msg.obj, so messages still queued keep their own values.
     */
    private MessageObj messageObj;
    /**
     * Only MeetingNumBroadReceiver sets this. It stays null until that broadcast arrives, and
     * while it is null the end-meeting branch (case 19) does nothing.
     */
    private String meetingid;
    private CountDownTimer downTimer;
    /**
     * onTick fires every 5 seconds during the last five minutes. This flag limits the warning to a
     * single toast.
     */
    private boolean isFirstShow = true;

    @Override
    protected int getLayout() {
        // onCreate looks up myBtnControl and webview_parvicitant in this layout, but only the
        // button is null-checked.
        return R.layout.my_meeting_layout;
    }


    @Override
    protected boolean isAlwaysFullScreen(){
        return false;
    }


    @Override
    protected boolean isSensorOrientationEnabled(){
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears fullscreen right after the window is created. onConfigurationChanged repeats the
        // call, so the status bar is back after every configuration change.
        disableFullScreenMode();
        //创建一个ZoomSDK 的实例
        ZoomSDK zmSDK = ZoomSDK.getInstance();
        //获得一个InMeetingService 实例
        InMeetingService inMeetingService = zmSDK.getInMeetingService();
        if(inMeetingService != null){
            // The participant callbacks further down only arrive while this listener is
            // registered. onDestroy removes it again.
            inMeetingService.addListener(this);
        }
        //会议控制的广播
        receiver = new MyMeetingControlBroadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MEETINGCONTROLFILTER);
        // The maximum priority places this receiver first when the control action is sent as an
        // ordered broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        // With a null scheduler, onReceive runs on the main thread. Only broadcasts from holders
        // of BROADCAST_PERMISSION are delivered.
        registerReceiver(receiver,filter,MyApplication.BROADCAST_PERMISSION,null);
        //获取会议号的广播
        meetingReceiver = new MeetingNumBroadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MEETINGNUMFILTER);
        registerReceiver(meetingReceiver,intentFilter,MyApplication.BROADCAST_PERMISSION,null);
        mBtnControl = (Button) findViewById(R.id.myBtnControl);
        webview_parvicitant = (BridgeWebView) findViewById(R.id.webview_parvicitant);
        if(mBtnControl != null){
            // Only isHostUser opens MeetingControl. Co-host status is logged but plays no part in
            // the decision, so a co-host also gets the warning dialog.
            mBtnControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZoomSDK zmSDK = ZoomSDK.getInstance();
                    InMeetingService inMeetingService = zmSDK.getInMeetingService();
                    boolean isHost = false;
                    if(inMeetingService != null){

                        long userID = inMeetingService.getMyUserID();
                        isHost = inMeetingService.isHostUser(userID);
                        InMeetingUserInfo userinfo = inMeetingService.getMyUserInfo();
                        boolean iscohost = userinfo.isCoHost();
                        log.E("ww userID:" + userID+"  isHost:"+isHost);
                        log.E("ww userID:" + userID+"  iscohost:"+iscohost);
                    }
                    if (isHost){
                        Intent intent = new Intent(MyMeetingActivity.this, MeetingControl.class);
                        // The user list is serialized to a string at click time, so MeetingControl
                        // receives a snapshot taken at that moment.
                        intent.putExtra("PARAM_meeting_user_list", getMeetingUserList().toString());
                        startActivity(intent);
                    }else {
                        AppUtil.getInstance().showWaringDialogNOButton(MyMeetingActivity.this,getResources().getString(R.string.m_host_can_control_meeting));
                    }
                }
            });
        }else {
            log.D("ww mBtnControl is null !!!");
        }

        //体验版30分钟会议结束处理
        if(AppUtil.getInstance().getUser().isTrial()){
            // The total is 30*60*1000 = 1,800,000 ms, with a tick every 5000 ms. It counts from
            // onCreate, not from when the meeting connects.
            downTimer = new CountDownTimer(30*60*1000,5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The first tick at or below 300,000 ms remaining, about 25 minutes in, shows
                    // the toast.
                    if(millisUntilFinished <= 5*60*1000 && isFirstShow){//结束前5分钟提示
                        Toast.makeText(MyMeetingActivity.this,getResources().getString(R.string.fiveminutesleft),Toast.LENGTH_SHORT).show();
                        isFirstShow = false;
                    }
                }

                @Override
                public void onFinish() {
                    // The timer does not leave the meeting itself. It only broadcasts the "exit"
                    // action to receivers holding BROADCAST_PERMISSION.
                    Intent intent = new Intent();
                    intent.setAction("exit");
                    sendBroadcast(intent, MyApplication.BROADCAST_PERMISSION);
                }
            };
            downTimer.start();
        }
    }

    private void initWebview() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        disableFullScreenMode();

    }

    private void disableFullScreenMode(){
        // The mask limits the change to the FLAG_FULLSCREEN bit, so setting the value to 0 clears
        // only that bit and leaves the other window flags unchanged.
        getWindow().setFlags( 0,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //overridePendingTransition 方法的作用就是屏蔽Activity启动和退出的默认动画。
        overridePendingTransition(0,0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        if(inMeetingService != null){
            inMeetingService.removeListener(this);
        }
        // Closes any open participant list along with the meeting screen, so it does not stay on
        // top after the meeting ends.
        if(ParticipantActivity.instance != null){
            ParticipantActivity.instance.finish();
        }
        if (receiver != null){
            // Both receivers are created before any early exit from onCreate, so the null checks
            // only matter if onCreate failed part way through.
            unregisterReceiver(receiver);
        }
        if (meetingReceiver != null){
            unregisterReceiver(meetingReceiver);
        }
        if(downTimer != null){
            // Cancelling the timer stops onFinish from broadcasting "exit" after this activity is
            // gone.
            downTimer.cancel();
        }

    }


    //会议中屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onToolbarVisiblilyChanged(boolean visible) {
        log.E("onToolbarVisiblilyChanged():visible:"+visible);

    }

    @Override
    protected void onMeetingConnected() {
    }

    @Override
    protected void onSilentModeChanged(boolean inSilentMode) {
        log.E("onSilentModeChanged():inSilentMode:"+inSilentMode);
    }


    @Override
    protected void onStartShare() {
    }

    @Override
    protected void onStopShare() {
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showBtnControl(final boolean isShow){
        // mHandler was created on the main thread when the activity was constructed. Posting
        // through it lets callers on any thread change visibility. Passing true hides the button.
        mHandler.post(new Runnable(){
            @Override
            public void run() {

                if(mBtnControl != null) {
                    mBtnControl.setVisibility(isShow? View.GONE: View.VISIBLE);

                }
            }
        });
    }
    /**
     * Builds one participant as flat fields plus nested AudioStatus and VideoStatus objects. A
     * null user yields an empty object. An exception is printed, and the object is returned with
     * whatever was put before it. Only the first isjoin value is used, and "isJoin" appears only
     * when a value is passed.
     */
    public static JSONObject getUser(InMeetingUserInfo user, boolean ... isjoin){

        JSONObject jsonObject = new JSONObject();
        try {
            if(user!=null) {
                jsonObject.put("Id", user.getUserId());
                jsonObject.put("AvatarPath", user.getAvatarPath());
                jsonObject.put("Email", user.getEmail());
                jsonObject.put("Name", user.getUserName());
                jsonObject.put("IsCoHost", user.isCoHost());
                jsonObject.put("IsHost", user.isHost());
                jsonObject.put("IsInSilentMode", user.isInSilentMode());
                jsonObject.put("IsRaisedHand", user.isRaisedHand());
                InMeetingUserInfo.AudioStatus audioStatus = user.getAudioStatus();
                InMeetingUserInfo.VideoStatus videoStatus = user.getVideoStatus();
                jsonObject.put("IsReceiving", videoStatus.isReceiving());
                jsonObject.put("IsSending", videoStatus.isSending());
                jsonObject.put("IsSource", videoStatus.isSource());

                if(isjoin.length != 0) {
                    jsonObject.put("isJoin", isjoin[0]);
                }
                boolean isMuted;
                // The top-level IsMuted is forced to true for audio type 2, while the nested
                // AudioStatus.IsMuted keeps the raw isMuted value, so the two can disagree for
                // such users.
                if((audioStatus.getAudioType() == 2L)){
                    isMuted = true;
                }else {
                    isMuted = audioStatus.isMuted();
                }
                Log.e("ismuted", "ismuted="+isMuted);
                //电话用户一直显示为禁音
                jsonObject.put("IsMuted", isMuted);
                Log.e("b",isMuted);
                Log.e("isMuted--",audioStatus.isMuted());
                Log.e("getAudioType--",audioStatus.getAudioType());

                JSONObject audioJson = new JSONObject();
                JSONObject videoJson = new JSONObject();

                if(audioStatus != null) {
                    audioJson.put("IsMuted", audioStatus.isMuted());
                    audioJson.put("IsTalking", audioStatus.isTalking());
                    audioJson.put("AudioType", audioStatus.getAudioType());
                }

                if(videoStatus != null) {
                    videoJson.put("IsReceiving", videoStatus.isReceiving());
                    videoJson.put("IsSending", videoStatus.isSending());
                    videoJson.put("IsSource", videoStatus.isSource());
                }

                jsonObject.put("AudioStatus",audioJson);
                jsonObject.put("VideoStatus",videoJson);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Returns {"listKey":[...]} with one entry per non-null user. When the list is null or the
     * count is 0, the object has no listKey at all, so consumers must handle a missing key.
     */
    private JSONObject getMeetingUserList() {
        //创建一个ZoomSDK 的实例
        ZoomSDK zmSDK = ZoomSDK.getInstance();
        InMeetingService inMeetingService = zmSDK.getInMeetingService();
        InMeetingUserList meetingUserList = inMeetingService.getInMeetingUserList();
        JSONObject jsonObj = new JSONObject();
        if (meetingUserList != null) {

            int count = meetingUserList.getUserCount();
            log.D("getMeetingUserList(): count:" + count);
            if (count > 0 ) {
                JSONArray jsonArray = new JSONArray();
                // Users are read by index, so the array order follows the SDK list. Null entries
                // are skipped rather than written as empty objects.
                for (int i = 0; i < count; i++){
                    InMeetingUserInfo  userInfo = meetingUserList.getUserInfoByIndex(i);
                    if(userInfo != null)
                    {
                       jsonArray.put(getUser(userInfo));
                    }
                }
                try {
                    jsonObj.put("listKey",jsonArray);
                    log.E("getMeetingUserList(): "+jsonObj.toString());
                } catch (Exception e) {
                }

            }
        } else {
            log.E("getMeetingUserList(): meetingUserList is null");
        }
        return jsonObj;
    }

    /**
     * Wraps a single user in the same listKey shape as the full list, so receivers parse both the
     * same way. If getUserInfoById returns null, the array holds one empty object.
     */
    private JSONObject getMeetingUserListByUid(long userId, boolean ... isjoin) {
        //创建一个ZoomSDK 的实例
        ZoomSDK zmSDK = ZoomSDK.getInstance();
        InMeetingService inMeetingService = zmSDK.getInMeetingService();
        InMeetingUserInfo userinfo = inMeetingService.getUserInfoById(userId);
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(getUser(userinfo,isjoin));


        try {
            jsonObj.put("listKey",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public class MyMeetingControlBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to -1. A methodtype of -1 matches no case in the handler
            // and is ignored.
            int methodtype = intent.getIntExtra("methodtype",-1);
            long Userid = intent.getLongExtra("userid",-1);
            int switchstate = intent.getIntExtra("switchstate",-1);
            String meetingid = intent.getStringExtra("meetingid");
            messageObj = new MessageObj();
            messageObj.setUserId(Userid);
            messageObj.setMeetingid(meetingid);
            Message msg = mMeetingControlHanlder.obtainMessage();
            msg.arg1 = methodtype;
            msg.obj  = messageObj;
            msg.arg2 = switchstate;
            // Handing the work to the handler runs the command on a later main-looper turn instead
            // of inside onReceive.
            mMeetingControlHanlder.sendMessage(msg);

        }
    }

    @Override
    public void onMeetingUserJoin(long userId) {

        // A join sends only the joined user, looked up by id and tagged isJoin true.
        if(PreferenceUtil.readBooleanValue("ISPARTICIPANTRUNNING",false))
        {
                sendUpdateBroadcast(userId, true);
        }
        log.E("onMeetingUserJoin(): userid====  "+userId);

    }

    @Override
    public void onMeetingUserLeave(long userId) {

        if(PreferenceUtil.readBooleanValue("ISPARTICIPANTRUNNING",false))
        {
                // -1 selects the full-list branch, where the false isjoin flag is not used because
                // getMeetingUserList takes no flag.
                sendUpdateBroadcast(-1,false);
        }
        log.E("onMeetingUserLeave(): userid====  "+userId);
    }

    @Override
    public void onMeetingUserUpdated(long userId) {
        log.E("onMeetingUserUpdated(): userid====  "+userId);
    }

    @Override
    public void onMeetingHostChanged(long userId) {
        Log.e("hostchange", "hostchange========111111");
        if(PreferenceUtil.readBooleanValue("ISPARTICIPANTRUNNING",false))
        {
            Log.e("hostchange", "hostchange=========222222");
                // Host changes send the full list, so every user's IsHost and IsCoHost fields are
                // refreshed together.
                sendUpdateBroadcast(-1);
        }

    }


    @Override
    public void onSpotlightVideoChanged(boolean isSpotlight) {
    }

    @Override
    public void onUserVideoStatusChanged(long userId) {

        // Video changes also send the full list, even though userId is known.
        if(PreferenceUtil.readBooleanValue("ISPARTICIPANTRUNNING",false))
        {
                sendUpdateBroadcast(-1);
        }


    }

    @Override
    public void onUserAudioStatusChanged(long userId) {
        log.E("onUserAudioStatusChanged");
        if(PreferenceUtil.readBooleanValue("ISPARTICIPANTRUNNING",false))
        {
                sendUpdateBroadcast(-1);
        }
    }

    @Override
    public void onUserAudioTypeChanged(long l) {
        log.E("onUserAudioTypeChanged");
        // The parameter is unused. A change in one user's audio type still sends the whole list.
        if(PreferenceUtil.readBooleanValue("ISPARTICIPANTRUNNING",false))
        {
                sendUpdateBroadcast(-1);
        }
    }


    @Override
    public void onLowOrRaiseHandStatusChanged(long userId, boolean isRaised) {
    }

    @Override
    public void onClickParticipants() {

        // When ISYANTAOHUI is true, the superclass's default participant handling runs. Otherwise
        // ParticipantActivity opens with a list snapshot and the caller's host flag.
        boolean isyantaohui = PreferenceUtil.readBooleanValue("ISYANTAOHUI",false);
        if (isyantaohui){
            super.onClickParticipants();
        }else {
            ZoomSDK zmSDK = ZoomSDK.getInstance();
            InMeetingService inMeetingService = zmSDK.getInMeetingService();
            boolean isHost = false;
            // isHost stays false when the service is null, and then ParticipantActivity is told
            // the user is not host.
            if(inMeetingService != null){

                long userID = inMeetingService.getMyUserID();
                isHost = inMeetingService.isHostUser(userID);
                InMeetingUserInfo userinfo = inMeetingService.getMyUserInfo();
                boolean iscohost = userinfo.isCoHost();
                log.E("ww userID:" + userID+"  isHost:"+isHost);
                log.E("ww userID:" + userID+"  iscohost:"+iscohost);
            }
            Intent intent = new Intent(this, ParticipantActivity.class);
            intent.putExtra("PARAM_meeting_user_list", getMeetingUserList().toString());
            intent.putExtra("isHost",isHost);
            startActivity(intent);
        }


    }


    private void onClickBtnMuteAll() {

        // Two commands are sent in sequence for mute-all, while unmute-all below sends a single
        // user command.
        ConfMgr.getInstance().handleUserCmd(48, 0);
        ConfMgr.getInstance().handleConfCmd(79);
    }


    private void onClickBtnUnmuteAll() {

        ConfMgr.getInstance().handleUserCmd(49, 0);
    }

    public void showChatUI(long userId) {
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        // The chat opens for userId 0, the value chatWithAll uses, or when private chat is not
        // switched off. A null conference context therefore allows only the 0 case.
        if (userId == 0 || (context != null && !context.isPrivateChatOFF())) {
            // Large-screen mode shows the chat as a fragment in this activity. Otherwise it opens
            // as its own activity.
            if (UIMgr.isLargeMode(this)) {
                ConfChatFragment.showAsFragment(getSupportFragmentManager(), userId);
            } else {
                if (this != null) {
                    ConfChatFragment.showAsActivity(this, 0, userId);
                }
            }
        }

    }

    public void chatWithAll() {
        ConfLocalHelper.showChatUI(this, 0);
    }

    private void onClickVideoSwitch(long userId,int switchstate) {//视频开关

        // An unknown userId does nothing. A switchstate of 0 selects command 61, and any other
        // value, including the -1 default, selects 62.
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user != null){
            if(switchstate == 0){
                ConfMgr.getInstance().handleUserCmd(61,userId);// 关闭视频
            }   else {
                ConfMgr.getInstance().handleUserCmd(62,userId);
            }
        }

    }
    private void onClickVideoAskToStart(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null)
            return;

        // Command 62 is sent only when videoCanUnmuteByHost() is true. Otherwise the method
        // returns without effect.
        if (user.videoCanUnmuteByHost()) {
            ConfMgr.getInstance().handleUserCmd(62,userId);
            return;
        }
    }

    private void onClickMiMakeHost(long userId){
        ConfMgr.getInstance().handleUserCmd(30,userId);
    }
    /**
     * The user is looked up first, so an id not found in the conference sends no command.
     */
    private void onClickMiExpel(final long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return;
        }
        ConfMgr.getInstance().handleUserCmd(29,userId);
    }

    private void onClickMiMute(final long userId,int switchstate) {
         CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return;
        }
        // Only switchstate 1 selects command 47. Every other value, including the -1 default,
        // selects 46.
        if (switchstate == 1){
            ConfMgr.getInstance().handleUserCmd(47,userId);
        }else {
            ConfMgr.getInstance().handleUserCmd(46,userId);
        }
    }
    public void sendUpdateBroadcast(long userid)
    {



        // Locking on the class object serializes the list building and sending across threads and
        // instances. Receivers always get "userid" and "userinfojson", where userid -1 means the
        // JSON is the full list.
        synchronized (MyMeetingActivity.class) {
            JSONObject object;

            if (userid == -1)
                object = getMeetingUserList();
            else
                object = getMeetingUserListByUid(userid);
            Intent intent = new Intent();
            intent.setAction("caom.ysx.updatauserlist");
            intent.putExtra("userid", userid);
            intent.putExtra("userinfojson", object.toString());
            sendBroadcast(intent, MyApplication.BROADCAST_PERMISSION);
        }

    }

    public void sendUpdateBroadcast(long userid,boolean isjoin)
    {
        // Same as the single-argument form, except that isjoin is passed into the single-user JSON
        // as the "isJoin" field.
        synchronized (MyMeetingActivity.class) {
            JSONObject object;

            if (userid == -1)
                object = getMeetingUserList();
            else
                object = getMeetingUserListByUid(userid,isjoin);
            Intent intent = new Intent();
            intent.setAction("caom.ysx.updatauserlist");
            intent.putExtra("userid", userid);
            intent.putExtra("userinfojson", object.toString());
            sendBroadcast(intent, MyApplication.BROADCAST_PERMISSION);
        }
    }

    private void onClickSpotLightVideo(long userId){
        // Unlike the mute and expel helpers, this does not check that the user exists. It only
        // needs a video manager, and it does nothing when that is null.
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
        if(videoMgr != null){
            videoMgr.setLeadShipMode(true,userId);
        }
    }
    private  void  onClickInviteRoomSystem(){
        if (this != null) {
            // No argument is passed, and 1003 is given as the request code.
            InviteRoomSystemFragment.showAsActivity(this, null, 1003);
        }
    }


    /**
     * The handler is built without a Looper while the activity is constructed on the main thread,
     * so handleMessage runs there. The JsActivity intent is built for every message, but only
     * cases 18 and 19 use it.
     */
    public Handler mMeetingControlHanlder = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(MyMeetingActivity.this, JsActivity.class);
            switch (msg.arg1) {
                case 1:
                    onClickBtnMuteAll();//全体静音
                    break;
                case 2:
                    onClickBtnUnmuteAll();//全体解除静音
                    break;
                case 3:
                    onClickMiMakeHost(((MessageObj)msg.obj).getUserId());//转交主持人
                    break;
                case 4:
                    onClickMiExpel(((MessageObj)msg.obj).getUserId()); //踢人
                    break;
                case 5:
                    onClickMiMute(((MessageObj)msg.obj).getUserId(),msg.arg2);//静音开关
                    break;
                case 6:
                    onClickSpotLightVideo(((MessageObj)msg.obj).getUserId());//设置视频焦点
                    break;
                case 7:
                    chatWithAll();//聊天
                    break;
                case 8:
                    onClickMiMute(((MessageObj)msg.obj).getUserId(),msg.arg2);//静音开关
                    break;
                case 9:
                    onClickVideoSwitch(((MessageObj)msg.obj).getUserId(),msg.arg2);//视频开关
                    break;
                case 16:
                    // muteAudio is inherited from the superclass. Cases 16 and 17 act on the local
                    // user and ignore msg.obj.
                    muteAudio(true);
                    break;
                case 17:
                    muteAudio(false);
                    break;
                case 18:
                    // The notice screen starts before finish(true), and the conference is left
                    // last, so the reason is shown as the meeting closes.
                    intent.putExtra("fromeMeetingactivity", getResources().getString(R.string.m_portalhost_kick_you_out));
                    startActivity(intent);
                    finish(true);
                    ConfMgr.getInstance().leaveConference();
                    break;
                case 19:
                    // While meetingid is still null, every end-meeting request is ignored.
                    if (meetingid != null && meetingid.equals(((MessageObj) msg.obj).getMeetingid()) ) {//结束会议所传的会议号跟本次会议号一致 才退出
                        intent.putExtra("fromeMeetingactivity", getResources().getString(R.string.m_portalhost_finish_meeting));
                        startActivity(intent);
                        finish(true);
                        ConfMgr.getInstance().leaveConference();
                    }
                    break;
                case 20:
                    // Case 20 leaves the conference without finishing this activity or showing a
                    // notice.
                    ConfMgr.getInstance().leaveConference();
                    break;
            }
        }
    };

    private class MeetingNumBroadReceiver  extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "meetingid" flag updates the stored id. Each such broadcast replaces the
            // previous value.
            if(intent != null){
                String flag = intent.getStringExtra("flag");
                if("meetingid".equals(flag)){
                    meetingid = intent.getStringExtra("id");
                }
            }
        }
    }

    /**
     * 会议控制广播携带的消息实体
     */
    private class MessageObj{
        /**
         * The receiver always sets meetingid and userId. meetingno keeps its default of 0 because
         * the receiver never sets it.
         */
        private String meetingid;
        private long userId;
        private long meetingno;

        public String getMeetingid() {
            return meetingid;
        }

        public void setMeetingid(String meetingid) {
            this.meetingid = meetingid;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getMeetingno() {
            return meetingno;
        }

        public void setMeetingno(long meetingno) {
            this.meetingno = meetingno;
        }
    }
}
