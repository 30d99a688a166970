package com.milelia;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.valbelix.sty.mgr.ScanManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps static fields from one test to the next: each test starts with the app's
 * singletons made anew for its own application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CleanerTestBase {
    /** The EICAR anti-virus test file, in two parts so that the source itself is no test file. */
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-" + "STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    protected Application app;

    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> type : Arrays.asList(ScanManager.class, PopScheduler.class, ConfigManager.class,
                ScanEngine.class, JunkScanner.class, IgnoreListDb.class, ProcessCpuCollector.class)) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        ScanManager.init(app);
    }

    /** Runs the main looper, letting time pass, until the condition holds (at most 60 s of it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean reached = false;
        for (int i = 0; i < 600 && !(reached = condition.call()); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("condition not reached", reached);
    }

    /** Waits until the tasks posted so far to the named runner have run. */
    protected static void drain(String runner) throws Exception {
        final boolean[] done = new boolean[1];
        TaskRunner.get(runner).post(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    protected static File writeFile(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** Installs a non-system app whose APK holds the given text. */
    protected PackageInfo installApp(String pkg, String apkText) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = writeFile(new File(app.getCacheDir(), pkg + ".apk"), apkText).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** Makes the given packages the running processes, pids from 100 on. */
    protected void setRunning(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (int i = 0; i < packages.length; i++) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packages[i], 100 + i, new String[]{packages[i]});
            processes.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }
}
