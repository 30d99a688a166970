package com.milelia;

import android.content.Context;

import com.holy.max.cleaner.R;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.BatteryBean;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.List;

/**
 * The battery level and the apps that drain it.
 */
public class BatteryPop extends ProcessPop {
    public BatteryPop(Context con, String level, List<BatteryBean> apps) {
        super(con, con.getString(R.string.pop_battery_title, level), AppEntity.ProcessType.BATTERY);
        for (BatteryBean app : apps) {
            addRow(app.getAppIcon(), app.getAppName(), "");
        }
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopType.BATTERY;
    }
}
