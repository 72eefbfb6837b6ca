// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.confapp;

import com.zipow.videobox.ptapp.MeetingInfoProtos;

import us.zoom.sdk.MeetingEngine;

public class CmmConfContext {
    private final MeetingEngine.Meeting meeting;

    CmmConfContext(MeetingEngine.Meeting meeting) {
        this.meeting = meeting;
    }

    public boolean isPrivateChatOFF() {
        return meeting.privateChatOff;
    }

    public String getRawMeetingPassword() {
        return meeting.password;
    }

    /** Subject is the topic, content the join link. */
    public MeetingInfoProtos.MeetingInfoProto getMeetingItem() {
        String url = MeetingEngine.get().getCurrentMeetingUrl();
        return new MeetingInfoProtos.MeetingInfoProto(meeting.number, url, meeting.password, meeting.topic, url);
    }
}
