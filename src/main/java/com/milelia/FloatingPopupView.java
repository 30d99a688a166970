package com.milelia;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.holy.max.cleaner.R;

/**
 * A floating window with a found item's name and file, and a close button.
 */
public class FloatingPopupView extends LinearLayout {
    private OnDismissListener listener;

    public interface OnDismissListener {
        void onDismiss();
    }

    public FloatingPopupView(Context context, ScanItemInfo item, int type) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setText(item.getName() + "\n" + (item.getPath() == null ? "" : item.getPath()));
        addView(name);
        Button close = new Button(context);
        close.setText(R.string.done);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        addView(close);
    }

    public void setOnPopViewDimissListener(OnDismissListener listener) {
        this.listener = listener;
    }
}
