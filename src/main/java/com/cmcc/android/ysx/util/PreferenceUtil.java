/*
 * Reads and writes string and boolean settings in one private SharedPreferences file. The file is
 * looked up through MyApplication's instance on every call, so that instance must exist before
 * first use.
 */
package com.cmcc.android.ysx.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcc.android.ysx.activity.MyApplication;

/**
 * App settings in one private preferences file of the application.
 */
public class PreferenceUtil {

    private static final String PREF_NAME = "ysx_preferences";

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String readStringValue(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void saveStringValue(String key, String value) {
        // commit writes synchronously on the calling thread and returns only after the file is
        // saved, so a later read sees the value; its boolean result is not checked.
        getPreferences().edit().putString(key, value).commit();
    }

    public static boolean readBooleanValue(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void saveBooleanValue(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }
}
