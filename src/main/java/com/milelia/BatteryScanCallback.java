package com.milelia;

import java.util.List;

public interface BatteryScanCallback {
    void onScanFinished(List<BatteryAppInfo> applist);
}
