package com.milelia;

import android.content.Context;

import com.holy.max.cleaner.R;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.List;

/**
 * The processes that hold the most memory.
 */
public class MemoryPop extends ProcessPop {
    public MemoryPop(Context con, List<ProcessInfoBean> processes) {
        super(con, con.getString(R.string.pop_memory_title), AppEntity.ProcessType.PHONE_BOOST);
        for (ProcessInfoBean info : processes) {
            long size = info.getMemorySize();
            addProcessRow(info, size > 0 ? PermissionUtils.formatSizeValue(size) + PermissionUtils.formatSizeUnit(size) : "");
        }
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopType.MEMORY;
    }
}
