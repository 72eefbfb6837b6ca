/*
 * Null-tolerant string checks: emptiness, and equality where two nulls count as equal.
 */
package com.cmcc.android.ysx.util;

public class StringUtil {

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isSameString(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
