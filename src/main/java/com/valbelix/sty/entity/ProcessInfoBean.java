/*
 * Each bean is filled through its setters. The pid list is created once and has no setter, so
 * callers add pids to the list that getPid returns. The version and install time are only written.
 */
package com.valbelix.sty.entity;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A running app as the pops list it. Sorting puts the highest CPU percent first, then the most
 * memory.
 */
public class ProcessInfoBean implements Comparable<ProcessInfoBean> {
    private String pName;
    /**
     * Final but mutable, because one app may run several processes and each of their pids is
     * appended to this list.
     */
    private final List<Integer> pid = new ArrayList<>();
    private String appName;
    private int pecentCPU;
    private String version;
    private long installTime;
    private int type;
    private long memorySize;

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public List<Integer> getPid() {
        return pid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getPecentCPU() {
        return pecentCPU;
    }

    public void setPecentCPU(int pecentCPU) {
        this.pecentCPU = pecentCPU;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSystemProcess() {
        // Compares the whole type with FLAG_SYSTEM, so type must hold exactly that flag; a value
        // with other flag bits set as well counts as non-system.
        return type == ApplicationInfo.FLAG_SYSTEM;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    @Override
    public int compareTo(ProcessInfoBean other) {
        if (pecentCPU != other.pecentCPU) {
            // Subtracting this from other sorts by CPU, highest first. For example, 40 against 10
            // gives -30, so the 40 % process comes first.
            return other.pecentCPU - pecentCPU;
        }
        // Ties fall back to memory, largest first. Long.compare avoids the overflow that
        // subtracting two large byte counts could cause.
        return Long.compare(other.memorySize, memorySize);
    }
}
