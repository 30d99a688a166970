package com.milelia;

/**
 * Analytics stand-in (the analytics service is not rebuilt): an event value as text.
 */
public class ValueWrapper {
    public static String wrap(Object value) {
        return String.valueOf(value);
    }
}
