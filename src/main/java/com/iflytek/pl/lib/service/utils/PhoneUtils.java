/*
 * Static check: null gives false, and matches() requires the whole string to fit the pattern.
 */
package com.iflytek.pl.lib.service.utils;

/**
 * 手机号校验：11 位，以 1 开头，第二位 3 到 9（与 String.isPhone 相同）。
 */
public final class PhoneUtils {
    private PhoneUtils() {
    }

    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
