// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import us.zoom.sdk.MeetingEngine;

/** Room-system invite: shows the current meeting's number, link and password for a room system to dial. */
public class InviteRoomSystemFragment {

    public static void showAsActivity(Activity activity, Bundle args, int requestCode) {
        MeetingEngine.Meeting m = MeetingEngine.get().current();
        if (m == null)
            return;
        new AlertDialog.Builder(activity)
                .setMessage(m.number + "\n" + MeetingEngine.get().getCurrentMeetingUrl() + "\n" + m.password)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
