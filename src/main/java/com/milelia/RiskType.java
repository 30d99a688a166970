package com.milelia;

/**
 * What the user did with a found item.
 */
public enum RiskType {
    NONE(0), RESOLVED(1), IGNORED(2);

    private final int value;

    RiskType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
