package com.milelia;

public class BatteryAppInfo {
    private final String packageName;
    private final String appName;

    public BatteryAppInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
