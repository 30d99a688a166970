package com.google.android.gms.cl.manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Stand-in for the outside cleaning library's sensor reader (the library can't be had). It reads
 * the CPU's thermal zones as a device gives them (the temp file of each thermal_zone folder, in millidegrees) and gives
 * the hottest in degrees Celsius, 0 when none can be read. The device is not here: the system
 * property "cleaner.thermal.dir" points it at a folder that a run or test makes in place of
 * /sys/class/thermal.
 */
public class SensorManager {
    public static int getCpuTemp() {
        File[] zones = new File(System.getProperty("cleaner.thermal.dir", "/sys/class/thermal")).listFiles();
        int max = 0;
        if (zones == null) {
            return max;
        }
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(zone, "temp")))) {
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()) / 1000);
            } catch (Exception e) {
                // an unreadable zone is left out
            }
        }
        return max;
    }
}
