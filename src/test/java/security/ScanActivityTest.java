package security;

import android.widget.TextView;

import com.holy.max.cleaner.R;
import com.milelia.CleanerTestBase;
import com.valbelix.sty.mgr.ScanManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.radar.RadarScanView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScanActivityTest extends CleanerTestBase {
    @Test
    public void scanScreenRunsTheScanToItsResult() throws Exception {
        final ScanActivity screen = Robolectric.buildActivity(ScanActivity.class).setup().get();
        final RadarScanView radar = screen.findViewById(R.id.radar);
        final TextView status = screen.findViewById(R.id.tv_status);
        waitFor(() -> status.getText().length() > 0);
        assertEquals(100f, radar.progress, 0f);
        assertEquals("Status: SAFE", status.getText().toString());
        assertEquals("Issues: 0", ((TextView) screen.findViewById(R.id.tv_issues)).getText().toString());
        assertTrue(radar.needleLength == 0 && radar.outerRingScale == 0);
        assertEquals("SAFE", ScanManager.getInstance().getScanStatusSetting());
        assertEquals(1, ScanManager.getInstance().getGlobalStatistic().scanNum);
    }
}
