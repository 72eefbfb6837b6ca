// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.confapp;

import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.MeetingEngine;

/** The current conference; every call goes to MeetingEngine (see its handleUserCmd for the codes). */
public class ConfMgr {
    private static final ConfMgr sInstance = new ConfMgr();

    public static ConfMgr getInstance() {
        return sInstance;
    }

    public boolean handleUserCmd(int cmd, long userId) {
        return MeetingEngine.get().handleUserCmd(cmd, userId);
    }

    public boolean handleConfCmd(int cmd) {
        return MeetingEngine.get().handleConfCmd(cmd);
    }

    public CmmConfContext getConfContext() {
        MeetingEngine.Meeting m = MeetingEngine.get().current();
        return m == null ? null : new CmmConfContext(m);
    }

    public CmmConfStatus getConfStatusObj() {
        MeetingEngine.Meeting m = MeetingEngine.get().current();
        return m == null ? null : new CmmConfStatus(m);
    }

    public CmmUser getUserById(long userId) {
        return wrap(MeetingEngine.get().getUserInfoById(userId));
    }

    public CmmUser getMyself() {
        return wrap(MeetingEngine.get().getMyUserInfo());
    }

    private static CmmUser wrap(InMeetingUserInfo user) {
        return user == null ? null : new CmmUser(user);
    }

    public VideoSessionMgr getVideoObj() {
        return MeetingEngine.get().current() == null ? null : new VideoSessionMgr();
    }

    public boolean leaveConference() {
        boolean inMeeting = MeetingEngine.get().current() != null;
        MeetingEngine.get().leaveCurrentMeeting(false);
        return inMeeting;
    }
}
