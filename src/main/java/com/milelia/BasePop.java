package com.milelia;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cm.clnlib.push.model.notify.BaseShow;
import com.holy.max.cleaner.R;

/**
 * A pop's content. Subclasses inflate rootView in inflateView and fill it in initViews; the pop
 * screen shows getContentView and closes on dismiss.
 */
public abstract class BasePop {
    protected Context context;
    protected View rootView;
    protected LayoutInflater inflater;
    protected Button positiveButton;
    protected Button negativeButton;
    public BaseShow.ShowInfo showInfo;
    private Activity host;

    public BasePop(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    void inflateView() {
    }

    void initViews() {
        positiveButton = (Button) rootView.findViewById(R.id.btn_positive);
        negativeButton = (Button) rootView.findViewById(R.id.btn_negative);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public View getContentView() {
        inflateView();
        initViews();
        return rootView;
    }

    public void onPositiveClick() {
        dismiss();
    }

    public abstract String getPopType();

    public abstract void buildShowInfo();

    /**
     * The screen that shows this pop, closed by dismiss.
     */
    public void setHost(Activity host) {
        this.host = host;
    }

    public void dismiss() {
        if (host != null) {
            host.finish();
        }
    }
}
