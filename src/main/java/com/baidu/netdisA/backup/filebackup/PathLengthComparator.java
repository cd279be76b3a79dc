/*
 * A comparator that orders path strings from shortest to longest, used by BackupPathStore to sort
 * before nested-path removal.
 */
package com.baidu.netdisA.backup.filebackup;

import java.util.Comparator;

class PathLengthComparator implements Comparator {
    final BackupPathStore pathStore;

    PathLengthComparator(BackupPathStore owner) {
        this.pathStore = owner;
    }

    /**
     * Negative when path1 is shorter; lengths are non-negative, so the subtraction cannot
     * overflow.
     */
    public int compareByLength(String path1, String path2) {
        return (path1.length() - path2.length());
    }

    // path1 is before path2 when path1 shorter than path2
    @Override
    public int compare(Object path1, Object path2) {
        // This is a raw comparator, so non-String arguments throw ClassCastException.
        return compareByLength((String) path1, (String) path2);
    }
}
