package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery level from the battery's sticky broadcast.
 */
public class BatteryRatio {
    private final Context context;

    private BatteryRatio(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BatteryRatio getInstance(Context context) {
        return new BatteryRatio(context);
    }

    /**
     * From 0 to 1; 1 while the level is not known.
     */
    public float getBatteryLevel() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? 1f : level / (float) scale;
    }
}
