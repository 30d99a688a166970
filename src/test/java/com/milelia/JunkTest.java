/*
 * Tests the junk scan and clean through ScanManager, the junk pop and the Wi-Fi pop. The tests use
 * files written under external storage and a faked Wi-Fi connection. The pop helpers (verdict,
 * showPop, rows, text, clickPositive) come from a static import of PopsTest.
 */
package com.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.holy.max.cleaner.R;
import com.valbelix.sty.constant.Constant.ProcessKey;
import com.valbelix.sty.entity.AppEntity.ProcessType;
import com.valbelix.sty.mgr.ScanManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.milelia.PopsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class JunkTest extends CleanerTestBase {
    /**
     * Every junk file is created under this directory, so the scan sizes depend only on what each
     * test writes.
     */
    final File root = Environment.getExternalStorageDirectory();

    /**
     * Starts an asynchronous junk scan and runs the main looper until the callback has stored a
     * size. The Long slot stays null until then, so a result of 0 can be told apart from no result
     * yet.
     */
    long scanJunk() throws Exception {
        final Long[] size = new Long[1];
        ScanManager.getInstance().scanJunk(s -> size[0] = s);
        waitFor(() -> size[0] != null);
        return size[0];
    }

    /**
     * Writes a file of exactly that many 'x' characters, one byte each, so its size is known:
     * junk("a.tmp", 3) makes a 3-byte file.
     */
    File junk(String path, int bytes) throws Exception {
        return writeFile(new File(root, path), new String(new char[bytes]).replace('\0', 'x'));
    }

    @Test
    public void scanFindsJunkAndCleanDeletesItWhileIgnoreKeepsIt() throws Exception {
        List<File> files = Arrays.asList(junk("a.tmp", 3), junk("logs/b.log", 5),
                junk("Android/data/com.example.app/cache/c.bin", 7), junk("d.apk", 11));
        File keep = junk("notes.txt", 13);
        // 26 = 3 + 5 + 7 + 11, so the .tmp, .log, app cache and .apk files count, while notes.txt
        // with its 13 bytes does not.
        assertEquals(26, scanJunk());
        // Ignoring leaves every file on disk, and the next scan still finds all 26 bytes.
        ScanManager.getInstance().ignoreJunk();
        for (File f : files) assertTrue(f.exists());
        assertEquals(26, scanJunk());
        ScanManager.getInstance().cleanJunk();
        // Checked right after cleanJunk returns, so the delete must already have happened by then.
        for (File f : files) assertFalse(f.exists());
        assertTrue(keep.exists());
        junk("e.tmp", 17);
        final Long[] size = new Long[1];
        // There is no waitFor here, so size[0] must already be set when scanJunk returns. Right
        // after a clean it reports 0, even with the new 17-byte e.tmp present.
        ScanManager.getInstance().scanJunk(s -> size[0] = s);
        assertEquals(Long.valueOf(0), size[0]);
    }

    @Test
    public void junkPopListsItemsAndOpensResultOrCleanProcess() throws Exception {
        // A pop with no items still opens the clean process, and its CleanSpace is 0.
        new JunkPop(app, new ArrayList<>()).onPositiveClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(process.ProcessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ProcessType.CLEAN, next.getSerializableExtra(ProcessKey.ProcessType));
        assertEquals("0", "" + next.getExtras().get(ProcessKey.Booster.CleanSpace));

        junk("a.tmp", 5);
        junk("b.log", 2048);
        assertTrue(verdict(JunkPopChecker::new));
        Activity pop = showPop();
        List<View> rows = rows(pop);
        assertEquals(2, rows.size());
        assertEquals("a.tmp", text(rows.get(0).findViewById(R.id.tv_name)));
        // 5 bytes show as 5B, and 2048 bytes as 2.0KB (2048 / 1024).
        assertEquals("5B", text(rows.get(0).findViewById(R.id.tv_value)));
        assertEquals("b.log", text(rows.get(1).findViewById(R.id.tv_name)));
        assertEquals("2.0KB", text(rows.get(1).findViewById(R.id.tv_value)));
        for (View row : rows) assertNotNull(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable());
        assertEquals(junk.JunkResultActivity.class.getName(), clickPositive(pop).getComponent().getClassName());
    }

    @Test
    public void wifiPopShowsConnectedNetwork() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setNetworkId(3);
        shadowOf(wifi).setConnectionInfo(info);
        // With Wi-Fi turned off the checker fails, even though connection info with network id 3
        // is set.
        wifi.setWifiEnabled(false);
        assertFalse(verdict(WifiPopChecker::new));
        wifi.setWifiEnabled(true);
        assertTrue(verdict(WifiPopChecker::new));
        Activity pop = showPop();
        // The pop shows the SSID set on the faked connection; contains allows for surrounding
        // quotes.
        assertTrue(text(pop.findViewById(R.id.tv_ssid)).contains("HomeNet"));
        assertEquals(feature.wifi.WifiActivity.class.getName(), clickPositive(pop).getComponent().getClassName());
    }
}
