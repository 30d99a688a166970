package com.milelia;

import android.content.Context;

import com.holy.max.cleaner.R;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.List;

/**
 * The CPU temperature in its unit and the processes that use the CPU most.
 */
public class CpuPop extends ProcessPop {
    public CpuPop(Context con, String temp, String unit, List<ProcessInfoBean> processes) {
        super(con, con.getString(R.string.pop_cpu_title, temp + unit), AppEntity.ProcessType.CPU_COOLER);
        for (ProcessInfoBean info : processes) {
            addProcessRow(info, info.getPecentCPU() + "%");
        }
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopType.CPU;
    }
}
