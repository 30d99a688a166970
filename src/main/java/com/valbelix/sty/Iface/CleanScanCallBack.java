package com.valbelix.sty.Iface;

/**
 * Progress of a junk scan, called on the main thread.
 */
public interface CleanScanCallBack {
    void onScanFileChange(String filePath);

    void onScanStart();

    void onRefresh();

    void onAllFinish();
}
