package app.core.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.milelia.PopScheduler;
import com.valbelix.sty.mgr.ScanManager;

/**
 * The application: sets up the scan manager, fixes the first launch time and shows a rule pop
 * each time the user unlocks the phone.
 */
public class CleanerApp extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The scan manager reads the first launch before it is fixed, so only the first start
        // counts as the first launch.
        ScanManager.init(this);
        PopScheduler.getFirstLaunchTime(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PopScheduler.getInstance(context).showRulePop();
            }
        }, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }
}
