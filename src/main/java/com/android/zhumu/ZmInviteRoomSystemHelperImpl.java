/*
 * Empty implementation of ZmInviteRoomSystemHelper, which declares no methods.
 */
package com.android.zhumu;

public class ZmInviteRoomSystemHelperImpl implements ZmInviteRoomSystemHelper {
}
