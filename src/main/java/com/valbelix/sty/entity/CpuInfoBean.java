package com.valbelix.sty.entity;

/**
 * A running process that no listed app holds: its process name and memory in bytes.
 */
public class CpuInfoBean {
    private final String describe;
    private final long memSize;

    public CpuInfoBean(String describe, long memSize) {
        this.describe = describe;
        this.memSize = memSize;
    }

    public String getDescribe() {
        return describe;
    }

    public long getMemSize() {
        return memSize;
    }
}
