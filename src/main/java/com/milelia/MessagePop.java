package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cm.clnlib.push.model.notify.BaseShow;
import com.holy.max.cleaner.R;
import com.valbelix.sty.pop.checker.BasePopChecker;

import security.ScanActivity;

/**
 * Shows a message with the time it came; the positive button opens the scan screen.
 */
public class MessagePop extends BasePop {
    private final ScanItemInfo info;

    public MessagePop(Context con, ScanItemInfo info) {
        super(con);
        this.info = info;
    }

    @Override
    public void onPositiveClick() {
        super.onPositiveClick();
        Intent intent = new Intent(context, ScanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    void inflateView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_wifi_style, null);
    }

    @Override
    void initViews() {
        super.initViews();
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(info.getName());
        ((TextView) rootView.findViewById(R.id.tv_ssid)).setText(info.getId());
        ((TextView) rootView.findViewById(R.id.tv_value)).setText("");
        negativeButton.setText(R.string.not_now);
        positiveButton.setText(R.string.scan);
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopType.MESSAGE;
    }

    @Override
    public void buildShowInfo() {
        showInfo = new BaseShow.ShowInfo();
        showInfo.title = info.getName();
        showInfo.iconRes = R.drawable.pop_security_icon;
        showInfo.buttonText = context.getString(R.string.scan);
    }
}
