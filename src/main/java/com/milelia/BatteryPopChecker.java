/*
 * Decides whether a battery pop can be shown and supplies its content. check() compares the
 * battery level, scaled to a percent, with the configured threshold and fails when the level is
 * higher. Otherwise it starts an asynchronous scan and returns WAITING, leaving the outcome to
 * addBatteryApps, which fills batteryApps and reports success or failure through the base notify
 * methods. createPop reads the level again and passes it with batteryApps to BatteryPop, so
 * batteryApps holds apps only after a scan has finished.
 */
package com.milelia;

import com.valbelix.sty.entity.BatteryBean;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.List;

import app.core.base.CleanerApp;

public class BatteryPopChecker extends BasePopChecker {
    /**
     * Null until the first scan finishes; after that it is reused and cleared by each later scan.
     */
    List<BatteryBean> batteryApps;

    public BatteryPopChecker(Callback callback) {
        super(callback);
    }

    @Override
    protected CheckerState check() {
        // The level is multiplied by 100 before the comparison, e.g. 0.15 becomes 15.0, which is
        // not above a threshold of 20 and so leads to a scan.
        float percent = BatteryRatio.getInstance(CleanerApp.getContext()).getBatteryLevel() * 100;
        if (percent > ConfigManager.getInstance(CleanerApp.getContext()).getPopConfigBean().getGlobRule().getBatteryThreshold()) {
            return CheckerState.FAILED;
        } else {
            BatteryScanner.scan(new BatteryScanCallback() {
                @Override
                public void onScanFinished(List<BatteryAppInfo> applist) {
                    addBatteryApps(applist);
                }
            });
            return CheckerState.WAITING;
        }
    }

    @Override
    public String getType() {
        return BasePopChecker.PopType.BATTERY;
    }

    /**
     * Keeps only installed apps. An exception on one package is logged and skipped so the rest
     * still load. Each scan's apps replace those of the one before.
     */
    public void addBatteryApps(List<BatteryAppInfo> applist) {
        if (batteryApps == null) {
            batteryApps = new ArrayList<>();
        }
        batteryApps.clear();
        for (BatteryAppInfo app : applist) {
            try {
                if (AppUtils.isInstalled(CleanerApp.getContext(), app.getPackageName())) {
                    BatteryBean bean = new BatteryBean();
                    bean.setPackageName(app.getPackageName());
                    bean.setAppName(app.getAppName());
                    bean.setAppIcon(AppUtils.getAppIcon(CleanerApp.getContext(), app.getPackageName()));
                    bean.setSelected(true);
                    batteryApps.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty result, including when every package was missing or threw, reports failure.
        if (batteryApps.size() <= 0) {

            notifyFailed();
        } else
            notifySucceeded();
    }


    @Override
    public BasePop createPop() {
        float percent = BatteryRatio.getInstance(CleanerApp.getContext()).getBatteryLevel() * 100;
        // Concatenating a float keeps its decimal, so a level of 15 shows as "15.0%".
        String batteryVal = percent + "%";
        return new BatteryPop(CleanerApp.getContext(), batteryVal, batteryApps);
    }

}
