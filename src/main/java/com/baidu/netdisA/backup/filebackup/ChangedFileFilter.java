/*
 * Decides which entries a directory listing keeps during a scan. It compares each entry's
 * modification time with a map of recorded times keyed by absolute path.
 */
package com.baidu.netdisA.backup.filebackup;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;

/**
 *扫描过滤器.
 */
class ChangedFileFilter implements FileFilter {
    final FileScanner scanner;
    final HashMap knownModTimes;

    /**
     * 创建一个新的 本地实例<code>ChangedFileFilter</code>.
     */
    ChangedFileFilter(FileScanner newscaner, HashMap altime) {
        this.scanner = newscaner;
        this.knownModTimes = altime;
    }

    public boolean accept(File file) {
        String filename = file.getAbsolutePath();

        // An entry is kept when it passes isValidFile and is either unrecorded or has a different
        // recorded time. A directory whose recorded time still matches is dropped, so its subtree
        // is not visited.
        return (BaseFileWatcher.isValidFile(file) && (!this.knownModTimes.containsKey(filename)
                || ((Long) this.knownModTimes.get(filename)).longValue() != file.lastModified()));
    }
}
