// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

/** Implemented by MeetingEngine; answers about the current meeting. */
public interface InMeetingService {
    void addListener(InMeetingServiceListener listener);

    void removeListener(InMeetingServiceListener listener);

    long getMyUserID();

    boolean isHostUser(long userId);

    InMeetingUserInfo getMyUserInfo();

    InMeetingUserInfo getUserInfoById(long userId);

    InMeetingUserList getInMeetingUserList();

    boolean makeHost(long userId);
}
