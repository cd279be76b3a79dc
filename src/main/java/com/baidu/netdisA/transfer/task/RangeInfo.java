package com.baidu.netdisA.transfer.task;

/**
 * Range and block values for one DownloadTask2, filled field by field by setRangeInfo.
 */
public class RangeInfo {
    final DownloadTask2 task;
    public long rangeStart;
    public long rangeEnd;
    public long blockSize;
    public int blockIndex;

    public RangeInfo(DownloadTask2 task) {
        this.task = task;
    }
}
