/*
 * Builds a vertical list in code: one row per junk head from JunkScanner's last results, then a
 * clean button. The button hands the summed size to the process screen and closes this one.
 */
package junk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.holy.max.cleaner.R;
import com.milelia.JunkScanner;
import com.milelia.PermissionUtils;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.JunkHeadInfo;

import process.ProcessActivity;

/**
 * The last junk scan's heads with their sizes, and a button that cleans them.
 */
public class JunkResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        long total = 0;
        // Each head's size is both shown and added to total, so the clean button carries exactly
        // the sum of the listed sizes. With no heads, total stays 0.
        for (JunkHeadInfo head : JunkScanner.getInstance().getHeadInfos()) {
            TextView row = new TextView(this);
            // The size is shown as a formatted value followed by its unit, for example 2048 bytes
            // as 2.0KB.
            row.setText(head.getName() + "  " + PermissionUtils.formatSizeValue(head.getTotal())
                    + PermissionUtils.formatSizeUnit(head.getTotal()));
            list.addView(row);
            total += head.getTotal();
        }
        // Copied into a final local because the anonymous listener can only capture effectively
        // final values.
        final long cleanSpace = total;
        Button clean = new Button(this);
        clean.setText(R.string.clean);
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JunkResultActivity.this, ProcessActivity.class);
                // Together these two extras make ProcessActivity clean junk. The CleanSpace value
                // is a long byte count.
                intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
                intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, cleanSpace);
                startActivity(intent);
                // Finishing here means that pressing back on the process screen does not return to
                // this list.
                finish();
            }
        });
        list.addView(clean);
        setContentView(list);
    }
}
