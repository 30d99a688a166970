/*
 * A mutable holder for an app in a battery list: its package, name, icon and selection. The
 * package and the selection have setters but no getters, so only the name and the icon can be read
 * back.
 */
package com.valbelix.sty.entity;

import android.graphics.drawable.Drawable;

public class BatteryBean {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    private boolean selected;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
