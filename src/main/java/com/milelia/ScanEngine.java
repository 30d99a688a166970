/*
 * Scans for files whose MD5 appears in a signature table loaded from an asset, running the work on
 * a new thread. Targets are the APKs of apps without the system flag and outside the whitelist,
 * followed in a deep scan by every file under external storage. Each posted report goes through
 * post, which drops any task whose run number no longer matches generation, so stop, release or a
 * newer scan silences an older one. The finishing task replaces results, keyed by file path;
 * findItem, isIgnored and ignoreItems work on that map and on the ignore list.
 */
package com.milelia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.base.CleanerApp;

/**
 * The virus scan: the MD5 of each installed, non-system app's APK that is neither whitelisted
 * nor ignored, and in a deep scan of each file on external storage, looked up in the signatures
 * of assets/signatures.csv (md5,RISK or VIRUS,name). It works on a thread of its own and reports
 * on the main thread.
 */
public class ScanEngine {
    private static final String SIGNATURES = "signatures.csv";
    private static ScanEngine instance;
    /**
     * Every listener call is posted here, so all of them run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by ScanItemInfo.getKey, the file path. Filled only by a scan's finishing task on the
     * main thread, and cleared by release.
     */
    private final Map<String, ScanItemInfo> results = new HashMap<>();
    /**
     * The list passed in is kept as is, not copied, so later changes to it affect the next scan.
     */
    private List<String> whiteList = new ArrayList<>();
    /**
     * Run counter: each scan and each stop raises it, and a scan's loop and posted tasks act only
     * while their run still equals it. Volatile so that the scan thread sees a stop made on
     * another thread.
     */
    private volatile int generation;

    public static synchronized ScanEngine getInstance() {
        if (instance == null) {
            instance = new ScanEngine();
        }
        return instance;
    }

    /**
     * Package names the scan skips.
     */
    public void setWhiteList(List<String> packages) {
        whiteList = packages == null ? new ArrayList<String>() : packages;
    }

