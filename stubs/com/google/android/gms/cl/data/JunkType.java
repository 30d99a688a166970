package com.google.android.gms.cl.data;

/**
 * Stand-in for the outside cleaning library's junk kinds (the library can't be had).
 */
public enum JunkType {
    MEMORYJUNK
}
