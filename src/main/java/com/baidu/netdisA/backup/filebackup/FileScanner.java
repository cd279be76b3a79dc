/*
 * Scans one or more directory trees for new or changed files and reports their paths to a
 * ChangeListener in batches. scanPath and scanPaths set the scanning flag and queue the roots.
 * runScanTasks then runs one ScanTask per root on a three-thread pool and blocks until all finish.
 * Each task walks its tree through scanDirectory, which appends to the shared foundFiles list
 * under its lock and flushes every 100 paths. Clearing the volatile scanning flag, by stop or at
 * the end, makes running walks return at their next check.
 */
package com.baidu.netdisA.backup.filebackup;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.directory.provider.DirectoryBackupStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 *
 * 文件扫描器.支持扫描单个目录和多个目录
 *
 */
class FileScanner {

    private volatile boolean scanning = false;

    private ChangeListener listener;

    /**
     * Roots queued for one scan; each scanPath or scanPaths call clears and refills it before
     * tasks are created.
     */
    private ArrayList<String> pendingDirs = new ArrayList<String>();

    /**
     * Paths found but not yet delivered. All pool threads share it, so every access in the walk
     * and the final flush holds its lock.
     */
    private ArrayList<String> foundFiles = new ArrayList<String>();

    private ExecutorService executor;
    /**上下文*/
    Context context;

    DirectoryBackupStore provider;

    public FileScanner(ChangeListener listener, Context context) {
        super();
        this.listener = listener;
        this.context = context;
        // The store is built from the account's bduss value, and each ScanTask later asks it for
        // the recorded modification times of its root.
        String bduss = AccountUtils.getInstance().getBduss();
        provider = new DirectoryBackupStore(bduss);
    }

    final void scanDirectory(String dir, HashMap<String, Long> knownModTime) {

        if (TextUtils.isEmpty(dir)) {
            return;
        }

        if (!scanning) {
            return;
        }

        File file = new File(dir);
        // Only entries accepted by ChangedFileFilter are listed. listFiles gives null when dir is
        // not a readable directory, which ends this level.
        File[] files = file.listFiles(new ChangedFileFilter(this, knownModTime));

        if (files == null) {
            return;
        }

        for (File childFile : files) {
            if (!scanning) {
                return;
            }

            // Subdirectories recurse with the same time map. The flag is rechecked for each child,
            // so stop also ends deep walks.
            if (childFile.isDirectory()) {
                scanDirectory(childFile.getAbsolutePath(), knownModTime);
            } else {
                // Hidden files are skipped, but hidden directories that pass the filter are still
                // descended into.
                if (!childFile.isHidden()) {
                    synchronized (foundFiles) {
                        foundFiles.add(childFile.toString());
                        // With 250 matching files the listener receives 100, then 100, then the
                        // last 50 from the final flush in runScanTasks; the count is shared by all
                        // tasks.
                        if (foundFiles.size() >= 100) {
                            flushFoundFiles();
                        }
                    }
                }
            }
        }
    }

    private void resetLists() {
        pendingDirs.clear();
        foundFiles.clear();
    }

    private void runScanTasks() {
        // At most three roots are walked at once; extra roots wait in the pool's queue. Each
        // ScanTask loads its times in its constructor, so those loads run here, one after another,
        // on the calling thread.
        executor = Executors.newFixedThreadPool(3);
        for (int i = 0; i < pendingDirs.size(); i++) {
            String pendingDir = pendingDirs.get(i);
            ScanTask task = new ScanTask(this, pendingDir);
            executor.execute(task);
        }
        executor.shutdown();

        try {
            // Waits with no practical limit for all tasks. If interrupted, the wait ends early,
            // but scanning is still cleared and the remainder flushed.
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.getMessage();
        } finally {
            executor = null;
        }

        scanning = false;

        // 结束后，可能还有一点残余文件...
        synchronized (foundFiles) {
            flushFoundFiles();
        }
    }

    /**
     * Callers hold the foundFiles lock. The list is emptied before the callback and the slice is
     * cleared after it returns, so a listener must copy any paths it keeps. With no listener,
     * nothing is cleared and paths keep accumulating.
     */
    private void flushFoundFiles() {
        if (listener != null) {
            ArrayList<String> slice = new ArrayList<String>();
            slice.addAll(foundFiles);
            foundFiles.clear();
            listener.onChangesDetected(slice);
            slice.clear();
        }
    }

    /**
     * 中止扫描
     */
    public void stop() {
        scanning = false;
    }

    /**
     * 扫描单个目录
     *
     * <pre>
     * 启动扫描，阻塞至扫描结束，通过{@link ChangeListener#onChangesDetected(ArrayList)}回调
     * 发现文件
     * </pre>
     *
     * @param path 待扫描的目录
     */
    public void scanPath(String path) {

        // A call made while a scan runs returns at once. The flag is set before tasks start so
        // that scanDirectory does not return immediately.
        if (scanning) {
            return;
        }
        scanning = true;
        resetLists();
        pendingDirs.add(path);
        runScanTasks();
    }

    /**
     * 扫描多个目录
     *
     * <pre>
     * 启动扫描，阻塞至扫描结束，通过{@link ChangeListener#onChangesDetected(ArrayList)}回调
     * 发现文件
     * </pre>
     *
     * @param pathes 待扫描的目录列表
     */
    public void scanPaths(List<String> pathes) {
        if (scanning) {
            return;
        }
        scanning = true;
        resetLists();
        pendingDirs.addAll(pathes);
        runScanTasks();
    }

}