    public void scan(final ScanResultListener listener, final boolean deep) {
        // Taking the new number at once retires any earlier scan: when generation goes from 3 to
        // 4, the loop and pending tasks of run 3 stop acting.
        final int run = ++generation;
        final Context context = CleanerApp.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanTargets(context, listener, deep, run);
            }
        }, "scan-engine").start();
    }

    /**
     * The deep scan: the apps and the files on external storage.
     */
    public void scan(ScanResultListener listener) {
        scan(listener, true);
    }

    /**
     * A running scan reports nothing more.
     */
    public void stop() {
        // The target loop ends at its next check, but the file being hashed at that moment is
        // finished first.
        generation++;
    }

    public void release() {
        stop();
        // Clearing after stop means a finishing task that is already queued is dropped and cannot
        // refill results.
        results.clear();
    }

    public ScanResultItem findItem(String id) {
        // A linear search over the map's values; if an id occurs more than once, which entry comes
        // first follows HashMap order.
        for (ScanItemInfo item : results.values()) {
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    public Map<String, ScanItemInfo> getScanResults() {
        return results;
    }

    /**
     * True for an item the user resolved or ignored, or whose id is on the ignore list.
     */
    public boolean isIgnored(ScanItemInfo item) {
        // A newly built item has type NONE, so it counts as ignored only through the ignore list.
        return item.getType() != RiskType.NONE.getValue()
                || IgnoreListDb.getInstance(CleanerApp.getContext()).contains(item.getId());
    }

    /**
     * Puts the items on the ignore list and gives how many were not on it yet.
     */
    public int ignoreItems(List<ScanItemInfo> items) {
        int added = 0;
        for (ScanItemInfo item : items) {
            // Only ids that add reports as new are counted.
            if (IgnoreListDb.getInstance(CleanerApp.getContext()).add(item.getId())) {
                added++;
            }
        }
        return added;
    }

    /**
     * Runs on the scan thread. The table is loaded before any target is gathered, so an unreadable
     * asset ends the thread with that exception before anything is posted.
     */
    private void scanTargets(Context context, final ScanResultListener listener, final boolean deep, final int run) {
        long start = System.currentTimeMillis();
        Map<String, String[]> signatures = loadSignatures(context);
        // Each target is {id, path, name}.
        List<String[]> targets = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks for no extra metadata; the test keeps apps without FLAG_SYSTEM that have an
        // APK path and are not whitelisted.
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && app.sourceDir != null
                    && !whiteList.contains(app.packageName)) {
                // App targets use the package as their id and the APK as their path.
                targets.add(new String[]{app.packageName, app.sourceDir, app.loadLabel(pm).toString()});
            }
        }
        if (deep) {
            // Files come after all apps, so the first stretch of progress covers apps.
            addFiles(Environment.getExternalStorageDirectory(), targets);
        }
        final List<ScanItemInfo> risks = new ArrayList<>();
        final List<ScanItemInfo> viruses = new ArrayList<>();
        long size = 0;
        // run is checked against generation on each round, so a stop or a newer scan ends the loop
        // between files.
        for (int i = 0; i < targets.size() && run == generation; i++) {
            final String[] target = targets.get(i);
            File file = new File(target[1]);
            final String md5 = md5(file);
            // An unreadable file posts no progress and adds no size, so the last progress reported
            // can stay below 1: with 10 targets and the last one unreadable, it ends at 0.9.
            if (md5 == null) {
                continue;
            }
            size += file.length();
            // Progress counts targets, not bytes: the 3rd of 12 targets gives (2 + 1) / 12 = 0.25,
            // whatever the file sizes.
            final float progress = (i + 1f) / targets.size();
            // Copied to a final local because size keeps growing while the posted task waits to
            // run.
            final long scanned = size;
            post(run, new Runnable() {
                @Override
                public void run() {
                    listener.onFileScanned(target[1], md5, target[2]);
                    listener.onProgress(progress, scanned);
                }
            });
            // The table's keys were lowercased on load and md5 returns lowercase hex, so the
            // letter case used in the table does not matter.
            String[] signature = signatures.get(md5);
            if (signature != null) {
                // valueOf throws IllegalArgumentException for any level other than exactly RISK or
                // VIRUS, which ends the scan thread.
                RiskLevel level = RiskLevel.valueOf(signature[0]);
                // The shown name is the signature's name followed by the app label or file name in
                // brackets, as in "X (Notes)".
                ScanItemInfo item = new ScanItemInfo(target[0], signature[1] + " (" + target[2] + ")", target[1], level.getValue());
                if (!isIgnored(item)) {
                    (level == RiskLevel.VIRUS ? viruses : risks).add(item);
                }
            }
        }
        // The time covers loading the table, listing the targets and hashing them.
        final long time = System.currentTimeMillis() - start;
        post(run, new Runnable() {
            @Override
            public void run() {
                // results changes only here, so a scan that was stopped leaves the previous
                // results in place.
                results.clear();
                for (ScanItemInfo item : risks) {
                    results.put(item.getKey(), item);
                }
                // For a path that occurs twice, the later put wins, so a virus entry replaces a
                // risk entry.
                for (ScanItemInfo item : viruses) {
                    results.put(item.getKey(), item);
                }
                // Both callbacks run after results is filled, onFinish first.
                listener.onFinish(time);
                listener.onResult(risks, viruses, time, deep);
            }
        });
    }

    private void post(final int run, final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is posted, so a stop made in between
                // still drops it.
                if (run == generation) {
                    task.run();
                }
            }
        });
    }

    private static void addFiles(File dir, List<String[]> targets) {
        // A null directory, or one that cannot be listed, adds nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Recurses into every subdirectory, so the stack depth grows with the depth of the
                // tree.
                addFiles(file, targets);
            } else {
                targets.add(new String[]{file.getAbsolutePath(), file.getAbsolutePath(), file.getName()});
            }
        }
    }

    /**
     * md5 to {level, name}.
     */
    private static Map<String, String[]> loadSignatures(Context context) {
        Map<String, String[]> signatures = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SIGNATURES), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A limit of 3 keeps commas in the name: "abc,RISK,Foo, Bar" splits into abc, RISK
                // and "Foo, Bar".
                String[] fields = line.split(",", 3);
                // Lines with fewer than three fields are skipped, and a later line with the same
                // md5 replaces an earlier one.
                if (fields.length == 3) {
                    signatures.put(fields[0].trim().toLowerCase(Locale.US), new String[]{fields[1].trim(), fields[2].trim()});
                }
            }
        } catch (Exception e) {
            // Any read failure, including a missing asset, becomes an unchecked exception.
            throw new IllegalStateException("cannot read " + SIGNATURES, e);
        }
        return signatures;
    }

    /**
     * Null when the file cannot be read.
     */
    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // A read into a non-empty buffer returns -1 at the end and never 0, so the loop stops
            // only at the end of the file.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, giving 32 characters in all.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure gives null, for example a missing file, a directory or a file without
            // read permission.
            return null;
        }
    }
}
