/*
 * Exposes the version level as a static field that can be changed.
 */
package buoy.sdk.core.internal.impl.support.util;

import app.buoy.util.EmuiUtil;

/**
 * Version.level is the EMUI API level, 0 where the ROM is not EMUI.
 */
public class RomInfo {
    public static class Version {
        /**
         * Read once, when the Version class is first loaded. Later changes to the source are not
         * seen.
         */
        public static int level = EmuiUtil.VersionInfo.sdkInt;
    }
}
