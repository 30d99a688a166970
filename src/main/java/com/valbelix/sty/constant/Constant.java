/*
 * Holds shared constants: the package whitelist used when pops list apps and when the process
 * screen ends apps, the intent extra keys for the process screen, and the preference keys for scan
 * times.
 */
package com.valbelix.sty.constant;

import java.util.Arrays;
import java.util.List;

public class Constant {
    /**
     * Packages that are never listed or ended by the pops and processes.
     */
    public static final List<String> whiteList = Arrays.asList("android", "com.android.systemui",
            "com.android.phone", "com.android.settings", "com.android.launcher3");

    public static class ProcessKey {
        public static final String ProcessTypeSource = "process_type_source";
        /**
         * ProcessActivity reads this extra as a serialized AppEntity.ProcessType; a missing extra
         * is read as null and takes the non-CLEAN branch.
         */
        public static final String ProcessType = "process_type";

        public static class ProcessTypeFromSource {
            public static final String fromDialog = "from_dialog";
        }

        public static class Booster {
            /**
             * JunkResultActivity sets this extra to the summed long total of the junk heads it
             * lists.
             */
            public static final String CleanSpace = "clean_space";
        }
    }

    public static class AppPrefKey {
        public static final String APP_SCAN_TIME = "app_scan_time";
        public static final String APP_SCAN_VIRUS_TIME = "app_scan_virus_time";
        public static final String APP_SCAN_JUNK_TIME = "app_scan_junk_time";
    }
}
