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
     * Back-reference to the record whose progress values these are.
     */
    final FinishedDownloadTask owner;
    
    public DownloadProgress(FinishedDownloadTask owner){
        this.owner = owner;
    }
}
