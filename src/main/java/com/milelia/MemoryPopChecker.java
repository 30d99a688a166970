/*
 * Decides whether a memory pop can be shown and gathers up to three processes for it. check()
 * takes the usage percent from MemoryMonitor and computes it from total and available memory when
 * that value is zero or less. It succeeds only when the percent reaches the configured threshold,
 * after collecting and sorting topProcesses. Collection follows the CPU checker: running processes
 * and services fill processMap by package name and hand their pids to ProcessCpuCollector.
 * Installed non-system matches fill the list first and collector results fill the rest, but no CPU
 * percent is set. createPop passes topProcesses to MemoryPop.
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
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.base.CleanerApp;

public class MemoryPopChecker extends BasePopChecker {
    private Map<String, ProcessInfoBean> processMap;
    /**
     * Set only by a successful check(); before that it is null when createPop passes it on.
     */
    private List<ProcessInfoBean> topProcesses;
    /**
     * Each check overwrites this with the latest usage percent.
     */
    private float memoryPercent = 0;

    public MemoryPopChecker(Callback callback) {
        super(callback);
    }

    private List<ProcessInfoBean> collectMemoryProcesses(Context context) {
        processMap = new HashMap<>();
        List<ProcessInfoBean> topProcesses = new ArrayList<>();

        ActivityManager activityManger = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> apps = activityManger.getRunningAppProcesses();
        List<ActivityManager.RunningServiceInfo> listServiceInfo = activityManger.getRunningServices(500);

        ProcessInfoBean temp = null;
        String pkgName = "";
        ActivityManager.RunningAppProcessInfo tmpInfo = null;
        for (int i = 0; i < apps.size(); i++) {
            tmpInfo = apps.get(i);
            // Processes with an empty package list are skipped, and their pids are not registered.
            if (tmpInfo.pkgList.length > 0) {
                pkgName = tmpInfo.pkgList[0];
                if (pkgName.contains(":")) {
                    pkgName = pkgName.split(":")[0];
                }
                if (TextUtils.isEmpty(pkgName)) {
                    pkgName = tmpInfo.processName;
                }
                // Whitelisted packages and this app stay out of the map but are still registered
                // with the collector.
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
            // Services use the service component's package. This app's own package is not excluded
            // until the installed-package filter.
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

        // Stops at three. A matching package counts only if it is neither a system app nor this
        // app.
        for (PackageInfo packageInfo : packageInfos) {
            if (topProcesses.size() >= 3) {
                break;
            }
            if (processMap.containsKey(packageInfo.packageName)) {
                temp = processMap.get(packageInfo.packageName);
                temp.setAppName(packageInfo.applicationInfo.loadLabel(context.getPackageManager())
                        .toString());
                temp.setVersion(packageInfo.versionName);
                temp.setInstallTime(packageInfo.firstInstallTime);
                // The masked flag decides isSystemProcess in the next test.
                temp.setType(packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM);
                if (!temp.isSystemProcess() && !temp.getpName().equals(CleanerApp.getAppContext().getPackageName())) {

                    topProcesses.add(temp);
                }
            }
        }

        int proNum = apps.size() + listServiceInfo.size();

        // collect receives the list as it stands, which may already hold three entries, along with
        // the total of processes and services.
        ProcessCpuCollector.getInstance().collect(activityManger, proNum, topProcesses, false);
        Map<Integer, CpuInfoBean> cpu_list = ProcessCpuCollector.getInstance().getCpuInfoMap();
        // Any slots left are filled from collector results as type 3 entries that carry only a
        // name and a memory size.
        for (Integer key : cpu_list.keySet()) {
            if (topProcesses.size() >= 3) {
                break;
            }
            CpuInfoBean bean = cpu_list.get(key);
            // 将 List<CpuInfoBean> 转为 ProcessInfoBean进行显示
            ProcessInfoBean info = new ProcessInfoBean();
            info.setAppName(bean.getDescribe());
            info.setMemorySize(bean.getMemSize());
            info.setType(3);

            topProcesses.add(info);

        }
        return topProcesses;
    }

    @Override
    protected CheckerState check() {
        memoryPercent = MemoryMonitor.getInstance().getMemoryPercent();
        // A monitor value of zero or less triggers a direct computation: with 4000 MB total and
        // 1000 MB available, (4000 − 1000) × 100 / 4000 = 75, which is then truncated to an int.
        if (memoryPercent <= 0) {
            long totalMem = MemoryUtils.getTotalMemory();
            memoryPercent = (int) (((totalMem - MemoryReader.getAvailableMemory(CleanerApp.getAppContext())) * 100.0f / totalMem));
        }
        // Reaching the threshold exactly counts, e.g. 75 against 75 goes on to collection.
        if (!(memoryPercent >= ConfigManager.getInstance(CleanerApp.getContext()).getPopConfigBean().getGlobRule().getMemoryThreshold())) {
            return CheckerState.FAILED;
        } else {

            topProcesses = collectMemoryProcesses(CleanerApp.getContext());
            Collections.sort(topProcesses);
            return CheckerState.SUCCEEDED;
        }
    }

    @Override
    public String getType() {
        return BasePopChecker.PopType.MEMORY;
    }

    @Override
    public BasePop createPop() {
        return new MemoryPop(CleanerApp.getContext(), topProcesses);
    }
}
