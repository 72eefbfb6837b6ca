// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.confapp;

import us.zoom.sdk.InMeetingUserInfo;

public class CmmUser {
    private final InMeetingUserInfo user;

    CmmUser(InMeetingUserInfo user) {
        this.user = user;
    }

    public String getScreenName() {
        return user.getUserName();
    }

    /** The host can stop a video that is on, and ask to start one that is off. */
    public boolean videoCanMuteByHost() {
        return user.getVideoStatus().isSending();
    }

    public boolean videoCanUnmuteByHost() {
        return !user.getVideoStatus().isSending();
    }
}
