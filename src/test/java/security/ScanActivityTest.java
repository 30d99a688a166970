/*
 * Checks the scan screen. One test launches ScanActivity, waits for its status text, then checks
 * that the radar reached 100 with its needle and ring reset, that the status is SAFE and that one
 * scan was counted. The other places a RadarScanView on a plain activity and shows that its spin
 * animator stops once the view is replaced.
 */
package security;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.holy.max.cleaner.R;
import com.milelia.CleanerTestBase;
import com.valbelix.sty.mgr.ScanManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.radar.RadarScanView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScanActivityTest extends CleanerTestBase {
    @Test
    public void scanScreenRunsTheScanToItsResult() throws Exception {
        final ScanActivity screen = Robolectric.buildActivity(ScanActivity.class).setup().get();
        final RadarScanView radar = screen.findViewById(R.id.radar);
        final TextView status = screen.findViewById(R.id.tv_status);
        // The status text is filled only at the end, so an empty view means the scan is still
        // running.
        waitFor(() -> status.getText().length() > 0);
        assertEquals(100f, radar.progress, 0f);
        assertEquals("Status: SAFE", status.getText().toString());
        assertEquals("Issues: 0", ((TextView) screen.findViewById(R.id.tv_issues)).getText().toString());
        // The needle length and outer ring scale are both back to 0 when the result is shown.
        assertTrue(radar.needleLength == 0 && radar.outerRingScale == 0);
        assertEquals("SAFE", ScanManager.getInstance().getScanStatusSetting());
        assertEquals(1, ScanManager.getInstance().getGlobalStatistic().scanNum);
    }

    /** Lets the given time pass a frame at a time. */
    private static void frames(int millis) {
        // Steps of 20 ms; 1000 ms gives 50 steps, and a value that is not a multiple of 20 rounds
        // up to the next step.
        for (int time = 0; time < millis; time += 20) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void radarStopsTurningWhenItLeavesTheScreen() throws Exception {
        // Frames then run only as the clock moves, so idling ends while the radar keeps turning.
        ShadowChoreographer.setPaused(true);
        Activity screen = Robolectric.setupActivity(Activity.class);
        RadarScanView radar = new RadarScanView(screen);
        screen.setContentView(radar);
        radar.startIntro();
        frames(1000);
        // After a second of frames the spin is still running.
        assertTrue(radar.spinAnimator.isRunning());
        // Replacing the content view takes the radar off the screen, and two more seconds later
        // its animator must have stopped.
        screen.setContentView(new View(screen));
        frames(2000);
        assertFalse(radar.spinAnimator.isRunning());
    }
}
