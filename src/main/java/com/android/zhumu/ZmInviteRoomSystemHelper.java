package com.android.zhumu;

/**
 * Room-system invitation helper of ZmMeetingService.
 */
public interface ZmInviteRoomSystemHelper {
}
