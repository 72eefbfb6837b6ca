// Stand-in for the meeting SDK's helper library (us.zoom.androidlib.util): only the members this app calls.
package us.zoom.androidlib.util;

public class StringUtil {
    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }
}
