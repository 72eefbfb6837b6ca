/*
 * Callback with one method that carries the SDK's error code and internal error code.
 */
package com.android.zhumu;

/**
 * Receives the SDK initialize result that ZmSDK forwards.
 */
public interface ZmSDKInitializeListener {
    void onZmSDKInitializeResult(int errorCode, int internalErrorCode);
}
