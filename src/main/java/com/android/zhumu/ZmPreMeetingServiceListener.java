/*
 * Callbacks that receive the error code of schedule, update, delete and list requests.
 */
package com.android.zhumu;

public interface ZmPreMeetingServiceListener {
    void onScheduleMeeting(int errorCode);
    void onUpdateMeeting(int errorCode);
    void onDeleteMeeting(int errorCode);
    void onListMeeting(int errorCode);
}
