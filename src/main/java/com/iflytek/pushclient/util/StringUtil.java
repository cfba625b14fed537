/*
 * Null-safe string checks and comparisons, plus an MD5 hex digest that reports any failure as an
 * empty string instead of throwing.
 */
package com.iflytek.pushclient.util;

import java.security.MessageDigest;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        // Two nulls count as equal; a null and a non-null never do.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, "" on failure. */
    public static String MD5(String source) {
        try {
            // A null source throws inside the try, so it also yields "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte into 0..255 and %02x pads to two digits, so -1
                // gives "ff" and 10 gives "0a", and the 16 digest bytes always make 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
