package com.milelia;

import com.valbelix.sty.pop.checker.BasePopChecker;
import com.valbelix.sty.pop.checker.BasePopChecker.PopType;

/**
 * Makes the checker of a pop rule by its type name; null for any other name.
 */
public class PopCheckerFactory {
    public BasePopChecker create(String type, BasePopChecker.Callback callback) {
        switch (type) {
            case PopType.BATTERY:
                return new BatteryPopChecker(callback);
            case PopType.CPU:
                return new CpuPopChecker(callback);
            case PopType.MEMORY:
                return new MemoryPopChecker(callback);
            case PopType.JUNK:
                return new JunkPopChecker(callback);
            case PopType.WIFI:
                return new WifiPopChecker(callback);
            default:
                return null;
        }
    }
}
