// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.confapp;

import us.zoom.sdk.MeetingEngine;

public class CmmConfStatus {
    private final MeetingEngine.Meeting meeting;

    CmmConfStatus(MeetingEngine.Meeting meeting) {
        this.meeting = meeting;
    }

    public boolean isConfLocked() {
        return meeting.locked;
    }
}
