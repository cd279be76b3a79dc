package com.baidu.netdisA.transfer.task.download.processor;

/**
 * Progress values of a finished download record.
 */
public class DownloadProgress {

    public long bytesDone;
    public long totalBytes;
    public long speed;
    public int state;

    /**
     * The block of the file a range record covers: its first and last byte, the block size and
     * the block's index (see VideoDownloadTask.setRangeInfo).
     */
    public long start;
    public long end;
    public long size;
    public int index;
    
    /**
     * Back-reference to the record whose progress values these are.
     */
    final FinishedDownloadTask owner;
    
    public DownloadProgress(FinishedDownloadTask owner){
        this.owner = owner;
    }
}
