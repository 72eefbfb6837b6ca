/*
 * Shared constants: the status codes 200 and 500 and a request-failed message.
 */
package com.android.anqiansong.xhttp;

public class NetCode {
    public static final int STATE_OK = 200;
    public static final int STATE_ERROR = 500;
    public static final String RESUQST_FAILED = "请求失败";
}
