/*
 * Serializable value object that describes one scheduled meeting: topic, ID and numbers, start
 * time, duration, password, time zone, and the host, video, recurrence and meeting-type flags. It
 * has no logic beyond plain getters and setters plus a toString that dumps every field. Any check
 * on ranges, units or nulls is left to the code that fills it.
 */
package com.android.zhumu;

import java.io.Serializable;

public class ZmMeetingItem implements Serializable {
    /**
     * Fixed stream version: serialized items stay readable across builds only while field changes
     * remain serialization-compatible, so bump it when making an incompatible change.
     */
    private static final long serialVersionUID = 1L;
    private String mTopic;
    /**
     * The meeting ID is kept as a string, separate from the numeric meeting numbers below; no
     * setter links the two.
     */
    private String mMeetingId;
    /**
     * No unit or epoch is enforced; the value is stored and returned exactly as given.
     */
    private long mStartTime;
    /**
     * Stored as given; only the InMinutes accessor names suggest a unit, and nothing validates or
     * converts the value.
     */
    private int mDuration;
    private String mPassword;
    private boolean mCanJoinBeforeHost;
    private boolean mUsePmiAsMeetingID;
    private String mTimeZoneId;
    private boolean mHostVideoOff;
    private boolean mAttendeeVideoOff;
    private long mMeetingNo;
    /**
     * Independent of mMeetingNo; the setters never copy one into the other.
     */
    private long mOriginalMeetingNo;
    private boolean mIsRecurring;
    /**
     * These two fields carry an is prefix themselves, so their setters can assign without this,
     * because the parameter names differ.
     */
    private boolean isPersonalMeeting;
    private boolean isWebinarMeeting;

    public String getMeetingTopic() {
        return mTopic;
    }

    public void setMeetingTopic(String topic) {
        this.mTopic = topic;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long start) {
        this.mStartTime = start;
    }

    public int getDurationInMinutes() {
        return mDuration;
    }

    public void setDurationInMinutes(int duration) {
        this.mDuration = duration;
    }

    /**
     * Get meeting password, it maybe null
     *
     * @return meeting password
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * Set meeting password
     */
    public void setPassword(String psw) {
        this.mPassword = psw;
    }

    /**
     * Get the attendees' join before host option.
     *
     * @return true if the attendees can join the meeting before host
     */
    public boolean getCanJoinBeforeHost() {
        return mCanJoinBeforeHost;
    }

    /**
     * Set the attendees' join before host option.
     */
    public void setCanJoinBeforeHost(boolean canJoin) {
        this.mCanJoinBeforeHost = canJoin;
    }

    public boolean isUsePmiAsMeetingID() {
        return mUsePmiAsMeetingID;
    }

    public void setUsePmiAsMeetingID(boolean usePmi) {
        this.mUsePmiAsMeetingID = usePmi;
    }

    public String getTimeZoneId() {
        return mTimeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.mTimeZoneId = timeZoneId;
    }

    public boolean isHostVideoOff() {
        return mHostVideoOff;
    }

    public void setHostVideoOff(boolean isOff) {
        this.mHostVideoOff = isOff;
    }

    public boolean isAttendeeVideoOff() {
        return mAttendeeVideoOff;
    }

    public void setAttendeeVideoOff(boolean isOff) {
        this.mAttendeeVideoOff = isOff;
    }

    public long getMeetingNo() {
        return mMeetingNo;
    }

    public void setMeetingNo(long mn) {
        this.mMeetingNo = mn;
    }

    public long getOriginalMeetingNo() {
        return mOriginalMeetingNo;
    }

    public void setOriginalMeetingNo(long originMn) {
        this.mOriginalMeetingNo = originMn;
    }

    public boolean isRecurringMeeting() {
        return mIsRecurring;
    }

    /**
     * Unlike the other setters, this one returns the value it just stored, so it always echoes its
     * argument: passing true returns true.
     */
    public boolean setAsRecurringMeeting(boolean isRecurring) {
        this.mIsRecurring = isRecurring;

        return mIsRecurring;
    }

    /**
     * Get current meeting's id.
     *
     * @return meeting id
     */
    public String getMeetingId() {
        return mMeetingId;
    }

    /**
     * Set current meeting's id.
     *
     * @param mid meeting id
     */
    public void setMeetingId(String mid) {
        this.mMeetingId = mid;
    }

    public boolean isPersonalMeeting() {
        return isPersonalMeeting;
    }

    public void setPersonalMeeting(boolean personalMeeting) {
        isPersonalMeeting = personalMeeting;
    }


    public boolean isWebinarMeeting() {
        return isWebinarMeeting;
    }

    public void setWebinarMeeting(boolean webinarMeeting) {
        isWebinarMeeting = webinarMeeting;
    }

    @Override
    public String toString() {
        // Lists every field as name:value joined by single spaces, and null strings print as null;
        // for example, topic Demo and number 12 give mTopic:Demo mMeetingNo:12 and so on.
        return "mTopic:" + mTopic + " mMeetingNo:" + mMeetingNo + " mOriginalMeetingNo:" + mOriginalMeetingNo + " mMeetingId:" + mMeetingId + " mStartTime:" + mStartTime + " mDuration:" + mDuration + " mTimeZoneId:" + mTimeZoneId + " mIsRecurring:" + mIsRecurring + " mPassword:" + mPassword + " mCanJoinBeforeHost:" + mCanJoinBeforeHost + " mUsePmiAsMeetingID:" + mUsePmiAsMeetingID + " mHostVideoOff:" + mHostVideoOff + " mAttendeeVideoOff:" + mAttendeeVideoOff + " isPersonalMeeting:" + isPersonalMeeting + " isWebinarMeeting:" + isWebinarMeeting;
    }
}
