/*
 * A pop that shows the current Wi-Fi network name and leads to the Wi-Fi screen. inflateView loads
 * the pop_wifi_style layout into rootView. initViews, which needs that view, sets the title, the
 * button labels and the SSID text, and hides the value field. The positive button starts
 * WifiActivity marked as coming from the dialog. buildShowInfo fills showInfo with the same title
 * and button text plus the Wi-Fi icon.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.holy.max.cleaner.R;

import feature.wifi.WifiActivity;

public class WifiPop extends BasePop {
    WifiInfo wifiInfo;
    String title = "";
    public WifiPop(Context con, WifiInfo wi) {
        super(con);
        // Must not be null, since initViews reads its SSID.
        wifiInfo = wi;
        title = PopTexts.wifiTitle;
    }


    @Override
    public void onPositiveClick() {
        super.onPositiveClick();
        Intent intent = new Intent(context, WifiActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource
                , Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    void initViews() {

        super.initViews();
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        this.negativeButton.setText(R.string.not_now);
        positiveButton.setText(PopTexts.wifiButton);
        ((TextView) rootView.findViewById(R.id.tv_ssid)).setText(wifiInfo.getSSID());
        // INVISIBLE rather than GONE, so the field still takes up its space in the layout.
        rootView.findViewById(R.id.tv_value).setVisibility(View.INVISIBLE);
    }

    @Override
    void inflateView() {
        super.inflateView();
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_wifi_style, null);
    }
    @Override
    public String getPopType() {
        return BasePopChecker.PopType.WIFI;
    }
    @Override
    public View getContentView() {
        super.getContentView();
        return rootView;
    }
    @Override
    public void buildShowInfo() {
        showInfo = new BaseShow.ShowInfo();
        showInfo.title = title;
        showInfo.iconRes = R.drawable.pop_wifi;
        showInfo.buttonText = PopTexts.wifiButton;
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
