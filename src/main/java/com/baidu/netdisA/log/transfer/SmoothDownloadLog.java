/*
 * Adds the fields of a video download report to a file transfer log: a segment URL, a second pair
 * of start and end times, a byte-range flag, and fixed op, key and is_video values. The file id is
 * looked up through downloadLogDao by localPath with flag true.
 */
package com.baidu.netdisA.log.transfer;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class SmoothDownloadLog extends FileTransferLog {
    private String url;
    /**
     * These are kept apart from the base start and end times, and in this class only getSpendTime
     * reads them.
     */
    private long startTime2;
    private long endTime2;
    private boolean byteRange;

    public SmoothDownloadLog(String localPath) {
        super(localPath);
    }

    @Override
    public void apply() {
        // Removes the smooth-video row of the local path once reported. finishLog calls this only when the result is 1 or 4.
        downloadLogDao.deleteLog(localPath, true);
    }

    public void setStartTime(long startTime) {
        this.startTime2 = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setByteRange(boolean byteRange) {
        this.byteRange = byteRange;
    }

    @Override
    public int getDownloadType() {
        return TransferFieldKey.FileTypeKey.DownloadType.SmoothDownload.getValue();
    }

    @Override
    public String getOp() {
        return "DownloadFiles";
    }

    @Override
    public String getFid() {
        // This queries the DAO on every call, and the generator calls it twice per record.
        return downloadLogDao.queryFileId(localPath, true);
    }

    @Override
    public String getRecvBytesKey() {
        return "recv_bytes";
    }

    @Override
    public String getRecvTimesKey() {
        return "recv_times";
    }

    @Override
    public String getIsVideo() {
        return "1";
    }

    public String getUrl() {
        return url;
    }

    public String getUrlHost() {
        String host = null;
        // The result stays null when the URL is empty or cannot be parsed.
        if (!TextUtils.isEmpty(url)) {
            try {
                host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.getMessage();
            }
        }
        return host;
    }

    /**
     * For example, start 1000 and end 3500 give 2.5, rounded up to 3. An end left at 0 after a
     * positive start gives a negative value.
     */
    public long getSpendTime() {
        // 结束时间和开始时间的差（秒，向上取整）
        return (long) Math.ceil((endTime2 - startTime2) / 1000.0);
    }

    public void setEndTime(long time) {
        endTime2 = time;
    }

    public String getByteRange() {
        return byteRange ? "1" : "0";
    }
}
