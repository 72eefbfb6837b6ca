// Stand-in for the meeting SDK (us.zoom.sdk): a small in-process meeting engine with only the members this app calls.
package us.zoom.sdk;

/** A scheduled meeting kept by MeetingEngine. */
public class MeetingItem {
    private String topic, meetingId, timeZoneId, password;
    private long meetingNo, originalMeetingNo, startTime;
    private int duration;
    private boolean recurring, joinBeforeHost, usePmi, hostVideoOff, attendeeVideoOff, personal, webinar;

    public String getMeetingTopic() { return topic; }
    public void setMeetingTopic(String topic) { this.topic = topic; }
    public long getMeetingNo() { return meetingNo; }
    public void setMeetingNo(long meetingNo) { this.meetingNo = meetingNo; }
    public long getOriginalMeetingNo() { return originalMeetingNo; }
    public void setOriginalMeetingNo(long no) { originalMeetingNo = no; }
    public String getMeetingId() { return meetingId; }
    public void setMeetingId(String meetingId) { this.meetingId = meetingId; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public int getDurationInMinutes() { return duration; }
    public void setDurationInMinutes(int duration) { this.duration = duration; }
    public String getTimeZoneId() { return timeZoneId; }
    public void setTimeZoneId(String timeZoneId) { this.timeZoneId = timeZoneId; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public boolean isRecurringMeeting() { return recurring; }
    public void setAsRecurringMeeting(boolean recurring) { this.recurring = recurring; }
    public boolean getCanJoinBeforeHost() { return joinBeforeHost; }
    public void setCanJoinBeforeHost(boolean can) { joinBeforeHost = can; }
    public boolean isUsePmiAsMeetingID() { return usePmi; }
    public void setUsePmiAsMeetingID(boolean usePmi) { this.usePmi = usePmi; }
    public boolean isHostVideoOff() { return hostVideoOff; }
    public void setHostVideoOff(boolean off) { hostVideoOff = off; }
    public boolean isAttendeeVideoOff() { return attendeeVideoOff; }
    public void setAttendeeVideoOff(boolean off) { attendeeVideoOff = off; }
    public boolean isPersonalMeeting() { return personal; }
    public void setPersonalMeeting(boolean personal) { this.personal = personal; }
    public boolean isWebinarMeeting() { return webinar; }
    public void setWebinarMeeting(boolean webinar) { this.webinar = webinar; }
}
