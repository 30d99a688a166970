/*
 * Builds a pop showing a title, two buttons and a list of rows, each with an icon, a name and a
 * value; subclasses fill the rows through addRow or addProcessRow. initViews hands the three
 * parallel lists to a RecyclerView adapter, which reads them when rows are bound and is never told
 * of later additions. The positive button opens ProcessActivity in a new task, marked as coming
 * from the dialog and carrying this pop's process type. buildShowInfo gives the notification form
 * of the pop the same title and the clean label.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.clnlib.push.model.notify.BaseShow;
import com.holy.max.cleaner.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.ProcessInfoBean;

import java.util.ArrayList;
import java.util.List;

import process.ProcessActivity;

/**
 * A pop listing apps, rows of icon, name and value, whose positive button starts its process on
 * ProcessActivity. The battery, CPU and memory pops are this pop with their own rows.
 */
public abstract class ProcessPop extends BasePop {
    final String title;
    final AppEntity.ProcessType processType;
    /**
     * icons, names and values are parallel lists indexed by row; addRow keeps them the same
     * length. A null icon leaves that row's image empty.
     */
    final List<Drawable> icons = new ArrayList<>();
    final List<String> names = new ArrayList<>();
    final List<String> values = new ArrayList<>();

    ProcessPop(Context con, String title, AppEntity.ProcessType processType) {
        super(con);
        this.title = title;
        this.processType = processType;
    }

    void addRow(Drawable icon, String name, String value) {
        icons.add(icon);
        names.add(name);
        values.add(value);
    }

    /**
     * A row for a listed process: its app's icon where it has one.
     */
    void addProcessRow(ProcessInfoBean info, String value) {
        // A process without a package name gets a null icon, and AppUtils is not called for it.
        Drawable icon = info.getpName() == null ? null : AppUtils.getAppIcon(context, info.getpName());
        addRow(icon, info.getAppName(), value);
    }

    @Override
    public void onPositiveClick() {
        // The base click handling runs before the activity starts.
        super.onPositiveClick();
        Intent intent = new Intent(context, ProcessActivity.class);
        // Needed because context may not be an Activity, and starting an activity from such a
        // context without a new task can fail.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
        intent.putExtra(Constant.ProcessKey.ProcessType, processType);
        context.startActivity(intent);
    }

    @Override
    void inflateView() {
        // Inflated with no parent, so the layout parameters on the layout's root are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null);
    }

    @Override
    void initViews() {
        super.initViews();
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        negativeButton.setText(R.string.not_now);
        positiveButton.setText(R.string.clean);
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, hence the empty anonymous subclass; it holds no views
                // because onBindViewHolder looks them up on each bind.
                return new RecyclerView.ViewHolder(
                        inflater.inflate(R.layout.item_pop_clean_memory_cpu_layout, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The position indexes all three lists, which addRow keeps aligned.
                View item = holder.itemView;
                ((ImageView) item.findViewById(R.id.iv_icon)).setImageDrawable(icons.get(position));
                ((TextView) item.findViewById(R.id.tv_name)).setText(names.get(position));
                ((TextView) item.findViewById(R.id.tv_value)).setText(values.get(position));
            }

            @Override
            public int getItemCount() {
                // The count comes from names alone, so rows must be added through addRow for the
                // three lists to match.
                return names.size();
            }
        });
    }

    @Override
    public void buildShowInfo() {
        // A fresh ShowInfo is built on each call and replaces any earlier one.
        showInfo = new BaseShow.ShowInfo();
        showInfo.title = title;
        showInfo.iconRes = R.drawable.pop_security_icon;
        showInfo.buttonText = context.getString(R.string.clean);
    }
}
