package com.baidu.netdisA.localfile.model;

/**
 * Counts of one loaded folder listing, handed on beside its cursor: all entries, the folders
 * among them (listed first) and the files that can be selected.
 */
public class FileTypeCount {

    public int count;

    public int directoryCount;

    public int selectableCount;

    public FileTypeCount(int count, int directoryCount) {
        this.count = count;
        this.directoryCount = directoryCount;
        this.selectableCount = count - directoryCount;
    }
}
