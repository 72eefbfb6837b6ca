/*
 * Holds app-wide string constants; here only the log tag prefix.
 */
package com.cmcc.android.ysx.contant;

public class Constants {
    // Prefix of the log tags.
    public static final String BRAND_VERSION = "ysx_";
}
