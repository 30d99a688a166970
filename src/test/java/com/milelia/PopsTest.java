/*
 * Tests the battery, CPU-temperature and memory pop checkers. Each condition is set just short of
 * its trigger and then exactly at it, and the pop screen each check starts is inspected. Helpers
 * set the sticky battery broadcast, the ActivityManager memory figures and which packages are
 * installed and running. verdict turns a checker's callback into a boolean by polling until
 * onSuccess or onFailed has fired. showPop must follow a successful check, because it takes the
 * next started activity and requires it to be PopActivity; rows then reads every adapter position.
 */
package com.milelia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Debug;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.holy.max.cleaner.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity.ProcessType;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.pop.checker.BasePopChecker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import app.pop.dialog.ui.PopActivity;
import process.ProcessActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registered for the whole class, so every getProcessMemoryInfo call the checkers make during
 * these tests goes through the shadow below.
 */
@Config(shadows = PopsTest.ProcessMemory.class)
public class PopsTest extends CleanerTestBase {
    /** The device's per-process memory, which Robolectric leaves null. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One entry per requested pid, so the result lines up index for index with the input;
            // an empty pids array gives an empty result.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            // Each entry is a fresh, empty MemoryInfo, so callers reading fields never hit a null
            // element.
            for (int i = 0; i < pids.length; i++) infos[i] = new Debug.MemoryInfo();
            return infos;
        }
    }

    /**
     * Four packages, one more than the three rows the CPU and memory pops are expected to list, so
     * the tests show the list is cut to a top three.
     */
    static final List<String> APPS = Arrays.asList("a.one", "a.two", "a.three", "a.four");

    /** Starts the checker and waits for its verdict: true for onSuccess, false for onFailed. */
    static boolean verdict(Function<BasePopChecker.Callback, BasePopChecker> make) throws Exception {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; null means no verdict yet, which is the condition polled below.
        final Boolean[] ok = new Boolean[1];
        make.apply(new BasePopChecker.Callback() {
            public void onSuccess() { ok[0] = true; }
            public void onFailed() { ok[0] = false; }
        }).start();
        // start() is not assumed to call back synchronously, so the flag is polled until either
        // callback has set it.
        waitFor(() -> ok[0] != null);
        return ok[0];
    }

    /** The pop screen the last check started. */
    static Activity showPop() {
        // getNextStartedActivity removes the intent from the shadow's queue and returns null when
        // none was started, in which case the next line fails with a NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the views and adapter exist before callers
        // look them up. Passing the captured intent gives the pop whatever extras the checker put
        // on it.
        return Robolectric.buildActivity(PopActivity.class, next).setup().get();
    }

