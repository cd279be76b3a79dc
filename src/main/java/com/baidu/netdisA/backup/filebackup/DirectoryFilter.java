package com.baidu.netdisA.backup.filebackup;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter
        implements FileFilter {
    final RecursiveFileObserver observer;

    DirectoryFilter(RecursiveFileObserver observer1) {
        super();
        observer = observer1;

    }

    /**
     * Accepts every directory; no isValidFile check is made here.
     */
    public boolean accept(File file) {
        return file.isDirectory();
    }

}
