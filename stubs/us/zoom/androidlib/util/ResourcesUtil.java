// Stand-in for the meeting SDK's helper library (us.zoom.androidlib.util): only the members this app calls.
package us.zoom.androidlib.util;

import android.content.Context;

public class ResourcesUtil {
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