    static List<View> rows(Activity pop) {
        RecyclerView list = pop.findViewById(R.id.recycleview);
        List<View> rows = new ArrayList<>();
        // Every adapter position is bound into its own newly created holder with view type 0,
        // rather than read from the list's laid-out children, so rows that would be off screen are
        // included.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    static String text(View view) {
        // Throws ClassCastException if the id resolves to a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }

    static Intent clickPositive(Activity pop) {
        pop.findViewById(R.id.btn_positive).performClick();
        // The positive button is expected to close the pop before the activity it started is read.
        assertTrue(pop.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    void battery(int level) {
        // Sticky, so a receiver registered later still gets this level. With a scale of 100 the
        // level reads as a percentage: 10 gives the "10.0%" the battery test looks for.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    void runFourApps() throws Exception {
        // The label is the package name itself, which is what the tv_name checks compare against.
        for (String pkg : APPS) installApp(pkg, pkg);
        setRunning(APPS.toArray(new String[0]));
    }

    void memoryUsed(long availMem) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Total memory is fixed at 1000, so availMem reads in tenths of a percent: 200 available
        // means 800 used (80%), and 201 means 799 used (79.9%).
        info.totalMem = 1000;
        info.availMem = availMem;
        shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    @Test
    public void batteryPopListsRunningInstalledAppsWhenLow() throws Exception {
        // At 90% the check fails whatever is running.
        battery(90);
        assertFalse(verdict(BatteryPopChecker::new));
        battery(10);
        // At 10% the check still fails when the only running package is not installed, so low
        // battery alone does not trigger the pop.
        setRunning("not.installed");
        assertFalse(verdict(BatteryPopChecker::new));
        installApp("b.one", "1");
        installApp("b.two", "2");
        setRunning("b.one", "b.two");
        assertTrue(verdict(BatteryPopChecker::new));
        Activity pop = showPop();
        assertTrue(text(pop.findViewById(R.id.tv_title)).contains("10.0%"));
        List<View> rows = rows(pop);
        assertEquals(2, rows.size());
        // The rows are expected in the order the packages were set running.
        assertEquals("b.one", text(rows.get(0).findViewById(R.id.tv_name)));
        assertEquals("b.two", text(rows.get(1).findViewById(R.id.tv_name)));
    }

    @Test
    public void cpuPopShowsTemperatureAndTopThreeAtThreshold() throws Exception {
        File dir = Files.createTempDirectory("thermal").toFile();
        // The temperature source is redirected to a fresh temporary directory through a system
        // property, so the test controls what thermal_zone0/temp holds.
        System.setProperty("cleaner.thermal.dir", dir.getPath());
        // Celsius is fixed, so the title shows "45" with the Celsius unit rather than a converted
        // value.
        ScanManager.getInstance().setFahrenheit(false);
        runFourApps();
        // 44999 is just under 45 degrees and must fail; 45000 is exactly 45 and must pass, so the
        // threshold includes its own value.
        writeFile(new File(dir, "thermal_zone0/temp"), "44999");
        assertFalse(verdict(CpuPopChecker::new));
        writeFile(new File(dir, "thermal_zone0/temp"), "45000");
        assertTrue(verdict(CpuPopChecker::new));
        Activity pop = showPop();
        assertTrue(text(pop.findViewById(R.id.tv_title)).contains("45" + ScanManager.getInstance().getTempUnit()));
        List<View> rows = rows(pop);
        // Four apps are running but only three rows appear.
        assertEquals(3, rows.size());
        for (View row : rows) {
            assertTrue(APPS.contains(text(row.findViewById(R.id.tv_name))));
            assertTrue(text(row.findViewById(R.id.tv_value)).endsWith("%"));
        }
    }

    @Test
    public void memoryPopListsTopThreeAtThreshold() throws Exception {
        runFourApps();
        memoryUsed(201);
        // 201 available is 79.9% used and fails; 200 available is exactly 80% used and passes.
        assertFalse(verdict(MemoryPopChecker::new));
        memoryUsed(200);
        assertTrue(verdict(MemoryPopChecker::new));
        List<View> rows = rows(showPop());
        assertEquals(3, rows.size());
        for (View row : rows) assertTrue(APPS.contains(text(row.findViewById(R.id.tv_name))));
    }

    @Test
    public void positiveButtonRunsAndRecordsTheProcess() throws Exception {
        // 100 of 1000 available is 90% used, well past the threshold, so the check is expected to
        // start the pop.
        memoryUsed(100);
        // A null callback starts the check without waiting for a verdict; showPop then requires
        // that PopActivity was started.
        new MemoryPopChecker(null).start();
        Intent next = clickPositive(showPop());
        assertEquals(ProcessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ProcessType.PHONE_BOOST, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        // The process screen is set up before the counters are checked; one boost is expected in
        // both the weekly and the global statistics.
        Robolectric.buildActivity(ProcessActivity.class, next).setup();
        assertEquals(1, ScanManager.getInstance().getWeekStatistic().boosterNum);
        assertEquals(1, ScanManager.getInstance().getGlobalStatistic().boosterNum);
    }
}
