package com.milelia;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtils {
    /**
     * The device's memory in bytes from /proc/meminfo, 0 when it cannot be read.
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024L;
                }
            }
        } catch (Exception e) {
            // unreadable: 0
        }
        return 0;
    }
}
