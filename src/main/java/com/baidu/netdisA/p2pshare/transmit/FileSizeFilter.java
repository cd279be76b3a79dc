/*
 * Filename filter FileCollector uses to list a directory's plain, non-hidden files. As a side
 * effect, each accepted file's length is added to the collector's totalSize, so listing the same
 * directory twice counts its files twice.
 */
package com.baidu.netdisA.p2pshare.transmit;

import java.io.File;
import java.io.FilenameFilter;

class FileSizeFilter implements FilenameFilter {
    final FileCollector collector;

    FileSizeFilter(FileCollector collector) {
        this.collector = collector;
    }

    @Override
    public boolean accept(File dir, String fileName) {
        boolean accepted = false;
        File file = new File(dir, fileName);
        if (!file.isFile()) {
            return false;
        }
        if (file.isHidden()) {
            return false;
        }

        collector.totalSize += file.length();
        accepted = true;

        return accepted;
    }
}
