/*
 * Orders transfer tasks by device id in String order, so processItems' sorted list puts each
 * device's tasks in one run. Arguments are cast, so a non-task element throws ClassCastException.
 */
package com.baidu.netdisA.p2pshare.transmit;

import java.util.Comparator;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

class ItemKeyComparator implements Comparator {

    final DatalineSendTask sendTask;

    ItemKeyComparator(DatalineSendTask sendTask) {
        this.sendTask = sendTask;
    }

    public int compareByKey(BaseTransferTask left, BaseTransferTask right) {
        return left.deviceId.compareTo(right.deviceId);
    }

    @Override
    public int compare(Object left, Object right) {
        return compareByKey((BaseTransferTask) left, (BaseTransferTask) right);
    }

}
