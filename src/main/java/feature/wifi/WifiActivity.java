/*
 * Shows the current Wi-Fi connection as one text view built in onCreate.
 */
package feature.wifi;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The connected Wi-Fi network's name and signal level (0 to 4).
 */
public class WifiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        TextView text = new TextView(this);
        // calculateSignalLevel maps the RSSI onto 5 levels, 0 to 4, which is why the text shows
        // "/4". The SSID is shown as returned, which may include surrounding quotes.
        text.setText(info.getSSID() + "\nSignal " + WifiManager.calculateSignalLevel(info.getRssi(), 5) + "/4");
        setContentView(text);
    }
}
