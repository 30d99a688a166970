package com.milelia;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valbelix.sty.constant.Constant;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.core.base.CleanerApp;

/**
 * Finds the running apps that use the battery: all but this one and the whitelisted.
 */
public class BatteryScanner {
    public static void scan(final BatteryScanCallback callback) {
        final List<BatteryAppInfo> apps = new ArrayList<>();
        for (String pkg : runningPackages(CleanerApp.getContext())) {
            if (!Constant.whiteList.contains(pkg)) {
                apps.add(new BatteryAppInfo(pkg, AppUtils.getAppName(CleanerApp.getContext(), pkg)));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(apps);
            }
        });
    }

    /**
     * The packages of the running processes, without this app's.
     */
    public static Set<String> runningPackages(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Set<String> packages = new LinkedHashSet<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String pkg = packageOf(process);
                if (!pkg.equals(context.getPackageName())) {
                    packages.add(pkg);
                }
            }
        }
        return packages;
    }

    /**
     * The package a running process belongs to.
     */
    static String packageOf(ActivityManager.RunningAppProcessInfo process) {
        return process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName.split(":")[0];
    }
}
