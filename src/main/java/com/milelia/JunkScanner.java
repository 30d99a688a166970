package com.milelia;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cl.data.AbstractJunkInfo;
import com.google.android.gms.cl.data.JunkType;
import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.JunkHeadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds junk on external storage: app cache folders (Android/data/PACKAGE/cache), temporary and
 * log files and APK files, one head each, and as the last head the memory of the running
 * background apps. It scans on a thread of its own and reports on the main thread.
 */
public class JunkScanner {
    private static JunkScanner instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<JunkHeadInfo> headInfos = new ArrayList<>();
    private Context context;

    public static synchronized JunkScanner getInstance() {
        if (instance == null) {
            instance = new JunkScanner();
        }
        return instance;
    }

    public void scan(Context context, final CleanScanCallBack callback) {
        this.context = context.getApplicationContext();
        final Context appContext = this.context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanStart();
                    }
                });
                final List<JunkHeadInfo> heads = Arrays.asList(new JunkHeadInfo("Cache"),
                        new JunkHeadInfo("Temporary files"), new JunkHeadInfo("Log files"),
                        new JunkHeadInfo("APK files"), new JunkHeadInfo("Memory"));
                findFiles(appContext, Environment.getExternalStorageDirectory(), false, heads, callback);
                findMemory(appContext, heads.get(4));
                post(new Runnable() {
                    @Override
                    public void run() {
                        headInfos = heads;
                        callback.onRefresh();
                        callback.onAllFinish();
                    }
                });
            }
        }, "junk-scanner").start();
    }

    private void post(Runnable task) {
        mainHandler.post(task);
    }

    private void findFiles(Context context, File dir, boolean inCache, List<JunkHeadInfo> heads, final CleanScanCallBack callback) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            if (file.isDirectory()) {
                boolean cache = inCache || ("cache".equals(file.getName()) && dir.getParentFile() != null
                        && "data".equals(dir.getParentFile().getName())
                        && "Android".equals(dir.getParentFile().getParentFile().getName()));
                findFiles(context, file, cache, heads, callback);
                continue;
            }
            String name = file.getName().toLowerCase();
            int head = inCache ? 0 : name.endsWith(".tmp") || name.endsWith(".temp") ? 1
                    : name.endsWith(".log") ? 2 : name.endsWith(".apk") ? 3 : -1;
            if (head < 0) {
                continue;
            }
            heads.get(head).getItems().add(new JunkItem(file.getName(), file.length(),
                    context.getPackageManager().getDefaultActivityIcon(), file.getAbsolutePath()));
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanFileChange(file.getAbsolutePath());
                }
            });
        }
    }

    private void findMemory(Context context, JunkHeadInfo head) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String pkg = BatteryScanner.packageOf(process);
            if (pkg.equals(context.getPackageName()) || Constant.whiteList.contains(pkg)) {
                continue;
            }
            Debug.MemoryInfo memory = am.getProcessMemoryInfo(new int[]{process.pid})[0];
            head.getItems().add(new JunkItem(AppUtils.getAppName(context, pkg), memory.getTotalPss() * 1024L,
                    AppUtils.getAppIcon(context, pkg), pkg));
        }
    }

    public List<JunkHeadInfo> getHeadInfos() {
        return headInfos;
    }

    public boolean hasScanResult() {
        return !headInfos.isEmpty();
    }

    /**
     * Cleans what the last scan found: deletes its junk files and ends the background apps of its
     * memory head. The result is gone afterwards.
     */
    public void clean(JunkType type) {
        for (int i = 0; i < headInfos.size(); i++) {
            for (AbstractJunkInfo item : headInfos.get(i).getItems()) {
                String target = ((JunkItem) item).target;
                if (i < headInfos.size() - 1) {
                    FileUtils.delete(target);
                } else {
                    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(target);
                }
            }
        }
        headInfos = new ArrayList<>();
    }

    /**
     * A found junk file, or a running app whose target is its package.
     */
    static class JunkItem extends AbstractJunkInfo {
        private final String name;
        private final long size;
        private final Drawable icon;
        final String target;

        JunkItem(String name, long size, Drawable icon, String target) {
            this.name = name;
            this.size = size;
            this.icon = icon;
            this.target = target;
        }

        @Override
        public Drawable getIconDrawable() {
            return icon;
        }

        @Override
        public long getFileSize() {
            return size;
        }

        @Override
        public String getJunkName() {
            return name;
        }
    }
}
