/*
 * Serializable value object for one meeting invitation or notice: an action code, the meeting's
 * string id and numeric number, its type, start time and topic, and the send time, sender name and
 * avatar path. Being Serializable lets an instance be written out and read back as one object.
 * Renaming or retyping a field changes that serialized form even though the declared UID stays 1.
 */
package com.cmcc.android.ysx.entry;

import java.io.Serializable;

/**
 * A meeting invitation or meeting notice received over IM; also the meeting currently joined.
 */
public class InviteMeeting implements Serializable {
    private static final long serialVersionUID = 1L;
    private int Action;
    private String Ids;
    /**
     * Starts non-null, unlike the other String fields, so getMeetingId never returns null unless
     * null is passed to setMeetingId.
     */
    private String MeetingId = "";
    /**
     * A long, so meeting numbers beyond int range fit.
     */
    private long MeetingNo;
    private int MeetingType;
    private String StartTime;
    private String Topic;
    private String SendTime;
    private String UserName;
    private String HeadPath;

    public int getAction() {
        return Action;
    }

    public void setAction(int action) {
        Action = action;
    }

    public void setIds(String ids) {
        Ids = ids;
    }

    public String getMeetingId() {
        return MeetingId;
    }

    public void setMeetingId(String meetingId) {
        MeetingId = meetingId;
    }

    public long getMeetingNo() {
        return MeetingNo;
    }

    public void setMeetingNo(long meetingNo) {
        MeetingNo = meetingNo;
    }

    public int getMeetingType() {
        return MeetingType;
    }

    public void setMeetingType(int meetingType) {
        MeetingType = meetingType;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getHeadPath() {
        return HeadPath;
    }

    public void setHeadPath(String headPath) {
        HeadPath = headPath;
    }
}
