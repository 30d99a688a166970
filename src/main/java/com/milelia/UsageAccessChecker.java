/*
 * Reports whether this app may read usage statistics. It asks AppOpsManager about the app's own
 * uid and package, and only MODE_ALLOWED counts as granted.
 */
package com.milelia;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class UsageAccessChecker {
    public static boolean isGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing, so MODE_IGNORED, MODE_ERRORED and
        // MODE_DEFAULT all give false here.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
