/*
 * Transfer log for normal file downloads. It fixes the type, op, download type and byte and time
 * keys that reporters write, and reads or removes the file id stored in the download log table
 * under localPath with the smooth-video flag false.
 */
package com.baidu.netdisA.log.transfer;

import com.baidu.netdisA.log.storage.db.DownloadLogDao;

public class FileTransferLog extends TransferLog {

    protected final DownloadLogDao downloadLogDao = new DownloadLogDao();

    public FileTransferLog(String clientKey) {
        super(clientKey);
    }

    @Override
    public void apply() {
        // Deletes the stored row, so getFid returns null afterwards. If localPath is unset,
        // deleteLog returns without doing anything.
        downloadLogDao.deleteLog(localPath, false);
    }

    /**
     * 日志类型
     *
     * @return 日志类型
     */
    @Override
    public String getType() {
        return "file";
    }

    public int getDownloadType() {
        return TransferFieldKey.FileTypeKey.DownloadType.Normal.getValue();
    }

    public String getOp() {
        return "DownloadFiles";
    }


    public String getFid() {
        return downloadLogDao.queryFileId(localPath, false);
    }

    public String getRecvBytesKey() {
        return "recv_bytes";
    }

    public String getRecvTimesKey() {
        return "recv_times";
    }

}
