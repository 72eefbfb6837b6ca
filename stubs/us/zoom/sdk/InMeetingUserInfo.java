// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

/** One user of a meeting held by MeetingEngine. audioType: 0 VoIP, 2 telephone. */
public class InMeetingUserInfo {
    final MeetingEngine.Meeting meeting;
    final long id;
    String name, email;
    boolean muted, video;
    long audioType;

    InMeetingUserInfo(MeetingEngine.Meeting meeting, long id, String name) {
        this.meeting = meeting;
        this.id = id;
        this.name = name;
    }

    public long getUserId() { return id; }
    public String getUserName() { return name; }
    public String getEmail() { return email; }
    // The engine keeps no avatars, co-hosts, waiting room or raised hands.
    public String getAvatarPath() { return null; }
    public boolean isCoHost() { return false; }
    public boolean isInSilentMode() { return false; }
    public boolean isRaisedHand() { return false; }
    public boolean isHost() { return meeting.host == id; }
    public AudioStatus getAudioStatus() { return new AudioStatus(); }
    public VideoStatus getVideoStatus() { return new VideoStatus(); }

    public class AudioStatus {
        public boolean isMuted() { return muted; }
        /**
         * Talking here only means unmuted, while the real SDK reports whether the user is speaking
         * at that moment.
         */
        public boolean isTalking() { return !muted; }
        public long getAudioType() { return audioType; }
    }

    public class VideoStatus {
        public boolean isSending() { return video; }
        public boolean isReceiving() { return video; }
        /** The spotlighted user is the meeting's video source. */
        public boolean isSource() { return meeting.spotlight == id; }
    }
}
