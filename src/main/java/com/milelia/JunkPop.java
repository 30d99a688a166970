/*
 * A pop that lists junk items and sends the user to cleaning. The constructor keeps the junk list
 * and title. inflateView loads the layout into rootView; initViews reads rootView, so it needs
 * that view first, and it sets the title and buttons and attaches a RecyclerView bound to
 * JunkAdapter. The adapter shows each item's icon, formatted size and name. The positive button
 * opens the junk results when JunkScanner already has a result, and otherwise starts
 * ProcessActivity in clean mode. buildShowInfo fills showInfo with the same title, an icon and the
 * clean label.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.google.android.gms.cl.data.AbstractJunkInfo;
import com.holy.max.cleaner.R;

import junk.JunkResultActivity;

import process.ProcessActivity;

import app.core.base.CleanerApp;

import java.util.List;

public class JunkPop extends BasePop {
    JunkAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Read directly by JunkAdapter for both the count and the binding; a null list would fail in
     * getItemCount.
     */
    List<AbstractJunkInfo> junkList;
    String title = "";
    public JunkPop(Context con, List<AbstractJunkInfo> list) {
        super(con);
        junkList = list;
        title = PopTexts.junkTitle;
    }
    @Override
    public void onPositiveClick() {
        super.onPositiveClick();
        // An existing scan result goes straight to the results screen. Without one, the clean
        // process runs first, with CleanSpace set to 0.
        if (JunkScanner.getInstance().hasScanResult()) {
            Intent intent = new Intent(context, JunkResultActivity.class);
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                    Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ProcessActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                    Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
            context.startActivity(intent);
        }
    }

    @Override
    void initViews() {

        super.initViews();
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.negativeButton.setText(R.string.not_now);
        positiveButton.setText(R.string.clean);
        adapter = new JunkAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    void inflateView() {
        super.inflateView();
        // Reuses the pop_battery layout; initViews depends on its recycleview and tv_title ids.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null);
    }
    @Override
    public String getPopType() {
        return BasePopChecker.PopType.JUNK;
    }
    @Override
    public View getContentView() {
        // The base result is ignored and the rootView from inflateView is returned.
        super.getContentView();
        return rootView;
    }
    @Override
    public void buildShowInfo() {
        showInfo = new BaseShow.ShowInfo();
        showInfo.title = title;
        showInfo.iconRes = R.drawable.pop_security_icon;
        showInfo.buttonText = CleanerApp.getAppContext().getResources().getString(R.string.clean);
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
    /**
     * Uses the raw adapter type, so onBindViewHolder casts each holder. The cast holds because
     * onCreateViewHolder only ever creates JunkViewHolder.
     */
    class JunkAdapter extends RecyclerView.Adapter {
        class JunkViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;
            public TextView value;
            public JunkViewHolder(View itemView) {
                super(itemView);
                this.icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                this.name = (TextView) itemView.findViewById(R.id.tv_name);
                this.value = (TextView) itemView.findViewById(R.id.tv_value);
            }
        }
        public JunkAdapter() {
            super();
        }
        @Override
        public int getItemCount() {
            return junkList.size();
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AbstractJunkInfo junkInfo = junkList.get(position);
            JunkViewHolder junkViewHolder = (JunkViewHolder) holder;
            junkViewHolder.icon.setImageDrawable(junkInfo.getIconDrawable());
            // Value and unit are formatted separately from the same size and joined without a
            // space.
            junkViewHolder.value.setText(PermissionUtils.formatSizeValue(junkInfo.getFileSize()) + PermissionUtils.formatSizeUnit(junkInfo.getFileSize()));
            junkViewHolder.name.setText(junkInfo.getJunkName());
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
            // inflater comes from BasePop. attachToRoot is false so that RecyclerView can add the
            // row itself.
            return new JunkViewHolder(
                    inflater.inflate(R.layout.item_pop_clean_memory_cpu_layout, parent, false));
        }
    }
}
