/*
 * Every screen that extends this class adds itself to one static list in onCreate and removes
 * itself in onDestroy. exitAllActivity can then finish every live screen at once. The class also
 * implements the SDK meeting listener with an empty onMeetingEvent for subclasses to override.
 */
package com.cmcc.android.ysx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cmcc.android.ysx.util.DialogNotVipUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.MeetingServiceListener;

/**
 * Base of the app's screens: keeps the open ones so exitAllActivity can close them all.
 */
public class BaseActivity extends AppCompatActivity implements MeetingServiceListener {

    private static final List<BaseActivity> sActivities = new ArrayList<BaseActivity>();

    protected Activity mCurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        sActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        sActivities.remove(this);
        super.onDestroy();
    }

    public static void exitAllActivity() {
        // Iterates over a copy so the list can change during the loop, and skips screens that are
        // already finishing.
        for (BaseActivity activity : new ArrayList<BaseActivity>(sActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** The trial-account dialog; name is who invited, shown when isInvite. */
    public void showDialog(String name, boolean isInvite) {
        DialogNotVipUtil.getInstance().showDialog(this, name, isInvite);
    }

    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
    }
}
