// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

public interface InMeetingServiceListener {
    void onMeetingUserJoin(long userId);

    void onMeetingUserLeave(long userId);

    void onMeetingUserUpdated(long userId);

    void onMeetingHostChanged(long userId);

    void onSpotlightVideoChanged(boolean isSpotlight);

    void onUserVideoStatusChanged(long userId);

    void onUserAudioStatusChanged(long userId);

    void onUserAudioTypeChanged(long userId);

    void onLowOrRaiseHandStatusChanged(long userId, boolean isRaised);
}
