package com.milelia;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class PermissionUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * True when at least intervalMs have passed since sinceMs.
     */
    public static boolean isTimeElapsed(long intervalMs, long sinceMs) {
        return System.currentTimeMillis() - sinceMs >= intervalMs;
    }

    private static int unitIndex(long size) {
        int index = 0;
        double value = size;
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        return index;
    }

    /**
     * The size in its unit with one decimal, bytes as a whole number: 12800 gives "12.5".
     */
    public static String formatSizeValue(long size) {
        int index = unitIndex(size);
        if (index == 0) {
            return String.valueOf(size);
        }
        return String.format(Locale.US, "%.1f", size / Math.pow(1024, index));
    }

    public static String formatSizeUnit(long size) {
        return UNITS[unitIndex(size)];
    }

    /**
     * Usage access exists from Android 5.0 on.
     */
    public static boolean isPermissionRequired(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isPermissionGranted(Context context) {
        return UsageAccessChecker.isGranted(context);
    }
}
