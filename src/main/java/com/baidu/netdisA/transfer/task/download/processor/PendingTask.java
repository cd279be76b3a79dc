/*
 * Transfer item with only a name, parent path and size, no md5, reporting type code 104.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import com.baidu.netdisA.transfer.base.TransferItem;

public class PendingTask extends TransferItem {
    public PendingTask(String name, String parentPath, long size) {
        super(name, parentPath, size, null, null);
    }
    @Override
    public int getType() {
        return 104;
    }
}
