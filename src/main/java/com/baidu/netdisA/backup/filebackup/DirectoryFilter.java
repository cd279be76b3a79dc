/*
 * Listing filter that keeps only directories; the stored observer is never consulted by accept.
 */
package com.baidu.netdisA.backup.filebackup;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter
        implements FileFilter {
    final RecursiveFileObserver observer;

    DirectoryFilter(RecursiveFileObserver observer) {
        super();
        this.observer = observer;

    }

    public boolean accept(File file) {
        return file.isDirectory();
    }

}
