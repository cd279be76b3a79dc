/*
 * Per-bucket selection state; the bucket counts as all selected when the number of selected paths
 * equals fileCount, so an empty bucket counts as fully selected.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import java.util.HashSet;

class BucketInfo {
    public int groupIndex;

    public String bucketId;

    public int fileCount;

    public HashSet<String> selectedPaths = new HashSet<String>();

    public boolean isAllSelected() {
        return fileCount == selectedPaths.size();
    }
}
