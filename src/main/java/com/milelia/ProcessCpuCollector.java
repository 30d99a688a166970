package com.milelia;

import android.app.ActivityManager;

import com.valbelix.sty.entity.CpuInfoBean;
import com.valbelix.sty.entity.ProcessInfoBean;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the running processes that no listed app holds, by the pids added to it, with their
 * process name and memory.
 */
public class ProcessCpuCollector {
    private static ProcessCpuCollector instance;
    private final Set<Integer> pids = new LinkedHashSet<>();
    private final Map<Integer, CpuInfoBean> cpuInfoMap = new LinkedHashMap<>();

    public static synchronized ProcessCpuCollector getInstance() {
        if (instance == null) {
            instance = new ProcessCpuCollector();
        }
        return instance;
    }

    public synchronized void addPid(int pid) {
        if (pid > 0) {
            pids.add(pid);
        }
    }

    /**
     * Fills getCpuInfoMap with the added pids of running processes that the listed apps do not
     * hold, at most processCount of them; clearPids forgets the added pids afterwards.
     */
    public synchronized void collect(ActivityManager am, int processCount, List<ProcessInfoBean> listed, boolean clearPids) {
        cpuInfoMap.clear();
        Set<Integer> held = new LinkedHashSet<>();
        for (ProcessInfoBean info : listed) {
            held.addAll(info.getPid());
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (cpuInfoMap.size() >= processCount) {
                    break;
                }
                if (pids.contains(process.pid) && !held.contains(process.pid)) {
                    long memory = am.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss() * 1024L;
                    cpuInfoMap.put(process.pid, new CpuInfoBean(process.processName, memory));
                }
            }
        }
        if (clearPids) {
            pids.clear();
        }
    }

    public synchronized Map<Integer, CpuInfoBean> getCpuInfoMap() {
        return new LinkedHashMap<>(cpuInfoMap);
    }
}
