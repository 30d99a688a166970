package com.milelia;

import java.util.Locale;

public class RegionConfig {
    /**
     * The device's country code.
     */
    public static String COUNTRY = Locale.getDefault().getCountry();
}
