/*
 * Holds one pushed device record: meeting number, send time, device type code and IP address, each
 * filled in through a setter.
 */
package com.cmcc.android.ysx.entry;

/**
 * A SIP/H.323 device pushed over IM.
 */
public class SipDeviceInfo {
    private long MeetingNo;
    private String SendTime;
    private int DeviceType;
    private String Ip;

    public void setMeetingNo(long meetingNo) {
        MeetingNo = meetingNo;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setIp(String ip) {
        Ip = ip;
    }
}
