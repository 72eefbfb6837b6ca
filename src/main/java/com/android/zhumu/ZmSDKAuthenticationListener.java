/*
 * Callbacks that receive the result codes of login and logout, relayed by ZmSDK.
 */
package com.android.zhumu;

public interface ZmSDKAuthenticationListener {
    void onZmSDKLoginResult(long result);
    void onZmSDKLogoutResult(long result);
}
