/*
 * Declares meeting scheduling, editing, deletion and listing, plus lookups by index or number,
 * with outcomes reported to a ZmPreMeetingServiceListener.
 */
package com.android.zhumu;

public interface ZmPreMeetingService {
    void addListener(ZmPreMeetingServiceListener listener);
    void removeListener(ZmPreMeetingServiceListener listener);

    boolean scheduleMeeting(ZmMeetingItem item);
    /**
     * The meeting is identified here by a String, whereas getMeetingItemByNumber takes a long.
     */
    boolean editMeeting(String number,  ZmMeetingItem item);
    boolean deleteMeeting(ZmMeetingItem item);
    boolean listMeeting();
    int getMeetingCount();
    ZmMeetingItem getMeetingItemByIndex(int index);
    ZmMeetingItem getMeetingItemByNumber(long number);

}
