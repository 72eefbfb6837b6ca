/*
 * Sends string data from Java to JavaScript, either without a reply or with a reply callback.
 */
package com.android.jsbridge;

public interface WebViewJavascriptBridge {
    public void send(String data);//java调用js，无回调

    public void send(String data, CallBackFunction responseCallback);//java调用js，有回调
}
