/*
 * Installed by BridgeWebView until setDefaultHandler replaces it; a page that sent no callbackId
 * gets nothing back.
 */
package com.android.jsbridge;

/** Answers a page call that no registered handler takes with a plain acknowledgement. */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack("DefaultHandler response data");
    }
}
