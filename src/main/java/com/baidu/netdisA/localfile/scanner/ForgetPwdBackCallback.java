/*
 * Holds at most one registered background scan in sRunning. Each Scan walks the primary and
 * secondary storage depth first on its own thread, collecting paths of BT files. It rewrites the
 * EBT records only if it was not cancelled, then deregisters itself and reports the count to its
 * receiver. A cancelled Scan keeps running until it next checks its flag, so a restart can leave
 * two threads walking storage for a while.
 */
package com.baidu.netdisA.localfile.scanner;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.localfile.scanner.db.LocalFileStorage;
import com.baidu.netdisA.localfile.utility.FilterType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the device storage for BT seed files in the background and records them in the local
 * file list under the EBT category, replacing the earlier scan. The receiver gets one result when
 * the scan ends, also when it was stopped.
 */
public class ForgetPwdBackCallback {

    public static final String EXTRA_COUNT = "com.baidu.netdisA.localfile.scanner.EXTRA_COUNT";

    private static Scan sRunning;

    public static synchronized void startScan(Context context, ResultReceiver receiver) {
        if (sRunning != null) {
            // The old scan is only flagged; it still finishes on its own thread and sends its
            // receiver a result with code 0.
            sRunning.cancelled = true;
        }
        sRunning = new Scan(context.getApplicationContext(), receiver);
        new Thread(sRunning, "ScanBtFile").start();
    }

    public static synchronized void stopScan(Context context) {
        if (sRunning != null) {
            sRunning.cancelled = true;
            sRunning = null;
        }
    }

    /**
     * Depth first; listFiles returns null for an unreadable folder or a non-folder, and then the
     * list comes back unchanged. The flag is checked before each entry, so after a cancel each
     * recursion level stops at its next entry. Hidden folders are skipped with their whole
     * subtree.
     */
    static List<String> findBtFiles(File dir, Scan scan, List<String> found) {
        File[] entries = dir == null ? null : dir.listFiles();
        if (entries == null) {
            return found;
        }
        for (File entry : entries) {
            if (scan.cancelled) {
                break;
            }
            if (entry.isHidden()) {
                continue;
            }
            if (entry.isDirectory()) {
                findBtFiles(entry, scan, found);
            } else if (FileType.fromName(entry.getName(), false) == FileType.BT) {
                found.add(entry.getAbsolutePath());
            }
        }
        return found;
    }

    static class Scan implements Runnable {
        final Context context;
        final ResultReceiver receiver;
        /**
         * volatile so a flag set by startScan or stopScan on the caller's thread is seen by the
         * scanning thread.
         */
        volatile boolean cancelled;

        Scan(Context context, ResultReceiver receiver) {
            this.context = context;
            this.receiver = receiver;
        }

        @Override
        public void run() {
            List<String> found = new ArrayList<String>();
            DeviceFileCache storage = DeviceFileCache.getInstance(context);
            if (storage.hasPrimaryStorage() && storage.isPrimaryReadable()) {
                findBtFiles(storage.getPrimaryDirectory(), this, found);
            }
            if (storage.hasSecondaryStorage() && storage.isSecondaryReadable()) {
                findBtFiles(storage.getSecondaryDirectory(), this, found);
            }
            // Delete and insert happen only for a scan that was not stopped, so a stopped scan
            // leaves the earlier EBT records as they were.
            if (!cancelled) {
                LocalFileStorage db = new LocalFileStorage();
                db.deleteByCategory(context, FilterType.EBT.ordinal());
                db.insertRecords(context, found, FilterType.EBT.ordinal());
            }
            synchronized (ForgetPwdBackCallback.class) {
                // A newer scan may have replaced this one in the meantime; only clear the slot
                // when it still holds this scan.
                if (sRunning == this) {
                    sRunning = null;
                }
            }
            if (receiver != null) {
                Bundle data = new Bundle();
                data.putInt(EXTRA_COUNT, found.size());
                // Code 1 means the walk finished, 0 that it was stopped; EXTRA_COUNT is the number
                // found up to that point either way.
                receiver.send(cancelled ? 0 : 1, data);
            }
        }
    }
}
