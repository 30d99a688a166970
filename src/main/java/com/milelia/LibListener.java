package com.milelia;

import java.util.Map;

/**
 * What ScanManager reports of a scan to its screen, on the main thread.
 */
public interface LibListener {
    void onStart();

    void onCountChanged(int count);

    void onSizeChanged(long size);

    void onProgress(float progress);

    void onStatusChanged(ScanStatus oldStatus, ScanStatus newStatus);

    void onEvent(ScanEvent event);

    void onPathChanged(String path);

    void onScanResult(Map<String, ScanItemInfo> risks, Map<String, ScanItemInfo> viruses, long time);
}
