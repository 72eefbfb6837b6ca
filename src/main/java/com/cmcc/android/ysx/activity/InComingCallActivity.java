/*
 * Shows a full-screen invitation to a meeting, over the lock screen, and rings and vibrates until
 * the user answers, rejects or the screen times out. Each onResume reads the InviteMeeting from
 * the current intent and fills in the caller's avatar, name, topic and start time. It also arms a
 * 60 s auto-close message, which onPause clears and pauses the ring. Answering and rejecting
 * notify InComingCallAnsweredCallBack listeners and post the choice to the server through
 * postinviteAnswer. Answering then starts or joins the meeting through the SDK MeetingService,
 * first asking to leave any other active meeting; onMeetingEvent continues the join once that
 * meeting has been left.
 */
package com.cmcc.android.ysx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.anqiansong.callback.Callback;
import com.android.anqiansong.request.XPost;
import com.android.anqiansong.response.ErrorInfo;
import com.android.anqiansong.xhttp.XHttp;
import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.contant.Constants;
import com.cmcc.android.ysx.entry.InviteMeeting;
import com.cmcc.android.ysx.http.HttpUrl;
import com.cmcc.android.ysx.util.AppUtil;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.PreferenceUtil;
import com.cmcc.android.ysx.util.StringUtil;
import com.cmcc.android.ysx.util.TimeFormatUtil;
import com.cmcc.android.ysx.util.TimeUtil;
import com.cmcc.android.ysx.util.logutil.XcFileLog;
import com.cmcc.android.ysx.widget.AvatarView;
import com.cmcc.android.ysx.widget.util.NameAbbrAvatarDrawable;
import com.cmcc.android.ysx.widget.util.RoundDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.HashMap;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.ZoomSDK;

