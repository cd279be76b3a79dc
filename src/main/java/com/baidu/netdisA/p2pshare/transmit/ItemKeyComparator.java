package com.baidu.netdisA.p2pshare.transmit;

import java.util.Comparator;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;

/**
 * Orders tasks by deviceId using String.compareTo so items for one device become adjacent. A null
 * deviceId on the left throws NullPointerException.
 */
class ItemKeyComparator implements Comparator {

    final DatalineSendTask sendTask;

    ItemKeyComparator(DatalineSendTask datalinesendtask) {
        sendTask = datalinesendtask;
    }

    public int compareByKey(BaseTransferTask left, BaseTransferTask right) {
        final String key1 = left.deviceId;
        final String key2 = right.deviceId;
        return key1.compareTo(key2);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByKey((BaseTransferTask) obj, (BaseTransferTask) obj1);
    }

}
