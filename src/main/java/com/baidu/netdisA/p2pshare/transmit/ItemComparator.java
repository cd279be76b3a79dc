/*
 * Orders transfer tasks by device id with String.compareTo, so BaseTransmitter.groupByPeer finds
 * each device's tasks together. The raw Comparator casts both arguments to BaseTransferTask.
 */
package com.baidu.netdisA.p2pshare.transmit;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

import java.util.Comparator;

class ItemComparator implements Comparator {
    final BaseTransmitter transmitter;

    ItemComparator(BaseTransmitter transmitter) {
        this.transmitter = transmitter;
    }

    public int compareTasks(BaseTransferTask left, BaseTransferTask right) {
        return left.deviceId.compareTo(right.deviceId);
    }

    @Override
    public int compare(Object left, Object right) {
        return compareTasks((BaseTransferTask)left, (BaseTransferTask)right);
    }
}
