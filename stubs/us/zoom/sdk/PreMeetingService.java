// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

/** Implemented by MeetingEngine; results arrive through PreMeetingServiceListener. */
public interface PreMeetingService {
    void addListener(PreMeetingServiceListener listener);

    void removeListener(PreMeetingServiceListener listener);

    boolean scheduleMeeting(MeetingItem item);

    boolean editMeeting(String meetingId, MeetingItem item);

    boolean deleteMeeting(MeetingItem item);

    boolean listMeeting();

    int getMeetingCount();

    MeetingItem getMeetingItemByIndex(int index);

    MeetingItem getMeetingItemByNumber(long meetingNo);
}
