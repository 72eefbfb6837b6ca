// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.confapp;

import us.zoom.sdk.MeetingEngine;

public class VideoSessionMgr {
    /** on: spotlight userId's video; off: clear the spotlight. */
    public boolean setLeadShipMode(boolean on, long userId) {
        return MeetingEngine.get().setSpotlight(on, userId);
    }
}
