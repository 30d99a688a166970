/*
 * Gives named, typed access to scan settings and flags, each read and written through PrefUtils
 * using the context from CleanerApp.getContext. Each getter supplies its own default for an unset
 * key, so most switches read as on until written, while auto clean and the risk warning read as
 * off. Some getters share a key: isRealTimeProtectionEnabled reads the same value as
 * isProtectionOn, and isDangerCardShown the same value as isFondRiskWarning. Boolean writes commit
 * before returning; long and String writes apply in the background.
 */
package com.milelia;

import com.valbelix.sty.constant.Constant;

import app.core.base.CleanerApp;

/**
 * The scan's settings and flags, in the same preferences file as PrefUtils.
 */
public class ScanPrefs {
    /**
     * Created once when the class loads; it keeps no state of its own, so every value lives in the
     * preferences file.
     */
    private static final ScanPrefs instance = new ScanPrefs();

    /**
     * The strings stored in the file; changing one leaves values saved under the old string
     * unread.
     */
    public static class Key {
        /**
         * Public, unlike the rest, so code outside this package can name these keys.
         */
        public static final String USAGE_CHECK_TIME = "usage_check_time";
        public static final String USAGE_CHECK_FLAG = "usage_check_flag";
        static final String PROTECTION_ON = "protection_on";
        static final String BROWSER_HISTORY = "check_browser_history";
        static final String SEARCH_HISTORY = "check_search_history";
        static final String CLIPBOARD = "check_clipboard";
        static final String NOTIFY = "notify_on";
        static final String OPTIMIZE = "optimize_on";
        static final String AUTO_CLEAN = "auto_clean_on";
        static final String AUTO_SCAN = "auto_scan_on";
        static final String SCAN_LEVEL = "scan_level";
        static final String SCAN_INTERVAL = "scan_interval";
        /**
         * The stored string keeps this exact spelling; fixing it would lose flags already saved.
         */
        static final String RISK_WARNING = "fond_risk_warning";
        static final String TRACKING = "tracking_on";
    }

    public static class StatusKey {
        public static final String SCAN_STATUS = "scan_status";
        /**
         * The time each scan saves as Constant.AppPrefKey.APP_SCAN_TIME.
         */
        public static final String LAST_SCAN_TIME = Constant.AppPrefKey.APP_SCAN_TIME;
    }

    public static ScanPrefs getInstance() {
        return instance;
    }

    public long getLong(String key, long def) {
        return PrefUtils.getLong(CleanerApp.getContext(), key, def);
    }

    public void putLong(String key, long value) {
        // Returns before the value reaches disk.
        PrefUtils.putLong(CleanerApp.getContext(), key, value);
    }

    public String getString(String key, String def) {
        return PrefUtils.getString(CleanerApp.getContext(), key, def);
    }

    public void putString(String key, String value) {
        PrefUtils.putString(CleanerApp.getContext(), key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return PrefUtils.getBoolean(CleanerApp.getContext(), key, def);
    }

    public void putBoolean(String key, boolean value) {
        // Blocks until the value is written; the success flag from commit is dropped.
        PrefUtils.putBoolean(CleanerApp.getContext(), key, value);
    }

    /**
     * True until the app's first launch time is fixed.
     */
    public boolean isFirstLaunch() {
        // Any value of 0 or less counts, so an unset key, which reads as -1, means a first launch.
        return getLong(com.cm.clnlib.LibConstants.PrefKey.FIRST_LAUNCH_TIME, -1L) <= 0;
    }

    public boolean isProtectionOn() {
        return getBoolean(Key.PROTECTION_ON, true);
    }

    public void setProtectionOn(boolean on) {
        putBoolean(Key.PROTECTION_ON, on);
    }

    public boolean isRealTimeProtectionEnabled() {
        // Same key and default as isProtectionOn, so both always agree.
        return isProtectionOn();
    }

    public boolean isBrowserHistoryEnabled() {
        return getBoolean(Key.BROWSER_HISTORY, true);
    }

    public boolean isSearchHistoryEnabled() {
        return getBoolean(Key.SEARCH_HISTORY, true);
    }

    public boolean isClipboardEnabled() {
        return getBoolean(Key.CLIPBOARD, true);
    }

    public void setNotifyEnabled(boolean on) {
        putBoolean(Key.NOTIFY, on);
    }

    public boolean isNotifyOn() {
        // On by default until setNotifyEnabled writes false.
        return getBoolean(Key.NOTIFY, true);
    }

    public void setOptimizeEnabled(boolean on) {
        putBoolean(Key.OPTIMIZE, on);
    }

    public void setAutoCleanEnabled(boolean on) {
        putBoolean(Key.AUTO_CLEAN, on);
    }

    /**
     * Reads the key that setAutoCleanEnabled writes, and is off by default.
     */
    public boolean isCleanScheduled() {
        return getBoolean(Key.AUTO_CLEAN, false);
    }

    public void setAutoScanEnabled(boolean on) {
        putBoolean(Key.AUTO_SCAN, on);
    }

    public void setScanLevel(int level) {
        // Written as an int through PrefUtils directly, since ScanPrefs has no int wrappers.
        PrefUtils.putInt(CleanerApp.getContext(), Key.SCAN_LEVEL, level);
    }

    /**
     * In days.
     */
    public int getScanInterval() {
        // 1 when unset; the key must hold an int, as a value of another type throws
        // ClassCastException.
        return PrefUtils.getInt(CleanerApp.getContext(), Key.SCAN_INTERVAL, 1);
    }

    public boolean isPermissionGranted() {
        // Asks the usage-access check in PermissionUtils instead of the preferences file.
        return PermissionUtils.isPermissionGranted(CleanerApp.getContext());
    }

    /**
     * The danger card is handled once the risk warning was found.
     */
    public void setFondRiskWarning(boolean found) {
        putBoolean(Key.RISK_WARNING, found);
    }

    public boolean isFondRiskWarning() {
        return getBoolean(Key.RISK_WARNING, false);
    }

    public boolean isDangerCardShown() {
        // Same key as isFondRiskWarning, so setFondRiskWarning(true) also makes this return true.
        return isFondRiskWarning();
    }

    public void setTrackingEnabled(boolean on) {
        putBoolean(Key.TRACKING, on);
    }

    public boolean isTrackingEnabled() {
        return getBoolean(Key.TRACKING, true);
    }
}
