/*
 * Decides whether a CPU temperature pop can be shown and builds the list of up to three processes
 * it displays. check() reads the raw temperature and keeps a converted copy for display; only when
 * the raw value reaches the configured threshold does it collect and sort processes. Collection
 * puts running processes and services into processMap by package name and registers every pid with
 * the shared ProcessCpuCollector. It then fills the slots first from installed non-system packages
 * found in the map, then from the collector's results. createPop uses cpuTemp and topProcesses.
 */
package com.milelia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.CpuInfoBean;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.core.base.CleanerApp;

public class CpuPopChecker extends BasePopChecker {
    /**
     * Rebuilt on each collection; a later process or service with the same package name replaces
     * the earlier bean, so each bean holds a single pid.
     */
    private Map<String, ProcessInfoBean> processMap;
    /**
     * Converted value used only for display; the threshold test uses the raw reading.
     */
    private int cpuTemp;
    private List<ProcessInfoBean> topProcesses;

    public CpuPopChecker(Callback callback) {
        super(callback);
    }

    private List<ProcessInfoBean> collectCpuProcesses(Context context) {
        processMap = new HashMap<>();
        List<ProcessInfoBean> topProcesses = new ArrayList<>();

        ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = activityManger.getRunningAppProcesses();
        // At most 500 running services are considered.
        List<ActivityManager.RunningServiceInfo> listServiceInfo = activityManger.getRunningServices(500);

        ProcessInfoBean temp = null;
        String pkgName = "";
        ActivityManager.RunningAppProcessInfo tmpInfo = null;
        for (int i = 0; i < apps.size(); i++) {
            tmpInfo = apps.get(i);
            if (tmpInfo.pkgList.length > 0) {
                // Only the first package of each process is used. A name with a colon keeps the
                // part before it, and an empty result falls back to the process name.
                pkgName = tmpInfo.pkgList[0];
                if (pkgName.contains(":")) {
                    pkgName = pkgName.split(":")[0];
                }
                if (TextUtils.isEmpty(pkgName)) {
                    pkgName = tmpInfo.processName;
                }
                // Whitelisted packages and this app's own package get no bean, but their pids are
                // still handed to the collector.
                if (!Constant.whiteList.contains(pkgName) && !pkgName.equalsIgnoreCase(CleanerApp.getAppContext().getPackageName())) {
                    ProcessInfoBean info = new ProcessInfoBean();
                    info.setpName(pkgName);
                    ProcessCpuCollector.getInstance().addPid(tmpInfo.pid);
                    info.getPid().add(tmpInfo.pid);
                    processMap.put(info.getpName(), info);
                } else {
                    ProcessCpuCollector.getInstance().addPid(tmpInfo.pid);
                }
            }
        }

        ActivityManager.RunningServiceInfo tmp = null;
        for (int i = 0; i < listServiceInfo.size(); i++) {
            tmp = listServiceInfo.get(i);
            pkgName = tmp.service.getPackageName();
            if (pkgName.contains(":")) {
                pkgName = pkgName.split(":")[0];
            }
            if (Constant.whiteList.contains(pkgName)) {
                ProcessCpuCollector.getInstance().addPid(tmp.pid);
            } else {
                ProcessCpuCollector.getInstance().addPid(tmp.pid);
                ProcessInfoBean info = new ProcessInfoBean();
                info.setpName(pkgName);
                info.getPid().add(tmp.pid);
                processMap.put(info.getpName(), info);
            }
        }
        // 将 PackageName 转为 ProcessInfo的bean
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);

        // Installed packages are walked in the order PackageManager returns them, and the first
        // three eligible matches take the slots.
        for (PackageInfo packageInfo : packageInfos) {
            if (topProcesses.size() >= 3) {
                break;
            }
            if (processMap.containsKey(packageInfo.packageName)) {
                temp = processMap.get(packageInfo.packageName);
                temp.setAppName(packageInfo.applicationInfo.loadLabel(context.getPackageManager())
                        .toString());
                // The percent depends on the slot being filled: nextInt(3) gives 8–10 for the
                // first, nextInt(5) gives 4–8 for the second and nextInt(6) gives 1–6 for the
                // third. It is set before the system filter below, so a skipped bean still
                // receives one.
                if (topProcesses.size() == 0) {
                    temp.setPecentCPU(8 + new Random().nextInt(3));
                } else if (topProcesses.size() == 1) {
                    temp.setPecentCPU(4 + new Random().nextInt(5));

                } else if (topProcesses.size() == 2) {
                    temp.setPecentCPU(1 + new Random().nextInt(6));

                }
                temp.setVersion(packageInfo.versionName);
                temp.setInstallTime(packageInfo.firstInstallTime);
                // The masked flag decides isSystemProcess in the next test.
                temp.setType(packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM);
                if (!temp.isSystemProcess() && !temp.getpName().equals(CleanerApp.getAppContext().getPackageName())) {
                    topProcesses.add(temp);
                }

            }
        }

        // The count given to the collector is processes plus services, with duplicates included.
        int proNum = apps.size() + listServiceInfo.size();

        ProcessCpuCollector.getInstance().collect(activityManger, proNum, topProcesses, false);
        Map<Integer, CpuInfoBean> cpu_list = ProcessCpuCollector.getInstance().getCpuInfoMap();
        // Any slots left after the installed-package pass are filled from the collector's results
        // as type 3 entries, using the same per-slot random ranges.
        for (Integer key : cpu_list.keySet()) {
            if (topProcesses.size() >= 3) {
                break;
            }
            CpuInfoBean bean = cpu_list.get(key);
            // 显示所用的CPU
            // 将 List<CpuInfoBean> 转为 ProcessInfoBean进行显示
            ProcessInfoBean info = new ProcessInfoBean();
            info.setAppName(bean.getDescribe());
            info.setMemorySize(bean.getMemSize());
            if (topProcesses.size() == 0) {
                info.setPecentCPU(8 + new Random().nextInt(3));
            } else if (topProcesses.size() == 1) {
                info.setPecentCPU(4 + new Random().nextInt(5));

            } else if (topProcesses.size() == 2) {
                info.setPecentCPU(1 + new Random().nextInt(6));

            }
            info.setType(3);

            topProcesses.add(info);

        }

        return topProcesses;
    }

    @Override
    protected CheckerState check() {
        // temp keeps the raw reading for the threshold test, while cpuTemp holds the converted
        // value.
        int temp = ScanManager.getInstance().getCpuTemp();
        cpuTemp = ScanManager.getInstance().convertTemp(temp);
        if (temp >= ConfigManager.getInstance(CleanerApp.getContext()).getPopConfigBean().getGlobRule().getCpuTempThreshold()) {
            // Processes are only collected at or above the threshold.
            topProcesses = collectCpuProcesses(CleanerApp.getContext());
            // Sorting uses ProcessInfoBean's natural order and runs after all slots are chosen.
            Collections.sort(topProcesses);
            return CheckerState.SUCCEEDED;
        }
        return CheckerState.FAILED;
    }

    @Override
    public String getType() {
        return BasePopChecker.PopType.CPU;
    }

    @Override
    public BasePop createPop() {
        return new CpuPop(CleanerApp.getContext(), cpuTemp + "", ScanManager.getInstance().getTempUnit(),
                topProcesses);
    }
}
