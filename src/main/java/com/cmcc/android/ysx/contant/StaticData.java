/*
 * Mutable process-wide flags that other code reads and sets directly.
 */
package com.cmcc.android.ysx.contant;

public class StaticData {
    // Set after a whole day in the background.
    public static boolean isBackground = false;
    // A phone call is ringing or in progress.
    public static boolean iscalling = false;
}
