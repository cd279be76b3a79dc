package com.baidu.netdisA.transfer.task;

/**
 * Range and block values for one VideoDownloadTask, filled field by field by setRangeInfo.
 */
public class RangeInfo {
    final VideoDownloadTask task;
    public long rangeStart;
    public long rangeEnd;
    public long blockSize;
    public int blockIndex;

    public RangeInfo(VideoDownloadTask task) {
        this.task = task;
    }
}
