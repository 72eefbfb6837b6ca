/*
 * Process entry point that stores itself in a static for getInstance. It then sets up log
 * collection, activity tracking, the image loader, the Hyphenate chat client and the meeting SDK,
 * in that order, before any screen is created. It also holds app-wide state that other code reads
 * and writes directly: the current meeting and the trial meeting limit. The meeting SDK reports
 * back to onZoomSDKInitializeResult, which only logs the codes.
 */
package com.cmcc.android.ysx.activity;

import android.app.Application;

import com.cmcc.android.ysx.entry.InviteMeeting;
import com.cmcc.android.ysx.log.LogCollector;
import com.cmcc.android.ysx.util.ActivityUtils;
import com.cmcc.android.ysx.util.Logs;
import com.cmcc.android.ysx.util.ZhuMuSDK;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import us.zoom.sdk.ZoomSDKInitializeListener;

public class MyApplication extends Application implements ZoomSDKInitializeListener {

    private static MyApplication instance;

    /** The meeting being joined, started or invited to; meeting id "" when none. */
    public static InviteMeeting sinviteMeeting = new InviteMeeting();

    /** Meetings a trial account may hold. */
    public static int limitCount = 3;

    /** The permission of the app's own broadcasts: signature level (see the manifest), so only this app sends or receives them. */
    public static final String BROADCAST_PERMISSION = "com.cmcc.android.ysx.permission.BROADCAST";

    private final Logs log = new Logs(MyApplication.class.getName());

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so code they run can already reach getInstance.
        instance = this;
        LogCollector.init(this);
        ActivityUtils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        EMClient.getInstance().init(this, new EMOptions());
        ZhuMuSDK.getInstance().init(this, this);
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        log.D("meeting SDK initialised: errorCode=" + errorCode + " internalErrorCode=" + internalErrorCode);
    }
}
