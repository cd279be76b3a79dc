/*
 * Transfer item for a file sent in a peer-to-peer message. It records the sender, the target user
 * or group, the file id, the message id, the message type and a tag. All of these are final and
 * set once in the constructor, and getType reports 103.
 */
package com.baidu.netdisA.transfer.task.download.processor;

import com.baidu.netdisA.transfer.base.TransferItem;

public class CloudP2pDownloadTask extends TransferItem {

    public final long toUkOrGroupId;
    public final long fsId;
    public final long msgId;
    public final long msgType;
    public final String tag;

    public final long fromUk;

    public CloudP2pDownloadTask(String name, String savePath, long size, long fromUK, long toUKOrGroupId, long fsId, long msgId, int msgType, String tag) {
        // The file id, as text, fills the last superclass argument. This is the slot
        // DefaultDownloadTask fills with the md5.
        super(name, savePath, size, null, String.valueOf(fsId));
        this.fromUk = fromUK;
        this.toUkOrGroupId = toUKOrGroupId;
        this.fsId = fsId;
        this.msgId = msgId;
        this.msgType = msgType;
        this.tag = tag;
    }

    @Override
    public int getType() {
        return 103;
    }

    @Override
    public String toString() {
        // tag and the inherited name are not part of this text.
        return "CloudP2PDlinkFileInfo [fromUK=" + this.fromUk + ", toUKOrGroupId=" + this.toUkOrGroupId + ", fsId="
                + this.fsId + ", msgId=" + this.msgId + ", msgType=" + this.msgType + "]";
    }

}
