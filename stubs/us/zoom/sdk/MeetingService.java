// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

import android.content.Context;

/** Implemented by MeetingEngine. Status: 0 idle, 1 connecting, 2 in meeting. */
public interface MeetingService {
    void addListener(MeetingServiceListener listener);

    void removeListener(MeetingServiceListener listener);

    void addDialOutListener(DialOutStatusListener listener);

    void removeDialOutListener(DialOutStatusListener listener);

    int startMeeting(Context context, String meetingNo);

    int startMeeting(Context context, String meetingNo, StartMeetingOptions opts);

    int startMeeting(Context context, String meetingNo, InstantMeetingOptions opts);

    int startMeeting(Context context, String userId, String token, int userType, String meetingNo, String userName);

    int startMeeting(Context context, String userId, String token, int userType, String meetingNo, String userName, StartMeetingOptions opts);

    int startInstantMeeting(Context context);

    int startInstantMeeting(Context context, InstantMeetingOptions opts);

    int startInstantMeeting(Context context, String userId, String token, int userType, String userName);

    int startInstantMeeting(Context context, String userId, String token, int userType, String userName, InstantMeetingOptions opts);

    int joinMeeting(Context context, String meetingNo, String userName);

    int joinMeeting(Context context, String meetingNo, String userName, String password);

    int joinMeeting(Context context, String meetingNo, String userName, JoinMeetingOptions opts);

    int joinMeeting(Context context, String meetingNo, String userName, String password, JoinMeetingOptions opts);

    int getMeetingStatus();

    void leaveCurrentMeeting(boolean end);

    void pauseCurrentMeeting();

    void resumeCurrentMeeting();

    void returnToMeeting(Context context);

    long getCurrentMeetingID();

    String getCurrentMeetingUrl();

    String getCurrentRtcMeetingID();

    long getCurrentRtcMeetingNumber();

    boolean isCurrentMeetingLocked();

    boolean isCurrentMeetingHost();

    boolean dialOutUser(String number, String userName, boolean showUI);

    boolean cancelDialOut(boolean showUI);

    boolean isDialOutInProgress();

    boolean tryRetrieveMicrophone();
}
