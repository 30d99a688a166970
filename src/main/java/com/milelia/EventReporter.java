package com.milelia;

/**
 * Analytics stand-in (the analytics service is not rebuilt): hands an event with its value to
 * TrackerManager.
 */
public class EventReporter {
    public static void report(String value, String id) {
        TrackerManager.getInstance().report("event", value + " " + id);
    }
}
