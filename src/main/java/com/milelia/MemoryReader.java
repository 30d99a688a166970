package com.milelia;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryReader {
    static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * In bytes.
     */
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }
}
