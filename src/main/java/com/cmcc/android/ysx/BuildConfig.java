package com.cmcc.android.ysx;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final boolean WEBCONTENTSDEBUGGINGENABLED = DEBUG;
}
