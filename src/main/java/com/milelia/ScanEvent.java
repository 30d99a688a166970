/*
 * The two moments of a scan that can be signalled: its start and its finish.
 */
package com.milelia;

public enum ScanEvent {
    START, FINISH
}
