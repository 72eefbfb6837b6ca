package com.android.zhumu;

/**
 * In-meeting service of ZmSDK.
 */
public interface ZmInMeetingService {
}
