/*
 * Static text for the junk and Wi-Fi pops, kept in fields that can be reassigned.
 */
package com.milelia;

public class PopTexts {
    public static String junkTitle = "Junk files found";
    public static String wifiTitle = "Check your Wi-Fi";
    public static String wifiButton = "Check";
}
