package com.milelia;

public class TempConverter {
    /**
     * Degrees Celsius to degrees Fahrenheit.
     */
    public static float convert(int celsius) {
        return celsius * 9f / 5f + 32f;
    }
}
