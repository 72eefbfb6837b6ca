/*
 * Stores and reads one meeting id string under the key "meetingid" in a private preferences file
 * named by PRE_NAME. getMeetingId returns "" when nothing has been stored.
 */
package com.cmcc.android.ysx.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefrenceUtils {
    private static String PRE_NAME = "meetingpre";
    public static String getMeetingId(Context context) {
        String meetingId = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRE_NAME, context.MODE_PRIVATE);
        meetingId = sharedPreferences.getString("meetingid", "");
        return meetingId;
    }

    public static void setMeetingId(Context context, String meetingId){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("meetingid", meetingId);
        // commit writes the value to storage before returning.
        editor.commit();
    }
}
