/*
 * Orders CloudFile entries for GetShareListJob, with entries of the same isDir value ordered by
 * filename.
 */
package com.baidu.netdisA.share.resttask;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;

import java.util.Comparator;

/**
 * 获取转存文件列表信息按文件排序比较器
 */
class ShareListComparator implements Comparator {

    final GetShareListJob job;

    ShareListComparator(GetShareListJob getShareListJob) {
        job = getShareListJob;
    }

    /**
     * The larger isDir sorts first: with values 1 and 0, i is 1, so -1 is returned. Ties use
     * case-sensitive String order on filename.
     */
    public int compareFiles(CloudFile file1, CloudFile file2) {
        int i = file1.isDir - file2.isDir;
        return i != 0 ? -i : file1.filename.compareTo(file2.filename);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareFiles((CloudFile) lhs, (CloudFile) rhs);

    }
}
