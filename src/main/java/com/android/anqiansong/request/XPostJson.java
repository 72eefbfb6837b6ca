/*
 * Request that carries a JSON text body alongside the inherited URL and headers.
 */
package com.android.anqiansong.request;

/**
 * 传输Json字符串
 */

public class XPostJson extends XBase {
    public String requestJson;//JSON数据
}
