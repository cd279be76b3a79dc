/*
 * Holds the status code and total record count that a transmitter reuses across batches. The
 * no-argument constructor starts at status 1.
 */
package com.baidu.netdisA.p2pshare.transmit;

public class TaskStatus {

    private int status;
    private int totalCount;

    public TaskStatus() {
        this(1);
    }

    public TaskStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
