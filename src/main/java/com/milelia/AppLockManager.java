package com.milelia;

import app.core.base.CleanerApp;

/**
 * Whether the app lock is on, kept in the preferences.
 */
public class AppLockManager {
    private static final String KEY = "app_lock_enabled";
    private static final AppLockManager instance = new AppLockManager();

    public static AppLockManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return PrefUtils.getBoolean(CleanerApp.getContext(), KEY, false);
    }

    public void setEnabled(boolean enabled) {
        PrefUtils.putBoolean(CleanerApp.getContext(), KEY, enabled);
    }
}
