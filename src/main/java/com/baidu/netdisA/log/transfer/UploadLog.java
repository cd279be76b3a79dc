/*
 * Upload version of a transfer log. getType turns uploadType into "file", "block_speed" or
 * "block_fail", which decides whether the generator builds a file record or a block record. The
 * block fields feed the block_* keys, and apply does nothing for uploads.
 */
package com.baidu.netdisA.log.transfer;

public class UploadLog extends TransferLog {
    /**
     * Written as block_index in every block record, and 0 when never set.
     */
    protected int blockIndex;

    /** Blocks the file is cut into, blocks sent in this session, and the size of one block. */
    protected int totalBlockCount;

    protected int blockCountThisTime;

    protected long blockSize;

    public UploadLog(String localPath) {
        super(localPath);
    }

    @Override
    public void apply() {
    }

    @Override
    public String getType() {
        return uploadType == TransferLog.LogUploadType.FILE ? "file" :
                (uploadType == TransferLog.LogUploadType.BLOCK_SUCCESS ?
                        "block_speed" : "block_fail");
    }

    public String getOp() {
        return "UploadFiles";
    }

    /**
     * Returns empty, so the upload generator never writes a fid.
     */
    public String getFid() {
        return "";
    }

    public String getSendBytesKey() {
        return "send_bytes";
    }

    public String getSendTimesKey() {
        return "send_times";
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public int getTotalBlockCount() {
        return totalBlockCount;
    }

    public int getBlockCountThisTime() {
        return blockCountThisTime;
    }

    public long getBlockSize() {
        return blockSize;
    }
}
