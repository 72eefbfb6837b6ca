/*
 * Static holder of a constant flag; since it is final, the value can be folded in at compile time.
 */
package com.cmcc.android.ysx.contant;

public class AppConfig {
    // Crash and log collection on.
    public static final boolean LOGS_COLLECTION = true;
}
