package com.milelia;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /**
     * A number from 0 up to bound, 0 when bound is 0 or less.
     */
    public static int nextInt(int bound) {
        return bound > 0 ? random.nextInt(bound) : 0;
    }
}
