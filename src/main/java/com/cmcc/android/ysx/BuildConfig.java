package com.cmcc.android.ysx;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.cmcc.android.ysx";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final boolean WEBCONTENTSDEBUGGINGENABLED = DEBUG;
}
