/*
 * Receives one float progress value; ProgressController's int steps widen to it when it calls
 * onProgress.
 */
package com.milelia;

public interface ScanProgressListener {
    void onProgress(float progress);
}
