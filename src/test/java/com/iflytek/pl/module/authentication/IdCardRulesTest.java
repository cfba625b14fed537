/*
 * Robolectric checks of the static validators and converters that the ID-card and house forms
 * call. IdCardUtil and PhoneUtils judge the entered numbers, and ExtensionsKtKt formats OCR dates,
 * compares expiry dates and looks up dictionary lists. Each test calls the helpers directly with
 * fixed inputs and needs no activity or server.
 */
package com.iflytek.pl.module.authentication;

import android.app.Application;

import com.iflytek.pl.lib.service.bean.ValueBean;
import com.iflytek.pl.lib.service.utils.ExtensionsKtKt;
import com.iflytek.pl.lib.service.utils.IdCardUtil;
import com.iflytek.pl.lib.service.utils.PhoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the ID-card and house forms rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdCardRulesTest {

    @Test
    public void idNumberNeedsItsCheckDigitAndARealPastBirthday() {
        // A final check character of X passes in either case; changing it to 1 breaks the check
        // digit.
        assertTrue(IdCardUtil.validate18Idcard("11010519491231002X"));
        assertTrue(IdCardUtil.validate18Idcard("11010519491231002x"));
        assertFalse(IdCardUtil.validate18Idcard("110105194912310021"));
        // right check digits, but 31 February and a birthday in 2099
        assertFalse(IdCardUtil.validate18Idcard("110105194902310026"));
        // The check digit is right, but the birth year 2099 lies after today.
        assertFalse(IdCardUtil.validate18Idcard("110105209901010020"));
        // Seventeen characters are refused for their length.
        assertFalse(IdCardUtil.validate18Idcard("11010519491231002"));
        assertTrue(PhoneUtils.checkPhone("13800000001"));
        // A number starting 138 is accepted and one starting 128 is refused.
        assertFalse(PhoneUtils.checkPhone("12800000001"));
    }

    /** OCR dates become yyyy-MM-dd; "长期" (no end) is never later than today, so never expired. */
    @Test
    public void cardDatesAndValidity() {
        // Eight digits are split into year, month and day; a value that is not a date, such as 长期,
        // gives the empty string.
        assertEquals("1949-12-31", ExtensionsKtKt.str2FormatDateStr("19491231"));
        assertEquals("", ExtensionsKtKt.str2FormatDateStr("长期"));
        assertTrue(ExtensionsKtKt.isLateTo("2020-01-02", "2020-01-01"));
        // The comparison is strict: equal dates are not later.
        assertFalse(ExtensionsKtKt.isLateTo("2020-01-01", "2020-01-01"));
        assertFalse(ExtensionsKtKt.isLateTo("2020-01-01", "长期"));
    }

    /** Dictionary lists: the first entry with the value gives the key and back; none gives "". */
    @Test
    public void dictionaryKeysAndValues() {
        List<ValueBean> sexes = Arrays.asList(new ValueBean("XBDM", "", "1", "男"), new ValueBean("XBDM", "", "2", "女"));
        // filterParamKey maps the shown value 女 to its key 2, filterParamValue maps key 1 back to
        // 男, and an unknown value gives the empty string.
        assertEquals("2", ExtensionsKtKt.filterParamKey(sexes, "女"));
        assertEquals("男", ExtensionsKtKt.filterParamValue(sexes, "1"));
        assertEquals("", ExtensionsKtKt.filterParamKey(sexes, "未知"));
    }
}
