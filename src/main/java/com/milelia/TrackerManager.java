package com.milelia;

import android.util.Log;

/**
 * Analytics stand-in (the analytics service is not rebuilt): logs each event while tracking is
 * on in the settings.
 */
public class TrackerManager {
    private static final TrackerManager instance = new TrackerManager();

    public static TrackerManager getInstance() {
        return instance;
    }

    public void report(String category, String action) {
        if (ScanPrefs.getInstance().isTrackingEnabled()) {
            Log.i("TrackerManager", category + " " + action);
        }
    }
}
