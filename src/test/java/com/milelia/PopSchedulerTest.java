/*
 * Tests how PopScheduler handles rule checks, cooldowns, daily limits, special and message pops,
 * cancelling, and the pop screen's buttons. The setup makes Wi-Fi the only rule that passes, so
 * any rule pop that appears must be the Wi-Fi pop. The work runs on named TaskRunners. drain waits
 * for one runner's queued tasks, and shownPop waits for the next recorded activity start.
 */
package com.milelia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.cm.clnlib.LibConstants;
import com.holy.max.cleaner.R;
import com.valbelix.sty.constant.PopConstants;
import com.valbelix.sty.pop.checker.BasePopChecker.PopType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.file.Files;

import app.pop.dialog.ui.PopActivity;
import feature.wifi.WifiActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PopSchedulerTest extends CleanerTestBase {
    /**
     * One day in milliseconds, used to move the first-launch time back for the limit checks.
     */
    private static final long DAY = 86400000L;
    private PopScheduler scheduler;

    @Before
    public void onlyWifiIsWorthAPop() throws Exception {
        scheduler = PopScheduler.getInstance(app);
        // No thermal zone, memory 10 % used, no junk, battery level unknown: only Wi-Fi passes.
        System.setProperty("cleaner.thermal.dir", Files.createTempDirectory("thermal").toString());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 900;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // Network id 1 makes WifiPopChecker treat the network as connected. The pop screen later
        // reads back the "Home" SSID.
        shadowOf(wifi).setSSID("Home");
        shadowOf(wifi).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /**
     * Loops until an activity start has been recorded, then returns that intent.
     * getNextStartedActivity removes what it returns, so each start is seen once.
     */
    private Intent shownPop() throws Exception {
        final Intent[] shown = new Intent[1];
        waitFor(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null);
        return shown[0];
    }

    /**
     * Runs one rule check on its runner and reports it held off when the stored pop check time did
     * not change. A check that goes ahead updates that time, which is why the last case expects
     * false.
     */
    private boolean heldOff() throws Exception {
        long checked = scheduler.getPopCheckTime();
        scheduler.showRulePop();
        drain(PopConstants.CHECK_POP);
        return scheduler.getPopCheckTime() == checked;
    }

    @Test
    public void unlockTriesRulesUntilOneShowsItsPop() throws Exception {
        // The unlock broadcast alone starts the rule checks; the test never calls showRulePop
        // itself.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals(PopActivity.class.getName(), shownPop().getComponent().getClassName());
        assertEquals(PopType.WIFI, scheduler.getCurrentPop().getPopType());
        // The pop is counted after its screen starts, on the rule runner's thread.
        drain(PopConstants.CHECK_POP);
        assertEquals(1, PrefUtils.getInt(app, PopConstants.ALL_POP_NUM, 0));
        assertTrue(scheduler.getLastPopTime() > 0);
    }

    @Test
    public void cooldownHoldsRulePopsOff() throws Exception {
        long now = System.currentTimeMillis();
        // Turning off popEnabled in the global rule holds every rule check off.
        ConfigManager.getInstance(app).getPopConfigBean().getGlobRule().popEnabled = false;
        assertTrue(heldOff());
        ConfigManager.getInstance(app).getPopConfigBean().getGlobRule().popEnabled = true;
        // A pop check time 30 s in the past still holds the next check off.
        PrefUtils.putLong(app, PopConstants.POP_CHECK_TIME, now - 30000);
        assertTrue(heldOff());
        PrefUtils.putLong(app, PopConstants.POP_CHECK_TIME, 0);
        // Clearing the check time but setting the last pop 1,000 s (about 17 minutes) back still
        // holds pops off.
        PrefUtils.putLong(app, PopConstants.LAST_POP_TIME, now - 1000 * 1000);
        assertTrue(heldOff());
        PrefUtils.putLong(app, PopConstants.LAST_POP_TIME, 0);
        // Limits: 2 on the first day, 3 up to the third, then 4; the day's count is kept.
        assertEquals(2, scheduler.getPopLimit());
        PrefUtils.putLong(app, LibConstants.PrefKey.FIRST_LAUNCH_TIME, now - 2 * DAY);
        assertEquals(3, scheduler.getPopLimit());
        // Four days and one second back keeps the first launch safely past the third-day window,
        // so the limit is 4.
        PrefUtils.putLong(app, LibConstants.PrefKey.FIRST_LAUNCH_TIME, now - 4 * DAY - 1000);
        assertEquals(4, scheduler.getPopLimit());
        PrefUtils.putLong(app, PopConstants.ALL_POP_TIME, now);
        // Today's count of 4 has reached the limit of 4, so the check is held off.
        PrefUtils.putInt(app, PopConstants.ALL_POP_NUM, 4);
        assertTrue(heldOff());
        // A count from before the day's window started is reset.
        PrefUtils.putLong(app, PopConstants.ALL_POP_TIME, now - 2000);
        assertFalse(heldOff());
    }

    @Test
    public void specialAndMessagePopsAndCancel() throws Exception {
        // MEMORY fails because only 10 % of memory is used, so no pop screen starts.
        scheduler.showSpecialPop(PopType.MEMORY);
        drain(PopConstants.CHECK_SPECIAL_POP);
        assertNull(shadowOf(app).getNextStartedActivity());
        scheduler.showSpecialPop(PopType.WIFI);
        shownPop();
        assertEquals(PopType.WIFI, scheduler.getCurrentPop().getPopType());

        // An empty message shows nothing. A non-empty one starts the pop screen with the message
        // as its title.
        scheduler.showPop("");
        assertNull(shadowOf(app).getNextStartedActivity());
        scheduler.showPop("Scan your phone");
        shownPop();
        // The screen is built separately because Robolectric only records the start intent and
        // does not launch the activity.
        Activity screen = Robolectric.buildActivity(PopActivity.class).setup().get();
        assertEquals("Scan your phone", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        final boolean[] ran = new boolean[1];
        final Object gate = new Object();
        TaskRunner runner = TaskRunner.get(PopConstants.CHECK_POP);
        // The test holds the gate lock while it posts and cancels, so the first task stays blocked
        // until cancelChecks has returned.
        synchronized (gate) {
            // The first task waits for the gate, so the second is still queued when checks stop.
            runner.post(() -> {
                synchronized (gate) {
                    gate.notify();
                }
            });
            runner.post(() -> ran[0] = true);
            scheduler.cancelChecks();
        }
        // cancelChecks replaces the named runner, so get now returns a new one. Draining it while
        // ran[0] stays false shows that the queued task was dropped.
        assertNotSame(runner, TaskRunner.get(PopConstants.CHECK_POP));
        drain(PopConstants.CHECK_POP);
        assertFalse(ran[0]);
    }

    @Test
    public void popButtonsCloseOrAct() throws Exception {
        // The WifiPop is launched directly with the faked connection, bypassing the checkers.
        WifiPop pop = new WifiPop(app, ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo());
        scheduler.launchPop(pop);
        shownPop();
        Activity screen = Robolectric.buildActivity(PopActivity.class).setup().get();
        // Quotes are removed before comparing because the shown SSID may carry them.
        assertEquals("Home", ((TextView) screen.findViewById(R.id.tv_ssid)).getText().toString().replace("\"", ""));
        screen.findViewById(R.id.btn_negative).performClick();
        assertTrue(screen.isFinishing());
        // The negative button only closes the screen and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second screen is built for the positive button because the first one is already
        // finishing.
        screen = Robolectric.buildActivity(PopActivity.class).setup().get();
        screen.findViewById(R.id.btn_positive).performClick();
        assertTrue(screen.isFinishing());
        // The positive button both finishes the pop screen and opens the Wi-Fi details screen.
        assertEquals(WifiActivity.class.getName(), shownPop().getComponent().getClassName());

        pop.buildShowInfo();
        assertEquals(PopTexts.wifiTitle, pop.showInfo.title);
        assertEquals(R.drawable.pop_wifi, pop.showInfo.iconRes);
        assertEquals(PopTexts.wifiButton, pop.showInfo.buttonText);
    }
}
