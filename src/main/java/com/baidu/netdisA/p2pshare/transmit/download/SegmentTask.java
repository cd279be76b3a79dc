/*
 * One child file of a folder download: an HttpDownloadTask that fetches the whole file with a
 * single downloader and leaves progress events to CloudFileTransmitTask through its listener.
 * State changes stay in memory, apart from a media scan when the file completes.
 */
package com.baidu.netdisA.p2pshare.transmit.download;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.net.URL;

class SegmentTask extends HttpDownloadTask {
    int index;

    public SegmentTask(Context context, int index) {
        super(context);
        this.index = index;
    }

    public void loadFromCursor(Cursor cursor) {
        super.loadFromCursor(cursor);
    }

    @Override
    public void setState(int state) {
        // Skips the base database writes and broadcasts, so only the parent folder's row changes
        // state.
        this.state = state;
        if (this.state == 4) {
            scanLocalFile();
        }
    }

    @Override
    public long download() {
        new StringBuilder("transmit ").append(url).append(" ").append(index);
        transmitThread = Thread.currentThread();
        try {
            if (totalSize == 0) {
                localFile.createNewFile();
            }
            URL downloadUrl = new URL(url);
            // Range size totalSize with index 1 spans the whole file, resuming from
            // transmittedSize.
            segments[0] = new RangeDownloader(this, downloadUrl, localFile, totalSize, transmittedSize, 1);
            startThread(segments[0]);
            waitForSegments();
        } catch (IOException e) {
            e.toString();
            setState(3);
        }
        // The child's byte count is saved under its own task id once the wait returns.
        database.updateFinishSizeForId(context, taskId, transmittedSize);
        return transmittedSize;
    }

    @Override
    protected void reportProgress() {
        // 进度由外层任务上报，下载线程完成以后统一更新数据库
    }

    public long getDownloadedSize() {
        return transmittedSize;
    }
}
