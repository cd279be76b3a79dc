package com.baidu.netdisA.transfer.base;

/**
 * What a download request asks for, before it becomes a task: the source (name or link), the
 * local path it is saved to, its size and md5. getType tells the kind of item (100 plain link,
 * 102 finished, 103 cloud p2p, 104 pending).
 */
public abstract class TransferItem {

    /**
     * Source of the item: its remote link or name.
     */
    public final String name;

    /**
     * Full local path the file is saved to.
     */
    public final String localPath;

    public final long size;

    /**
     * Account the item belongs to; null for the current account.
     */
    public final String userId;

    public String md5;

    public TransferItem(String name, String localPath, long size, String userId, String md5) {
        this.name = name;
        this.localPath = localPath;
        this.size = size;
        this.userId = userId;
        this.md5 = md5;
    }

    public abstract int getType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [name=" + name + ", localPath=" + localPath + ", size=" + size + "]";
    }
}
