/*
 * Checks an 18-character resident ID number in order: its format, its birth date, then its check
 * character. The first 17 characters are weighted by WEIGHTS, and the sum mod 11 indexes
 * CHECK_CODES for the expected last character.
 */
package com.iflytek.pl.lib.service.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号校验：6 位地区码、8 位出生日期、3 位顺序码、1 位校验码（GB 11643）。
 */
public final class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCardUtil() {
    }

    public static boolean validate18Idcard(String idcard) {
        // The first digit must be 1-9, the next 16 digits, and the last a digit or X in either
        // case.
        if (idcard == null || !idcard.matches("^[1-9]\\d{16}[\\dxX]$")) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
        // over.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idcard.substring(6, 14));
            // Birth dates must fall between 1900-01-01 and now.
            if (birthday.after(new Date()) || birthday.before(format.parse("19000101"))) return false;
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        // Only the first 17 characters are weighted, and the regex guarantees they are digits.
        for (int i = 0; i < 17; i++) sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        // For example, a weighted sum of 200 gives 200 % 11 = 2, so the last character must be
        // 'X'; a lowercase x also passes.
        return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
