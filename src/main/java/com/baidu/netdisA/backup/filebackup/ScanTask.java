/*
 * Runnable that walks one root for FileScanner. The root's recorded modification times are loaded
 * in the constructor, on the thread creating the task, and reused for the whole recursive walk in
 * run.
 */
package com.baidu.netdisA.backup.filebackup;

import java.util.HashMap;

class ScanTask implements Runnable {
    final FileScanner scanner;

    public ScanTask(FileScanner sc, String dir) {
        super();
        scanner = sc;
        this.directoryPath = dir;
        knownModTimes = scanner.provider.loadFileTimes(sc.context, directoryPath);
    }

    private String directoryPath;

    HashMap<String, Long> knownModTimes;

    public void run() {
        scanner.scanDirectory(directoryPath, knownModTimes);
    }
}
