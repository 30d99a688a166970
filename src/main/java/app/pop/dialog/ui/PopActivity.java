package app.pop.dialog.ui;

import android.app.Activity;
import android.os.Bundle;

import com.milelia.BasePop;
import com.milelia.PopScheduler;

/**
 * Shows the scheduler's current pop and closes when the pop is dismissed.
 */
public class PopActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BasePop pop = PopScheduler.getInstance(this).getCurrentPop();
        if (pop == null) {
            finish();
            return;
        }
        pop.setHost(this);
        setContentView(pop.getContentView());
    }
}
