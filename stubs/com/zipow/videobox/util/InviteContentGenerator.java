// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.util;

import android.content.Context;

/** Implemented by the class named in the app's string zm_config_invite_content_generator. */
public interface InviteContentGenerator {
    String genEmailTopic(Context context, long meetingNo, String url, String screenName, String rawPassword, String inviteRawPassword);

    String genEmailContent(Context context, long meetingNo, String url, String screenName, String rawPassword, String inviteRawPassword);

    String genSmsContent(Context context, long meetingNo, String url, String screenName, String rawPassword, String inviteRawPassword);
}
