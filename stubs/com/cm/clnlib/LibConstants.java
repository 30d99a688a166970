package com.cm.clnlib;

/**
 * Stand-in for the outside cleaner library's constants (the library can't be had): only the
 * preference key and tracking names that this app uses.
 */
public class LibConstants {
    public static class PrefKey {
        public static final String FIRST_LAUNCH_TIME = "first_launch_time";
    }

    public static class Track {
        public static final String CATEGORY_SCAN = "scan";
        public static final String ACTION_SCAN = "scan_start";
        public static final String ACTION_DEEP_SCAN = "deep_scan_start";
    }
}
