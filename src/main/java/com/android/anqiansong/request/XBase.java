/*
 * Holds the target URL and header map that the request classes extending it share.
 */
package com.android.anqiansong.request;

import java.util.HashMap;

/**
 * 基类
 */
public class XBase {
    public String requestUrl;
    public HashMap<String, String> requestHeaders;
}
