/*
 * Four scan status constants: scanning, warning, junk and safe.
 */
package com.milelia;

public enum ScanStatus {
    SCANNING, WARNING, JUNK, SAFE
}
