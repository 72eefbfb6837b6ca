/*
 * Image request: adds one request string to the inherited URL and headers.
 */
package com.android.anqiansong.request;

/**
 * 获取图片
 */
public class XBitmap extends XBase {
    public String requestString;
}
