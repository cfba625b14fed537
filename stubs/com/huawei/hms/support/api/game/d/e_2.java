// Stand-in for Huawei Mobile Services' obfuscated game-kit identity holder: a() the app id and b()
// the CP id, as reported with sign-in events; without HMS none is set, so both are empty.
package com.huawei.hms.support.api.game.d;

public final class e_2 {
    public static String a() {
        return "";
    }

    public static String b() {
        return "";
    }
}
