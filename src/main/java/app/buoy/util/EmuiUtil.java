/*
 * Reads the integer system property ro.build.hw_emui_api_level once, when VersionInfo is first
 * loaded, by calling the hidden SystemProperties.getInt through reflection.
 */
package app.buoy.util;

/**
 * EMUI version of the ROM; sdkInt is 0 where the ROM is not EMUI.
 */
public class EmuiUtil {
    public static class VersionInfo {
        public static int sdkInt = readSdkInt();

        private static int readSdkInt() {
            try {
                Class<?> props = Class.forName("android.os.SystemProperties");
                return (Integer) props.getMethod("getInt", String.class, int.class)
                        .invoke(null, "ro.build.hw_emui_api_level", 0);
            } catch (Exception e) {
                // Any failure, such as the class or the method being absent, leaves sdkInt at 0.
                return 0;
            }
        }
    }
}
