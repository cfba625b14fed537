// Stand-in for Huawei Mobile Services' obfuscated game-kit identity holder: a() the app id and b()
// the CP id, as reported with sign-in events.
package com.huawei.hms.support.api.game.d;

public final class e_2 {
    private static String appId = "";
    private static String cpId = "";

    public static void init(String appId, String cpId) {
        e_2.appId = appId;
        e_2.cpId = cpId;
    }

    public static String a() {
        return appId;
    }

    public static String b() {
        return cpId;
    }
}