public class InComingCallActivity extends BaseActivity implements
        View.OnClickListener, MeetingServiceListener {
    private final Logs log = new Logs(getClass().getName());

    private static final float BEEP_VOLUME = 50.0f;
    /**
     * How long to vibrate, in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Set by initPlaySound and true only in normal ringer mode; it gates both creating the player
     * and starting it.
     */
    private boolean playBeep;
    /**
     * Stays null when the ringer is not in normal mode or the sound resource fails to load, and is
     * set back to null after onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * initPlaySound always sets this to true, so every ring also vibrates once.
     */
    private boolean vibrate;
    /**
     * Set when onPause pauses the ring, so onResume plays it on.
     */
    private boolean ringPaused;

    private AvatarView mRequestedPhoto;
    private TextView mRequestedNameTV;
    private Button mRejectBtn;
    private Button mAnswerBtn;
    private TextView mMeetingTopicTV;
    private TextView mMeetingStartTimeTV;

    /**
     * Set by the OK button of the leave-current-meeting dialog and read in onMeetingEvent, so the
     * invited meeting is entered only after the old one has ended.
     */
    private boolean mbPendingStartMeeting = false;
    /**
     * Compared with InviteMeeting.getAction() in startOrJoinMeeting; any other action value
     * neither starts nor joins a meeting.
     */
    private static final int ACTION_JOIN = 0;
    private static final int ACTION_START = 1;
    /**
     * Re-read from the intent on every onResume, so it is null until the first resume and is
     * replaced after onNewIntent.
     */
    private InviteMeeting mInviteMeeting;

    private DisplayImageOptions mDisplayImageOptions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the screen wake the device and show above the keyguard, and keep the
        // screen on while it is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.m_incoming_call_layout);

        mRequestedPhoto = (AvatarView) findViewById(R.id.requestdPhoto);
        mRequestedNameTV = (TextView) findViewById(R.id.requestdName);
        mMeetingTopicTV = (TextView) findViewById(R.id.meetingTopic);
        mMeetingStartTimeTV = (TextView) findViewById(R.id.meetingStartTime);
        mRejectBtn = (Button) findViewById(R.id.btnReject);
        mAnswerBtn = (Button) findViewById(R.id.btnAnswer);

        mRejectBtn.setOnClickListener(this);
        mAnswerBtn.setOnClickListener(this);

        enabledBtn(mRejectBtn, true);
        enabledBtn(mAnswerBtn, true);
        log.E("oncreate ");

        // Avatars are cached on disk but not in memory, and are decoded as RGB_565, which uses 2
        // bytes per pixel instead of 4.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();
        // Must run before playRingSoundAndVibrate, because it creates and prepares the player that
        // the next call starts.
        initPlaySound();
        playRingSoundAndVibrate();
        // Started only once per instance, unlike the auto-close message, which each onResume
        // schedules again.
        mCountDownTimer.start();
        // This registration is paired with removeListener in onDestroy, so meeting events reach
        // this screen only while it exists.
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            meetingService.addListener(this);
        }
        log.D("listener:onCreate() ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        log.E("listener:onNewIntent() ");
        super.onNewIntent(intent);
        // Replacing the intent lets the following onResume pick up the newer invitation.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (null != intent) {
            // The extra key must match the one used by whatever launches this screen; a missing
            // extra leaves mInviteMeeting null.
            mInviteMeeting = (InviteMeeting) intent
                    .getSerializableExtra("invite_meeting_notification");
        }


        // Called before the null check because showPhoto handles a missing invitation itself.
        showPhoto();
        if (null != mInviteMeeting) {
            mMeetingTopicTV.setText(String.format(
                    getString(R.string.m_meeting_topic),
                    mInviteMeeting.getTopic()));

            // StartTime is a UTC+8 clock time
            String time = TimeFormatUtil.formatTime(this, TimeUtil.formatTime(mInviteMeeting.getStartTime()) - 8 * 60 * 60 * 1000);
            mMeetingStartTimeTV.setText(String.format(
                    getString(R.string.m_meeting_start_time), time));
        }
        // A fresh 60 s close is scheduled on every resume and removed on pause, so a screen paused
        // at 20 s and resumed at 30 s closes at 90 s after creation.
        mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 60 * 1000);
        // ringPaused is only set when the player existed and was playing at pause time, so
        // mediaPlayer is non-null here.
        if (ringPaused) {
            ringPaused = false;
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the message stops the auto-close from firing while the screen is in the
        // background.
        mHandler.removeMessages(FINISH_ACTIVITY);
        // Leaving the screen pauses the ring, and onResume plays it on.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ringPaused = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            meetingService.removeListener(this);
        }
        enabledBtn(mRejectBtn, true);
        enabledBtn(mAnswerBtn, true);
        // Teardown goes through reject, which stops the ring, cancels both timeouts and finishes;
        // it posts nothing to the server, so a destroy on its own sends no answer.
        reject();
        if (mediaPlayer != null) {
            // Released after reject has stopped it, and set to null so later null checks skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen; reject then stops the ring and the timers, without posting an
        // answer.
        super.onBackPressed();
        reject();
    }

    private void showPhoto() {
        // Without an invitation, only the background drawable is set and the name text keeps its
        // layout value.
        if (null == mInviteMeeting) {
            mRequestedPhoto.setBackgroundResource(R.drawable.m_no_avatar);
            return;
        }

        String url = mInviteMeeting.getHeadPath();
        final String name = mInviteMeeting.getUserName();
        // The initials fallback is keyed by the meeting id.
        final String meetingId = mInviteMeeting.getMeetingId();

        mRequestedNameTV.setText(name);
        mRequestedPhoto.setCornerRadiusRatio(300.0f);
        mRequestedPhoto.setBorderColor(Color.GRAY);

        // An empty URL shows the bundled avatar at once, without a network load.
        if (StringUtil.isEmptyOrNull(url)) {
            mRequestedPhoto.setAvatar(getPhoto(meetingId, R.drawable.m_no_avatar));
        } else {
            // The load is asynchronous, so the avatar stays unset until the listener runs.
            ImageLoader.getInstance().loadImage(url, mDisplayImageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // A null bitmap means the load gave no image; the top layer then shows
                            // the name's initials, or the default avatar when the name is empty.
                            if (null == loadedImage) {
                                // 头像加载失败
                                mRequestedPhoto
                                        .setAvatar(getPhoto(meetingId,
                                                getEmptyAvatar(meetingId, name)));
                            } else {
                                mRequestedPhoto
                                        .setAvatar(getPhoto(meetingId, loadedImage));
                            }
                        }
                    });
        }
    }

    /**
     * Builds a three-layer avatar: index 0 (drawn first) is an initials drawable keyed by the id
     * with an empty name, index 1 is a gray fill, and index 2 is the rounded image on top. The
     * three overloads differ only in where the top image comes from.
     */
    private Drawable getPhoto(String userId, Bitmap loadedImage) {
        Drawable[] array = new Drawable[3];
        array[1] = new PaintDrawable(Color.GRAY);
        array[0] = new NameAbbrAvatarDrawable("", "" + userId);
        // The rounded image is sized from the view's current width and height.
        array[2] = new RoundDrawable(new BitmapDrawable(
                mRequestedPhoto.getResources(), loadedImage),
                100.0f, Color.GRAY, true, mRequestedPhoto.getWidth(),
                mRequestedPhoto.getHeight());

        return getLayerDrawable(array);
    }

    private Drawable getPhoto(String userId, int resId) {
        Drawable[] array = new Drawable[3];
        array[1] = new PaintDrawable(Color.GRAY);
        array[0] = new NameAbbrAvatarDrawable("", "" + userId);
        array[2] = new RoundDrawable(mRequestedPhoto.getResources()
                .getDrawable(resId), 100.0f, Color.GRAY, true,
                mRequestedPhoto.getWidth(), mRequestedPhoto.getHeight());

        return getLayerDrawable(array);
    }

    private Drawable getPhoto(String userId, Drawable loadedImage) {
        Drawable[] array = new Drawable[3];
        array[1] = new PaintDrawable(Color.GRAY);
        array[0] = new NameAbbrAvatarDrawable("", "" + userId);
        array[2] = new RoundDrawable(loadedImage,
                100.0f, Color.GRAY, true, mRequestedPhoto.getWidth(),
                mRequestedPhoto.getHeight());

        return getLayerDrawable(array);
    }

    private Drawable getEmptyAvatar(String userId, String name) {
        // Gives the default avatar for an empty or null name, and an initials drawable for the
        // name and id otherwise.
        return StringUtil.isEmptyOrNull(name) ? getResources().getDrawable(
                R.drawable.m_no_avatar) : (new NameAbbrAvatarDrawable(name,
                userId));
    }

    /**
     * Applies insets per layer: for a 100×100 view, layer 1 covers 98×98 and the image layer 76×76
     * (12 px on each side), which leaves the gray ring visible.
     */
    private LayerDrawable getLayerDrawable(Drawable[] array) {
        LayerDrawable ld = new LayerDrawable(array);
        // 边框的宽度
        int borderWidth = 1;
        // 第2层是蒙层，这一层shape的范围缩小一个边的画笔宽
        ld.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth);
        // 缩小内容边框
        ld.setLayerInset(2, 12, 12, 12, 12);
        return ld;
    }

    private void enabledBtn(Button btn, boolean isEnabled) {
        btn.setEnabled(isEnabled);
    }

    private void initPlaySound() {
        // Reset on each call and then cleared below for silent or vibrate ringer modes; in those
        // modes no player is made, but vibration still happens.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;
        // The null check keeps a second call from replacing a player that already exists.
        if (playBeep && mediaPlayer == null) {
            // Volume keys then adjust the music stream that the player uses.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            // With looping on, the ring repeats until stop or pause is called.
            mediaPlayer.setLooping(true);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.play);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                log.D("initPlaySound() :  "
                        + audioService.getStreamVolume(AudioManager.STREAM_RING) + "   ");
                // The ring volume, which the normal ringer mode checked above keeps above zero
                float volume = audioService.getStreamVolume(AudioManager.STREAM_RING)
                        / (float) audioService.getStreamMaxVolume(AudioManager.STREAM_RING);
                // Both channels get the ring stream's fraction of its maximum, e.g. level 5 of 7
                // gives about 0.71.
                mediaPlayer.setVolume(volume, volume);
                // prepare is synchronous, so playRingSoundAndVibrate can call start right after
                // initPlaySound returns.
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load failure the player is dropped, so the screen only vibrates.
                mediaPlayer = null;
            }

        }
    }

    private void playRingSoundAndVibrate() {
        log.D("playRingSoundAndVibrate():");
        if (playBeep && mediaPlayer != null) {
            log.D("playRingSoundAndVibrate():play");
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A single 200 ms pulse that is not repeated.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding puts the next start back at the beginning of the sound.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Answer path: it saves a preference flag that is true only for an invitation of
            // meeting type 2, notifies listeners with status 1, posts 1 and then enters the
            // meeting.
            case R.id.btnAnswer:// 会议接听
                // 记录下是不是研讨会
                if (null != mInviteMeeting && mInviteMeeting.getMeetingType() == 2) {
                    PreferenceUtil.saveBooleanValue("ISYANTAOHUI", true);
                } else {
                    PreferenceUtil.saveBooleanValue("ISYANTAOHUI", false);
                }


                // Without an invitation, listeners receive an empty id and the number "0".
                long meetNo = 0;
                String meetID = "";
                if (null != mInviteMeeting) {
                    meetNo = mInviteMeeting.getMeetingNo();
                    meetID = mInviteMeeting.getMeetingId();
                }
                InComingCallAnsweredCallBack.getInstance().onAnswered(1, meetID, String.valueOf(meetNo));

                // The timer is cancelled before posting, so its timeout answer 2 cannot follow the
                // 1.
                mCountDownTimer.cancel();
                postinviteAnswer(1);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                // finish() only schedules the close. The lines below still run, so the meeting is
                // started from the finishing activity. While another meeting is active the screen
                // stays for the confirmation dialog of startOrJoinMeeting, which closes it.
                MeetingService current = ZoomSDK.getInstance().getMeetingService();
                if (null == mInviteMeeting || null == current || current.getMeetingStatus() == 0
                        || current.getCurrentRtcMeetingNumber() == mInviteMeeting.getMeetingNo()) {
                    finish();
                }

                // Disabling Answer blocks a second tap; the Reject button stays enabled.
                enabledBtn(mAnswerBtn, false);
                if (null != mInviteMeeting) {
                    startOrJoinMeeting();
                }
                // Removing the auto-close keeps the 60 s message from closing the leave-meeting
                // dialog screen.
                mHandler.removeMessages(FINISH_ACTIVITY);
                break;
            case R.id.btnReject:// 挂断

                long meetNum = 0;
                String meetId = "";
                if (null != mInviteMeeting) {
                    meetNum = mInviteMeeting.getMeetingNo();
                    meetId = mInviteMeeting.getMeetingId();
                }
                // Reject path: listeners get status 0, then reject closes the screen and 0 is
                // posted.
                InComingCallAnsweredCallBack.getInstance().onAnswered(0, meetId, String.valueOf(meetNum));

                reject();
                postinviteAnswer(0);
                mCountDownTimer.cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Shared close path for the Reject button, back press and onDestroy: it disables Reject, stops
     * the ring, clears both timeouts and finishes.
     */
    private void reject() {
        enabledBtn(mRejectBtn, false);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }


        mHandler.removeMessages(FINISH_ACTIVITY);
        mCountDownTimer.cancel();
        finish();
    }

    /**
     * One-shot 60 s timer whose 1 s ticks do nothing; onFinish only posts answer 2, and the screen
     * itself is closed by the FINISH_ACTIVITY message.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            postinviteAnswer(2);
        }
    };

    private void startOrJoinMeeting() {
        int action = mInviteMeeting.getAction();

        final MeetingService meetingService = ZoomSDK.getInstance()
                .getMeetingService();

        // Without a service nothing is started, and the screen may already be finishing from
        // onClick.
        if (null == meetingService) {
            log.D("startOrJoinMeeting():meetingService is null!!!");
            return;
        }

        // Status 0 is taken as no active meeting; any other status leads to either a return or the
        // dialog.
        if (meetingService.getMeetingStatus() != 0) {
            if (meetingService.getCurrentRtcMeetingNumber() == mInviteMeeting
                    .getMeetingNo()) {
                // When the active meeting is the invited one, it is brought back rather than
                // joined again.
                meetingService.returnToMeeting(this);
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(getString(R.string.m_start_new_meeting));

            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is set before leaving, so the event that leaving produces
                            // finds it in onMeetingEvent.
                            mbPendingStartMeeting = true;
                            meetingService.leaveCurrentMeeting(false);
                        }
                    });

            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the screen that onClick left open for this dialog.
                            finish();
                        }
                    });
            builder.show();
        } else {// 已经不在会议中了，直接进去吧

            // ret stays 0 when the action is neither join nor start, and that 0 is logged.
            int ret = 0;
            if (action == ACTION_JOIN) {
                ret = joinMeeting(meetingService);
            } else if (action == ACTION_START) {
                ret = startMeeting(meetingService);
            }


            // 记录SDK会议返回码
            XcFileLog.getInstace().i(
                    Constants.BRAND_VERSION + "接受邀请", "会议返回码" + ret);
        }

    }

    private int joinMeeting(MeetingService meetingService) {
        // Joins with an empty password, using the user's own name from AppUtil.
        String meetPwd = "";
        String userName = AppUtil.getInstance().getMyName();
        long meetNum = mInviteMeeting.getMeetingNo();

        JoinMeetingOptions opts = new JoinMeetingOptions();
        // Camera, microphone and audio options come from the user's settings held in AppUtil.
        opts.no_driving_mode = true;
        opts.no_video = AppUtil.getInstance().geMeetNotOpenCamera();
        opts.no_audio = AppUtil.getInstance().getMeetAutoMuteMic();
        opts.no_disconnect_audio = AppUtil.getInstance()
                .getMeetAutoConnectVoIP();
        // For meeting type 2 the invite option is turned off; the same check appears in
        // startMeeting.
        if (mInviteMeeting.getMeetingType() == 2) {
            opts.no_invite = true;
        }
        return meetingService.joinMeeting(this, String.valueOf(meetNum),
                userName, meetPwd, opts);
    }

    private int startMeeting(MeetingService meetingService) {
        StartMeetingOptions opts = new StartMeetingOptions();
        opts.no_video = AppUtil.getInstance().geMeetNotOpenCamera();
        opts.no_disconnect_audio = AppUtil.getInstance()
                .getMeetAutoConnectVoIP();
        opts.no_driving_mode = true;
        if (mInviteMeeting.getMeetingType() == 2) {
            opts.no_invite = true;
        }

        // Starting needs the stored account id and the user's token, unlike joining.
        String zhumuId = AppUtil.getInstance().getZhumuId();
        String token = AppUtil.getInstance().getUser().getToken();
        String userName = AppUtil.getInstance().getMyName();
        return meetingService.startMeeting(this, zhumuId, token,
                99,
                String.valueOf(mInviteMeeting.getMeetingNo()), userName, opts);
    }

    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode,
                               int internalErrorCode) {
        log.E("onMeetingEvent():" + "meetingEvent" + meetingEvent + "  errorCode:" + errorCode + " internalErrorCode:" + internalErrorCode);
        // Every meeting event closes this screen first, whether or not a join is pending.
        finish();
        if (mbPendingStartMeeting) {
            // The flag is cleared before re-entry, so a later event cannot start the meeting a
            // second time.
            if (meetingEvent == 0) {
                // 离开当前会议后，再进入被邀请的会议
                mbPendingStartMeeting = false;
                startOrJoinMeeting();
            }

        }
    }

    /**
     * Message code for the 60 s auto-close posted in onResume and removed in onPause, reject and
     * the answer path.
     */
    private final static int FINISH_ACTIVITY = 100;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_ACTIVITY:
                    log.E("after 60s FINISH_ACTIVITY");
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    // The ring is stopped first, because finish alone leaves the player playing
                    // until onDestroy.
                    finish();

                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }


    };

    /**
     * 告诉手机后台是否接听会议
     */
    public static void postinviteAnswer(int action) {
        // Reads the application-wide invitation rather than this screen's field, which lets it
        // stay static; when that is null, no request is made.
        if (null != MyApplication.sinviteMeeting) {
            XPost xPost = new XPost();
            HashMap<String, Object> params = new HashMap<>();
            params.put("Ticket", AppUtil.getInstance().getApiTicket());//票据
            params.put("MeetingId", MyApplication.sinviteMeeting.getMeetingId());
            params.put("MeetingNo", MyApplication.sinviteMeeting.getMeetingNo());
            // In this class onClick sends 0 and 1, and the countdown's onFinish sends 2.
            params.put("Action", action);//0拒绝1接收2超时

            xPost.requestUrl = HttpUrl.url_invite_answer;
            xPost.params = params;
            XHttp.request(xPost, new Callback<String>() {
                @Override
                public void onSuccess(String json) {
                    // A success only logs the response; failures go to the base Callback handling.
                    Log.e("peAnswer-onSuccess", json);
                }

                @Override
                public void onFailed(ErrorInfo errorInfo) {
                    super.onFailed(errorInfo);
                }
            });
        }
    }
}
