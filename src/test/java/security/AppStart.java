/*
 * Prepares the browser provider and a thermal reading of 52000 under target/thermal. It then
 * builds the activity named by the package's launch intent and drives the main looper until the
 * status text fills. Four of the screen's text views are printed, and the window is drawn into a
 * bitmap written as PNG. After an ACTION_USER_PRESENT broadcast it polls again for a started
 * activity and prints the current pop's type from PopScheduler.
 */
package security;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;


import com.android.browser.BrowserProvider;
import com.milelia.BasePop;
import com.milelia.PopScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, with Robolectric as the host: the launcher activity from the
 * manifest runs its scan, the finished screen is printed and saved as target/scan-screen.png,
 * then an unlock shows a pop. Run it with the README's start command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The host's part: the browser's provider and the CPU's thermal zone of this phone.
        Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        // The zone directory sits under target, and the property points at its parent. The reader
        // looks for thermal_zone0/temp below that directory, and 52000 reads as 52 degrees.
        File zone = new File("target/thermal/thermal_zone0");
        zone.mkdirs();
        Files.write(new File(zone, "temp").toPath(), "52000".getBytes());
        System.setProperty("cleaner.thermal.dir", zone.getParent());

        Application app = RuntimeEnvironment.getApplication();
        // The activity class is resolved by name from the launch intent. getLaunchIntentForPackage
        // returns null when no launcher activity exists, and the next line would then throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        TextView status = screen.findViewById(com.holy.max.cleaner.R.id.tv_status);
        // Up to 600 rounds, each sleeping 10 ms so background work can run and then idling the
        // looper 100 ms. The loop stops as soon as the status has text, or gives up leaving it
        // empty.
        for (int i = 0; i < 600 && status.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        for (int id : new int[]{com.holy.max.cleaner.R.id.tv_status, com.holy.max.cleaner.R.id.tv_issues,
                com.holy.max.cleaner.R.id.tv_junk, com.holy.max.cleaner.R.id.tv_items}) {
            System.out.println("screen: " + ((TextView) screen.findViewById(id)).getText());
        }
        View root = screen.getWindow().getDecorView();
        // Sized from the decor view, which has been laid out by setup() under the fixed
        // qualifiers; a zero size would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/scan-screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/scan-screen.png");

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent shown = null;
        // The same polling, up to 300 rounds, stopping at the first activity started after the
        // unlock.
        for (int i = 0; i < 300 && shown == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            shown = shadowOf(app).getNextStartedActivity();
        }
        BasePop pop = PopScheduler.getInstance(app).getCurrentPop();
        // Prints none if no activity started or the scheduler holds no current pop.
        System.out.println("pop after unlock: " + (shown == null || pop == null ? "none" : pop.getPopType()));
    }
}
