/*
 * Callback interface with one method that takes the dial-out status code.
 */
package com.android.zhumu;

/**
 * Receives the dial-out status that ZmMeetingServiceImpl forwards.
 */
public interface ZmDialOutStatusListener {
    void onDialOutStatusChanged(int status);
}
