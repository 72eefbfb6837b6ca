// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.util;

import android.support.v4.app.FragmentActivity;

import com.zipow.videobox.fragment.ConfChatFragment;

public class ConfLocalHelper {
    public static void showChatUI(FragmentActivity activity, long userId) {
        ConfChatFragment.showAsActivity(activity, 0, userId);
    }
}
