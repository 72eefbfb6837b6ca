/*
 * Maps each character of a string to a pinyin initial. The GBK code of every boundary character in
 * BOUNDS is computed once at class load. A character's own GBK code is then placed between those
 * bounds to choose its letter from LETTERS.
 */
package com.cmcc.android.ysx.util;

import java.nio.charset.Charset;

/**
 * Initial letters of Chinese characters, from the first character of each letter in the GB2312
 * level-1 order (which is by pinyin); ASCII is kept lower-cased, other characters as they are.
 */
public class PinYin {

    private static final Charset GBK = Charset.forName("GBK");
    // the last character closes the level-1 range
    private static final String BOUNDS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝座";
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
    /**
     * CODES[i] is the GBK code of BOUNDS' i-th character; it has one more entry than LETTERS so
     * the last entry caps the range.
     */
    private static final int[] CODES = new int[BOUNDS.length()];

    static {
        for (int i = 0; i < CODES.length; i++) {
            CODES[i] = gbkCode(BOUNDS.charAt(i));
        }
    }

    private static int gbkCode(char ch) {
        byte[] bytes = String.valueOf(ch).getBytes(GBK);
        // The two bytes are combined big-endian, so bytes 0x12 and 0x34 give 0x1234. A character
        // that GBK encodes in any other length gets 0.
        return bytes.length == 2 ? ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff) : 0;
    }

    public static String getPinYin(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // ASCII skips the GBK lookup entirely.
            if (ch < 128) {
                sb.append(Character.toLowerCase(ch));
                continue;
            }
            int code = gbkCode(ch);
            // Codes outside the bounds, including 0 for characters GBK can't encode in two bytes,
            // are copied unchanged.
            if (code < CODES[0] || code > CODES[LETTERS.length()]) {
                sb.append(ch);
                continue;
            }
            // Walks down from the last letter to the first bound not above code; the range check
            // above guarantees the loop stops at index 0 at worst.
            int k = LETTERS.length() - 1;
            while (code < CODES[k]) {
                k--;
            }
            sb.append(LETTERS.charAt(k));
        }
        return sb.toString();
    }
}
