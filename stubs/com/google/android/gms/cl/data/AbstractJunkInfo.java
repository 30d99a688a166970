package com.google.android.gms.cl.data;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the outside cleaning library's junk item (the library can't be had): one found
 * junk item as the junk pop lists it.
 */
public abstract class AbstractJunkInfo {
    public abstract Drawable getIconDrawable();

    public abstract long getFileSize();

    public abstract String getJunkName();
}
