/*
 * GET request description: inherited URL and headers plus one request string.
 */
package com.android.anqiansong.request;

/**
 * GET请求
 */
public class XGet extends XBase {
    public String requestString;
}
