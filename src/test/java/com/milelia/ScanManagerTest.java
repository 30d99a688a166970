/*
 * Tests ScanManager, the singleton that runs quick and deep scans, keeps the virus and risk item
 * maps, handles browser history and clipboard issues, and counts results into statistics. Most
 * tests share the instance through m(). fresh() clears its private static field by reflection and
 * calls init again, so state reloaded from preferences can be checked. Rec logs every listener
 * call in order, so a test can assert which callback came just before a given progress step.
 * Helpers seed the browser provider, the clipboard and EICAR files in the cache, and put inserts
 * items into the manager's live maps.
 */
package com.milelia;

import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.browser.BrowserProvider;
import com.cm.clnlib.LibConstants;
import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.entity.AppEntity.ProcessType;
import com.valbelix.sty.entity.AppEntity.StatisticResult;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.mgr.ScanManager.PermissionLevelType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScanManagerTest extends CleanerTestBase {
    static final Uri BM = Uri.parse("content://browser/bookmarks");
    /**
     * The integer values of the two risk levels, passed to the ScanItemInfo constructor as the
     * item's level.
     */
    static final int VIRUS = RiskLevel.VIRUS.getValue(), RISK = RiskLevel.RISK.getValue();

    /** Logs progress steps and the callbacks around them. */
    static class Rec implements LibListener {
        /**
         * log keeps every callback in order, while steps keeps only progress. Both store the
         * integer part, so a progress of 14.7 is logged as "14".
         */
        final List<String> log = new ArrayList<>(), steps = new ArrayList<>();
        /**
         * The last raw progress value, polled by scan() and by the stage test.
         */
        float p;
        public void onStart() { log.add("start"); }
        public void onCountChanged(int count) { log.add("count" + count); }
        public void onSizeChanged(long size) { log.add("size"); }
        public void onProgress(float v) { p = v; log.add("" + (int) v); steps.add("" + (int) v); }
        public void onStatusChanged(ScanStatus o, ScanStatus n) {}
        public void onEvent(ScanEvent event) {}
        public void onPathChanged(String path) {}
        public void onScanResult(Map<String, ScanItemInfo> r, Map<String, ScanItemInfo> v, long t) {}

        /**
         * Returns the entry logged just before the first occurrence of step. If step is first,
         * get(-1) throws; if step is absent, indexOf gives -1 and get(-2) throws.
         */
        String before(String step) { return log.get(log.indexOf(step) - 1); }
    }

    ScanManager m() { return ScanManager.getInstance(); }

    ScanManager fresh() throws Exception {
        // Nulling the static field makes init build a new instance, which reads saved statistics
        // and status again as after a restart. init must follow at once because m() is read right
        // after.
        Field f = ScanManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ScanManager.init(app);
        return m();
    }

    Rec scan() throws Exception {
        Rec r = new Rec();
        m().startScan(r);
        // Blocks until progress reaches 100, which is taken as the end of the scan.
        waitFor(() -> r.p >= 100);
        return r;
    }

    /** Two history rows, one bookmark, one search and clipboard text. */
    void history() {
        Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        // Three rows into the bookmarks table.
        for (int i = 0; i < 3; i++) {
            ContentValues v = new ContentValues();
            v.put("title", "t" + i);
            v.put("url", "http://h/" + i);
            // i / 2 gives 0, 0, 1: t0 and t1 are history rows and t2 is a bookmark. That is why
            // history counts 2 and one row survives a clear.
            v.put("bookmark", i / 2);
            app.getContentResolver().insert(BM, v);
        }
        ContentValues s = new ContentValues();
        s.put("search", "q");
        app.getContentResolver().insert(Uri.parse("content://browser/searches"), s);
        // The text "secret" is what load expects readClipboard to return.
        clipboard().setPrimaryClip(ClipData.newPlainText("l", "secret"));
    }

    ClipboardManager clipboard() { return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE); }

    ScanItemInfo put(Map<String, ScanItemInfo> map, ScanItemInfo item) {
        // Keyed by getKey, so an item with the same key replaces the earlier one.
        map.put(item.getKey(), item);
        return item;
    }

    ScanItemInfo virusFile(String name) throws Exception {
        // The file really exists, so resolving can be checked by its disappearance.
        File f = writeFile(new File(app.getCacheDir(), name), EICAR);
        // The name serves as both id and label, and the file path as the item's path.
        return put(m().getVirusItems(), new ScanItemInfo(name, name, f.getPath(), VIRUS));
    }

    List<String> ids(Map<String, ScanItemInfo> map) {
        List<String> ids = new ArrayList<>();
        for (ScanItemInfo i : map.values()) ids.add(i.getId());
        return ids;
    }

    @Test
    public void startScanReportsStagesVirusesAndIssues() throws Exception {
        // Both packages carry EICAR content, but only com.bad.app is expected in the virus list at
        // the end, so com.android.vending is not reported.
        installApp("com.bad.app", EICAR);
        installApp("com.android.vending", EICAR);
        history();
        // The junk scan is held until progress reaches 90, where the scan waits for it.
        final Runnable[] junk = new Runnable[1];
        // The JunkScanner singleton is replaced by reflection with a subclass whose scan only
        // captures the real call. The junk stage therefore cannot finish until the test runs
        // junk[0].
        Field scanner = JunkScanner.class.getDeclaredField("instance");
        scanner.setAccessible(true);
        scanner.set(null, new JunkScanner() {
            @Override
            public void scan(Context context, CleanScanCallBack callback) {
                junk[0] = () -> super.scan(context, callback);
            }
        });
        Rec r = new Rec();
        m().startScan(r);
        waitFor(() -> r.p >= 90);
        // Idling the main looper for two seconds shows that progress stays at exactly 90 while the
        // junk scan is held.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(90f, r.p, 0f);
        // Runs the captured scan on the test thread to release the stage. junk[0] is still null,
        // and this throws, if the scan never reached the junk stage.
        junk[0].run();
        waitFor(() -> r.p >= 100);
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 100; i++) all.add("" + i);
        // Progress must pass through every integer from 1 to 100 once and in order, with no skips
        // or repeats.
        assertEquals(all, r.steps);
        // start comes right before 15, an issue count of 5 right before 85, and a size report
        // right before 100.
        assertEquals("start", r.before("15"));
        assertEquals("count5", r.before("85"));
        assertEquals("size", r.before("100"));
        assertEquals(Arrays.asList("com.bad.app"), ids(m().getVirusItems()));
        // One virus, two history rows, one search and one clipboard text make 5, matching the
        // count5 logged before 85.
        assertEquals(1 + 2 + 1 + 1, m().getIssueCount());
    }

    @Test
    public void deepScanReportsEachFileAndFindsVirusFile() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // One EICAR file in a subdirectory and one harmless file, so the deep scan must walk
        // nested directories and report both.
        File bad = writeFile(new File(dir, "dl/eicar.txt"), EICAR), ok = writeFile(new File(dir, "ok.txt"), "hi");
        List<String> log = new ArrayList<>();
        m().startDeepScan(new ScanResultListener() {
            public void onProgress(float result, long size) {}
            public void onFinish(long time) {}
            public void onFileScanned(String file, String md5, String name) { log.add(file); }
            public void onResult(List<ScanItemInfo> r, List<ScanItemInfo> v, long t, boolean deep) {
                for (ScanItemInfo i : v) log.add("virus " + i.getPath());
            }
        });
        // Waits on the virus entry written by onResult, not on progress.
        waitFor(() -> log.contains("virus " + bad.getPath()));
        assertTrue(log.contains(ok.getPath()) && log.contains(bad.getPath()));
        // The virus result must be the last thing logged, after every onFileScanned call.
        assertEquals("virus " + bad.getPath(), log.get(log.size() - 1));
        assertTrue(m().getVirusItems().containsKey(bad.getPath()));
    }

    @Test
    public void resolvingAndIgnoringSingleItemsUpdatesMapsFilesAndCounters() throws Exception {
        ScanManager m = m();
        StatisticResult st = m.getStatistic();
        ScanItemInfo a = virusFile("a");
        // Resolving a virus deletes its file and counts one uninstall.
        m.resolveItem(a);
        assertFalse(new File(a.getPath()).exists());
        assertEquals(1, st.uninstallVirusNum);
        // Ignoring counts per kind, one virus and one risk, and removes the items from both maps;
        // the risk path /r need not exist.
        m.ignoreItem(virusFile("b"));
        m.ignoreItem(put(m.getRiskItems(), new ScanItemInfo("r", "r", "/r", RISK)));
        assertEquals(1, st.ignoreVirusNum);
        assertEquals(1, st.ignoreRiskNum);
        assertTrue(m.getVirusItems().isEmpty() && m.getRiskItems().isEmpty());

        File c = new File(virusFile("c").getPath()), d = new File(virusFile("d").getPath());
        m.resolveAllVirusItems();
        assertFalse(c.exists() || d.exists());
        // a, then c and d, give 3 uninstalls in total.
        assertEquals(3, st.uninstallVirusNum);
        assertTrue(m.getVirusItems().isEmpty());

        virusFile("e");
        virusFile("f");
        // Two items are pending when marked resolved. Afterwards the map is empty, the status is
        // SAFE and resolveRiskNum counts both items.
        m.markIssuesResolved();
        assertTrue(m.getVirusItems().isEmpty());
        assertEquals(ScanStatus.SAFE, m.getScanStatus());
        assertEquals(2, st.resolveRiskNum);
    }

    @Test
    public void ignoredItemsLeaveTheirOwnMapsAndLaterScans() throws Exception {
        installApp("com.bad.app", EICAR);
        ScanManager m = m();
        ScanItemInfo v = put(m.getVirusItems(), new ScanItemInfo("com.bad.app", "v", "/v", VIRUS));
        ScanItemInfo r = put(m.getRiskItems(), new ScanItemInfo("r", "r", "/r", RISK));
        v.setType(RiskType.IGNORED.getValue());
        r.setType(RiskType.IGNORED.getValue());
        // Both items are marked IGNORED before the bulk call, which removes each from its own map
        // and counts it once per kind.
        m.ignoreItems(Arrays.asList(v, r));
        assertTrue(m.getVirusItems().isEmpty() && m.getRiskItems().isEmpty());
        assertEquals(1, m.getStatistic().ignoreVirusNum);
        assertEquals(1, m.getStatistic().ignoreRiskNum);

        installApp("com.bad.two", EICAR);
        // com.bad.app still carries EICAR, but after being ignored only com.bad.two is reported.
        scan();
        assertEquals(Arrays.asList("com.bad.two"), ids(m.getVirusItems()));
        m.ignoreAllVirusItems();
        assertTrue(m.getVirusItems().isEmpty());
        // The bulk ignore leaves ignoreVirusNum at 1 but records the package in IgnoreListDb.
        assertEquals(1, m.getStatistic().ignoreVirusNum);
        assertTrue(IgnoreListDb.getInstance(app).contains("com.bad.two"));
    }

    void load(ScanManager m) {
        // Two history rows, one search and the clipboard text make 2 + 1 + 1 = 4 issues.
        assertEquals(2, m.countBrowserHistory());
        assertEquals(1, m.countSearchHistory());
        assertEquals("secret", m.readClipboard());
        assertEquals(4, m.getIssueCount());
    }

    @Test
    public void historyAndClipboardCanBeIgnoredOrCleared() throws Exception {
        history();
        ScanManager m = m();
        StatisticResult st = m.getStatistic();
        load(m);
        m.ignoreBrowserHistory();
        m.ignoreSearchHistory();
        m.ignoreClipboard();
        // The ignores bring the issue count to 0 and set all three ignore flags.
        assertEquals(0, m.getIssueCount());
        assertTrue(st.ignoreBrowserHistory && st.ignoreSearchHistory && st.ignoreClipBoard);
        // Loading again gives the same counts and 4 issues, so ignoring hides items without
        // deleting them.
        load(m);

        m.clearBrowserHistory();
        m.clearSearchHistory();
        m.clearClipboard();
        assertEquals(0, m.getIssueCount());
        // Clearing resets every ignore flag and adds the removed amounts, 2 + 1 + 1, to the
        // statistics.
        assertFalse(st.ignoreBrowserHistory || st.ignoreSearchHistory || st.ignoreClipBoard);
        assertEquals(2 + 1 + 1, st.browserHistoryNum + st.searchHistoryNum + st.clipboard);
        assertEquals(0, m.countBrowserHistory() + m.countSearchHistory());
        // The cleared clipboard holds an empty string.
        assertEquals("", clipboard().getText().toString());
        // Only the row with bookmark = 1 must remain in the bookmarks table.
        try (Cursor c = app.getContentResolver().query(BM, null, null, null, null)) {
            assertEquals("bookmark kept", 1, c.getCount());
        }
    }

    @Test
    public void statisticsArePersistedAndStaleWeekIsDropped() throws Exception {
        ScanManager m = m();
        StatisticResult st = m.getStatistic();
        st.uninstallVirusNum = 2;
        st.browserHistoryNum = 3;
        st.junkSize = 100;
        m.accumulateStatistics();
        // Both process calls are made for CLEAN; both week and global statistics are expected to
        // show a cleanNum of 1.
        m.markProcessDone(ProcessType.CLEAN);
        m.recordProcessDone(ProcessType.CLEAN);
        // A new instance must read back everything accumulated above.
        m = fresh();
        for (StatisticResult s : Arrays.asList(m.getWeekStatistic(), m.getGlobalStatistic())) {
            assertEquals(2 + 1 + 1, s.fondProblemNum);
            assertEquals(2, s.uninstallVirusNum);
            assertEquals(3, s.browserHistoryNum);
            assertEquals(100, s.junkSize);
            assertEquals(1, s.cleanNum);
        }
        // A saved week record whose updateTime is 1 ms before the current week start, with
        // cleanNum 5. On reload the week count drops to 0, while the global count keeps its 1.
        PrefUtils.putString(app, "WEEK_RESULT_KEY", "{\"updateTime\":" + (TimeUtils.getWeekStart() - 1) + ",\"cleanNum\":5}");
        m = fresh();
        assertEquals(0, m.getWeekStatistic().cleanNum);
        assertEquals(1, m.getGlobalStatistic().cleanNum);
    }

    ScanStatus cached(long age, String status) throws Exception {
        // Saves a last scan time that is now minus age, plus a status string. Rebuilding makes the
        // manager read both in init.
        ScanPrefs.getInstance().putLong(ScanPrefs.StatusKey.LAST_SCAN_TIME, System.currentTimeMillis() - age);
        ScanPrefs.getInstance().putString(ScanPrefs.StatusKey.SCAN_STATUS, status);
        return fresh().getScanStatus();
    }

    @Test
    public void cachedStatusTemperatureUnitAndDangerCard() throws Exception {
        // A first launch time of 1 puts the first launch long in the past.
        PrefUtils.putLong(app, LibConstants.PrefKey.FIRST_LAUNCH_TIME, 1);
        long hour = 3600_000L;
        // A saved WARNING stays WARNING after an hour. A saved JUNK reads as SAFE at one hour but
        // as WARNING at 13 hours.
        assertEquals(ScanStatus.WARNING, cached(hour, "WARNING"));
        assertEquals(ScanStatus.SAFE, cached(hour, "JUNK"));
        assertEquals(ScanStatus.WARNING, cached(13 * hour, "JUNK"));

        ScanManager m = m();
        String country = RegionConfig.COUNTRY;
        // RegionConfig.COUNTRY is static and shared across tests, so it is restored in finally.
        try {
            RegionConfig.COUNTRY = "US";
            // With region US the default unit is Fahrenheit. With FR, 100 comes back unchanged.
            assertTrue(m.isFahrenheit());
            RegionConfig.COUNTRY = "FR";
            assertEquals(100, m.convertTemp(100));
            m.setFahrenheit(true);
            assertEquals("°F", m.getTempUnit());
            // Fahrenheit set explicitly overrides the region: 100 × 9/5 + 32 = 212.
            assertEquals(212, m.convertTemp(100));
        } finally {
            RegionConfig.COUNTRY = country;
        }

        ConfigManager.getInstance(app).getDangerCard().needShow = true;
        // With the configured card set to show, the card is needed until setFondRiskWarning has
        // been called.
        m.updateDangerCard();
        assertTrue(m.isDangerCardNeeded());
        m.setFondRiskWarning();
        m.updateDangerCard();
        assertFalse(m.isDangerCardNeeded());
    }

    @Test
    public void usageGuidePermissionLevelAndFloatingPopup() throws Exception {
        ScanManager m = m();
        ShadowSettings.setCanDrawOverlays(true);
        // Overlay permission plus the default usage-stats mode gives BEST, and no usage scan is
        // due.
        assertEquals(PermissionLevelType.BEST, m.getPermissionLevel());
        assertEquals("Best protection", m.getSecurityLevelText());
        m.updateUsageState(app);
        assertFalse(m.isUsageScanDue());

        // Denying usage-stats access and overlays drops the level to BASIC and makes the usage
        // scan due.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(PermissionLevelType.BASIC, m.getPermissionLevel());
        assertEquals("Basic protection", m.getSecurityLevelText());
        m.updateUsageState(app);
        assertTrue(m.isUsageScanDue());
        // Recording the usage-guide result clears the due flag, and a further update does not
        // restore it.
        m.setSpecialScanResult(ScanManager.SpecailScanType.USAGE_PERMISSION_GUID, false);
        assertFalse(m.isUsageScanDue());
        m.updateUsageState(app);
        assertFalse(m.isUsageScanDue());
        // Moves the last check just over 24 hours (86,400,000 ms + 1) into the past, so the next
        // update makes the scan due again.
        ScanPrefs.getInstance().putLong(ScanPrefs.Key.USAGE_CHECK_TIME, System.currentTimeMillis() - 86_400_001L);
        m.updateUsageState(app);
        assertTrue(m.isUsageScanDue());

        // The window manager's shadow lists added views, so the popup can be found and its removal
        // seen.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        m.showFloatingPopup(new ScanItemInfo("id", "Bad", "/p", VIRUS), 1);
        waitFor(() -> !wm.getViews().isEmpty());
        View popup = wm.getViews().get(0);
        assertTrue(popup instanceof FloatingPopupView);
        // The popup is added as an application overlay window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) popup.getLayoutParams()).type);
        ((ViewGroup) popup).getChildAt(1).performClick();
        // Clicking the popup's second child removes it from the window manager.
        assertTrue(wm.getViews().isEmpty());
    }
}
