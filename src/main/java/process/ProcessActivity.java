package process;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.holy.max.cleaner.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity.ProcessType;
import com.valbelix.sty.mgr.ScanManager;

import com.milelia.BatteryScanner;

/**
 * Runs the process a pop or screen asked for, records it and shows that it is done: CLEAN
 * cleans the junk, the others end the background apps that are not whitelisted.
 */
public class ProcessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProcessType type = (ProcessType) getIntent().getSerializableExtra(Constant.ProcessKey.ProcessType);
        ScanManager manager = ScanManager.getInstance();
        if (type == ProcessType.CLEAN) {
            manager.cleanJunk();
        } else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            for (String pkg : BatteryScanner.runningPackages(this)) {
                if (!Constant.whiteList.contains(pkg)) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
        manager.markProcessDone(type);
        manager.recordProcessDone(type);
        TextView done = new TextView(this);
        done.setText(R.string.done);
        setContentView(done);
    }
}
