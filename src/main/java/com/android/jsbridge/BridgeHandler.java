/*
 * Callback contract that handles a string message and replies through a CallBackFunction.
 */
package com.android.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
