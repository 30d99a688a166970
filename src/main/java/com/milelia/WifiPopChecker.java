/*
 * A pop checker that passes while Wi-Fi is on and connected to a network. It builds the Wi-Fi pop
 * from the connection info it read during that check.
 */
package com.milelia;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valbelix.sty.pop.checker.BasePopChecker;

import app.core.base.CleanerApp;

/**
 * The pop shows while Wi-Fi is connected to a network.
 */
public class WifiPopChecker extends BasePopChecker {
    private WifiInfo wifiInfo;

    public WifiPopChecker(Callback callback) {
        super(callback);
    }

    @Override
    protected CheckerState check() {
        WifiManager wifiManager = (WifiManager) CleanerApp.getContext().getSystemService(Context.WIFI_SERVICE);
        // Kept in a field so that createPop hands the pop the same info this check saw, which
        // means check must run before createPop.
        wifiInfo = wifiManager.getConnectionInfo();
        // A network id of -1 means no network is connected, so a radio that is on but not
        // connected still fails.
        if (wifiManager.isWifiEnabled() && wifiInfo != null && wifiInfo.getNetworkId() != -1) {
            return CheckerState.SUCCEEDED;
        }
        return CheckerState.FAILED;
    }

    @Override
    public String getType() {
        return PopType.WIFI;
    }

    @Override
    public BasePop createPop() {
        return new WifiPop(CleanerApp.getContext(), wifiInfo);
    }
}
