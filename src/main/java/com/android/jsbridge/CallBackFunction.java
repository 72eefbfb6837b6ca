/*
 * Single-method callback that receives a string reply.
 */
package com.android.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
