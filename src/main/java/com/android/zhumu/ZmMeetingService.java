/*
 * Contract for meeting control: listener registration, overloads for starting, instant-starting
 * and joining a meeting, queries and actions on the current meeting, and dial-out. The shorter
 * overloads leave out the options object, the password, or the zak and token credentials together
 * with userType and meetingUserName. Options are passed as the plain holder classes of this
 * package.
 */
package com.android.zhumu;

import android.content.Context;

/**
 * Meeting operations of ZmSDK. Each call returns -1 (or 0, null, false) while the SDK is not initialized.
 */
public interface ZmMeetingService {
    void addListener(ZmMeetingServiceListener listener);
    void removeListener(ZmMeetingServiceListener listener);
    void addDialOutListener(ZmDialOutStatusListener listener);
    void removeDialOutListener(ZmDialOutStatusListener listener);

    int startMeeting(Context context, String no);
    int startMeeting(Context context, String no, ZmStartMeetingOptions opts);
    /**
     * The credential overloads take zak, token and userType along with meetingUserName; their
     * other arguments match the shorter overloads.
     */
    int startMeeting(Context context, String zak, String token, int userType, String no, String meetingUserName);
    int startMeeting(Context context, String zak, String token, int userType, String no, String meetingUserName, ZmStartMeetingOptions opts);
    int startInstantMeeting(Context context);
    int startInstantMeeting(Context context, ZmInstantMeetingOptions opts);
    int startInstantMeeting(Context context, String zak, String token, int userType, String meetingUserName);
    int startInstantMeeting(Context context, String zak, String token, int userType, String meetingUserName, ZmInstantMeetingOptions opts);
    int joinMeeting(Context context, String no, String meetingUserName);
    int joinMeeting(Context context, String no, String meetingUserName, String psw);
    int joinMeeting(Context context, String no, String meetingUserName, ZmJoinMeetingOptions opts);
    int joinMeeting(Context context, String no, String meetingUserName, String psw, ZmJoinMeetingOptions opts);

    int getMeetingStatus();
    void leaveCurrentMeeting(boolean end);
    void pauseCurrentMeeting();
    void resumeCurrentMeeting();
    void returnToMeeting(Context context);
    long getCurrentMeetingID();
    String getCurrentMeetingUrl();
    boolean isCurrentMeetingLocked();
    boolean isCurrentMeetingHost();

    /**
     * Dial-out calls return false while the SDK is not initialized; status changes go to listeners
     * added with addDialOutListener.
     */
    boolean dialOutUser(String number, String username, boolean showUI);
    boolean cancelDialOut(boolean showUI);
    boolean isDialOutInProgress();
    ZmInviteRoomSystemHelper getInviteRoomSystemHelper();
    boolean tryRetrieveMicrophone();
}
