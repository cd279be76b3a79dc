package com.baidu.netdisA.p2pshare.transmit;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

import java.util.Comparator;

/**
 * Orders tasks by deviceId only, so tasks for one device end up next to each other for grouping.
 */
class ItemComparator implements Comparator {
    final BaseTransmitter transmitter;

    ItemComparator(BaseTransmitter transmitter) {
        this.transmitter = transmitter;
    }

    public int compareTasks(BaseTransferTask obj1, BaseTransferTask obj2) {
        return obj1.deviceId.compareTo(obj2.deviceId);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareTasks((BaseTransferTask)obj1, (BaseTransferTask)obj2);
    }
}
