/*
 * Request that carries one raw string body alongside the inherited URL and headers.
 */
package com.android.anqiansong.request;

/**
 * 向服务器直接传string
 */

public class XPostString extends XBase {
    public String string;
}
