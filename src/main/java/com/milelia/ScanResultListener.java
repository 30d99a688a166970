package com.milelia;

import java.util.List;

/**
 * What the scan engine reports, on the main thread: each scanned file and the progress (0..1 and
 * the bytes read so far), then onFinish and onResult with the found risks and viruses.
 */
public interface ScanResultListener {
    void onProgress(float result, long size);

    void onFinish(long time);

    void onFileScanned(String file, String md5, String name);

    void onResult(List<ScanItemInfo> riskList, List<ScanItemInfo> virusList, long scanTime, boolean isDeepScan);
}
