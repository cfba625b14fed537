// Stand-in for Huawei Mobile Services' obfuscated push notification style enum.
package com.huawei.hms.support.api.push.a.c;

public enum a_2 {
    STYLE_2, STYLE_4, STYLE_5, STYLE_6, STYLE_8
}
