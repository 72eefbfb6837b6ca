/*
 * Checks a mobile number and a password against fixed patterns; a null argument throws
 * NullPointerException.
 */
package com.cmcc.android.ysx.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * Exactly 11 digits starting with 1: 12345678901 matches, while 22345678901 and 1234567890 do
     * not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    // 8-16 characters, letters and digits only, at least one of each
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{8,16}$");

    public static boolean checkMobile(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }

    public static boolean checkPassword(String password) {
        return PASSWORD.matcher(password).matches();
    }
}
