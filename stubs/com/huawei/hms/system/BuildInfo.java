// Stand-in for Huawei Mobile Services' BuildInfo: the EMUI API level, 0 where the ROM is not EMUI.
package com.huawei.hms.system;

public final class BuildInfo {
    public static final class Version {
        public static final int API_LEVEL = readLevel();

        private static int readLevel() {
            try {
                Class<?> props = Class.forName("android.os.SystemProperties");
                return (Integer) props.getMethod("getInt", String.class, int.class)
                        .invoke(null, "ro.build.hw_emui_api_level", 0);
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
