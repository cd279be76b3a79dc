/*
 * Filename filter FileCollector uses to find subdirectories to descend into; it accepts an entry
 * only if it is a directory that is not hidden.
 */
package com.baidu.netdisA.p2pshare.transmit;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryFilter implements FilenameFilter {
    final FileCollector collector;

    DirectoryFilter(FileCollector collector) {
        this.collector = collector;
    }

    @Override
    public boolean accept(File dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.isDirectory()) {
            return false;
        }
        if (file.isHidden()) {
            return false;
        }
        return true;
    }
}
