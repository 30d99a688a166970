/*
 * Sets up the radar view by hand, starts its intro animation, and starts a ScanManager scan whose
 * progress drives the radar. When the radar reports that its scan is complete, the result is read
 * from ScanManager and not from the listener's onScanResult, which is left empty. So the shown
 * result is whatever the manager holds at that moment. The scan status is saved and the statistics
 * accumulated each time the result is shown. onDestroy clears the particles that onCreate added.
 */
package security;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.holy.max.cleaner.R;
import com.milelia.LibListener;
import com.milelia.PermissionUtils;
import com.milelia.ScanEvent;
import com.milelia.ScanItemInfo;
import com.milelia.ScanStatus;
import com.valbelix.sty.mgr.ScanManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.radar.RadarScanView;

/**
 * The scan screen: the radar turns while ScanManager scans, then the result is shown.
 */
public class ScanActivity extends Activity {
    private RadarScanView radar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        radar = (RadarScanView) findViewById(R.id.radar);
        // Sets the running flag and all four ring scales to full size directly on the view's
        // fields, before startIntro.
        radar.running = true;
        radar.outerRingScale = radar.middleRingScale = radar.innerRingScale = radar.centerScale = 1;
        // Adds one 12x12 white dot bitmap per particle, with each particle given its index out of
        // particleCount.
        for (int i = 0; i < radar.particleCount; i++) {
            Bitmap dot = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
            dot.eraseColor(Color.WHITE);
            radar.particles.add(new RadarScanView.Particle(radar, dot, i, radar.particleCount));
        }
        radar.setListener(new RadarScanView.ScanListener() {
            @Override
            public void onScanComplete() {
                showResult();
            }
        });
        radar.startIntro();
        ScanManager.getInstance().startScan(new LibListener() {
            @Override
            public void onProgress(float progress) {
                // The progress value goes to the radar unchanged. Dividing it by 100 turns a
                // percent into a fraction for particleProgress, so 50 gives 0.5.
                radar.setCurrentProgress(progress);
                radar.particleProgress = progress / 100f;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCountChanged(int count) {
            }

            @Override
            public void onSizeChanged(long size) {
            }

            @Override
            public void onStatusChanged(ScanStatus oldStatus, ScanStatus newStatus) {
            }

            @Override
            public void onEvent(ScanEvent event) {
            }

            @Override
            public void onPathChanged(String path) {
            }

            @Override
            public void onScanResult(Map<String, ScanItemInfo> risks, Map<String, ScanItemInfo> viruses, long time) {
            }
        });
    }

    /**
     * Reads everything from ScanManager after the radar finishes, so it works even though every
     * listener callback except onProgress is empty.
     */
    private void showResult() {
        ScanManager manager = ScanManager.getInstance();
        // Kept for the next start, which reads the cached status, and for the statistics.
        manager.saveScanStatus(manager.getScanStatus());
        manager.accumulateStatistics();
        long junk = manager.getJunkSize();
        // Risk names come first, then virus names, each in its map's iteration order. If both maps
        // are empty, the items line shows the scan_none string instead.
        List<String> names = new ArrayList<>();
        for (ScanItemInfo item : manager.getRiskItems().values()) {
            names.add(item.getName());
        }
        for (ScanItemInfo item : manager.getVirusItems().values()) {
            names.add(item.getName());
        }
        ((TextView) findViewById(R.id.tv_status)).setText(getString(R.string.scan_status, manager.getScanStatus()));
        ((TextView) findViewById(R.id.tv_issues)).setText(getString(R.string.scan_issues, manager.getIssueCount()));
        ((TextView) findViewById(R.id.tv_junk)).setText(getString(R.string.scan_junk,
                PermissionUtils.formatSizeValue(junk) + PermissionUtils.formatSizeUnit(junk)));
        ((TextView) findViewById(R.id.tv_items)).setText(getString(R.string.scan_items,
                names.isEmpty() ? getString(R.string.scan_none) : TextUtils.join(", ", names)));
    }

    @Override
    protected void onDestroy() {
        // Clears the particle list that onCreate filled before the activity goes away.
        radar.clearParticles();
        super.onDestroy();
    }
}
