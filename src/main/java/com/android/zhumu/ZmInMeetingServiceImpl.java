/*
 * Empty implementation of ZmInMeetingService, which declares no methods.
 */
package com.android.zhumu;

public class ZmInMeetingServiceImpl implements ZmInMeetingService {
}
