/*
 * Redeclares onMeetingEvent with the SDK's own signature, so one method implements both
 * interfaces.
 */
package com.android.zhumu;

import us.zoom.sdk.MeetingServiceListener;

/**
 * Receives the meeting events that ZmMeetingServiceImpl forwards. It is an SDK MeetingServiceListener too,
 * so an implementer can also be registered with the SDK's MeetingService directly.
 */
public interface ZmMeetingServiceListener extends MeetingServiceListener {
    void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode);
}
