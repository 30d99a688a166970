package com.milelia;

import com.google.android.gms.cl.data.AbstractJunkInfo;
import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.entity.JunkHeadInfo;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.List;

import app.core.base.CleanerApp;

/**
 * Scans for junk; the pop shows when the scan finds junk files. The verdict comes when the scan
 * finishes.
 */
public class JunkPopChecker extends BasePopChecker {
    private final List<AbstractJunkInfo> junkList = new ArrayList<>();

    public JunkPopChecker(Callback callback) {
        super(callback);
    }

    @Override
    protected CheckerState check() {
        final JunkScanner scanner = JunkScanner.getInstance();
        scanner.scan(CleanerApp.getContext(), new CleanScanCallBack() {
            @Override
            public void onScanFileChange(String filePath) {
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onAllFinish() {
                // The last head is the memory of running apps, which is not junk on storage.
                List<JunkHeadInfo> heads = scanner.getHeadInfos();
                for (int i = 0; i < heads.size() - 1; i++) {
                    junkList.addAll(heads.get(i).getItems());
                }
                if (junkList.isEmpty()) {
                    notifyFailed();
                } else {
                    notifySucceeded();
                }
            }
        });
        return CheckerState.WAITING;
    }

    @Override
    public String getType() {
        return PopType.JUNK;
    }

    @Override
    public BasePop createPop() {
        return new JunkPop(CleanerApp.getContext(), junkList);
    }
}
