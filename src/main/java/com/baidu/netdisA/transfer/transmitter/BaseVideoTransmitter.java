/*
 * Base for the strategies that SmoothVideoTransmitter uses to fetch a segmented video. Each one
 * keeps a task index, the owning transmitter, and the resolver and tasks URI used to update the
 * task row. Subclasses save, load and clear their resume point through a RecordEditor. They also
 * download the blocks into a file and compute the total size.
 */
package com.baidu.netdisA.transfer.transmitter;

import android.content.ContentResolver;
import android.net.Uri;

import com.baidu.netdisA.transfer.transmitter.throwable.Retry;
import com.baidu.netdisA.transfer.transmitter.throwable.RetryDownloadSmoothVideo;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

abstract class BaseVideoTransmitter {

    protected int taskIndex;
    final SmoothVideoTransmitter store;
    final Uri tasksUri;
    protected final ContentResolver contentResolver;
    BaseVideoTransmitter(int taskIndex, SmoothVideoTransmitter
            smoothTransmitter, ContentResolver resolver, Uri tasksUri) {
        this.taskIndex = taskIndex;
        this.store = smoothTransmitter;
        this.contentResolver = resolver;
        this.tasksUri = tasksUri;
    }

    /**
     * The base version adds no headers; subclasses may set resume headers here.
     */
    public void applyRequestHeaders(HttpURLConnection urlConnection) {

    }

    public abstract void loadRecord(RecordEditor editor);

    public abstract void clearRecord(RecordEditor editor);

    public abstract void saveRecord(RecordEditor editor);

    public abstract boolean hasBreakPoint();

    public abstract String describeState();

    public abstract void downloadBlocks(File file) throws StopRequestException, IOException, Retry,
            RetryDownloadSmoothVideo;

    public abstract long calcVideoSize() throws Retry;


}
