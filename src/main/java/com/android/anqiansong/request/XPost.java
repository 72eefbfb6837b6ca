/*
 * POST request description that adds a map of named parameter values to the inherited fields.
 */
package com.android.anqiansong.request;

import java.util.HashMap;

/**
 * POST请求
 */

public class XPost extends XBase {
    public HashMap<String, Object> params;//POST请求的参数

}
