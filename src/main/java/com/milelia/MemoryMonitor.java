package com.milelia;

import android.app.ActivityManager;
import android.content.Context;

import app.core.base.CleanerApp;

/**
 * The share of memory in use as the system reports it.
 */
public class MemoryMonitor {
    private static final MemoryMonitor instance = new MemoryMonitor();

    public static MemoryMonitor getInstance() {
        return instance;
    }

    /**
     * In percent; 0 when the system reports no total.
     */
    public float getMemoryPercent() {
        ActivityManager.MemoryInfo info = MemoryReader.memoryInfo(CleanerApp.getContext());
        return info.totalMem <= 0 ? 0 : (info.totalMem - info.availMem) * 100f / info.totalMem;
    }
}
