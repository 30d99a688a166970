/*
 * Severity of a signature match; ScanEngine parses it by name from the table and stores the number
 * as an item's level.
 */
package com.milelia;

public enum RiskLevel {
    RISK(1), VIRUS(2);

    private final int value;

    RiskLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
