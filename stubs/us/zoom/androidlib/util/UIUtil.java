// Stand-in for the meeting SDK's helper library (us.zoom.androidlib.util): only the members this app calls.
package us.zoom.androidlib.util;

import android.content.Context;

public class UIUtil {
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
