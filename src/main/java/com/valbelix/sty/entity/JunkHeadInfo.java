package com.valbelix.sty.entity;

import com.google.android.gms.cl.data.AbstractJunkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of found junk: its name, its items and their total size in bytes.
 */
public class JunkHeadInfo {
    private final String name;
    private final List<AbstractJunkInfo> items = new ArrayList<>();

    public JunkHeadInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<AbstractJunkInfo> getItems() {
        return items;
    }

    public long getTotal() {
        long total = 0;
        for (AbstractJunkInfo item : items) {
            total += item.getFileSize();
        }
        return total;
    }
}
