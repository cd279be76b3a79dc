/*
 * Downloads a folder by walking its child rows from the database and fetching each child as a
 * SegmentTask in turn, starting at a stored child position. Each child's progress is folded into
 * this task's totals by TaskProgressListener, which reads completedBytes and segmentTask from
 * here, so both must be set before a child's download starts. The loop stops at the first child
 * that falls short of its full size, on cancel, or when the rows run out, and finishTransmit then
 * picks the folder's final state.
 */
package com.baidu.netdisA.p2pshare.transmit.download;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.p2pshare.transmit.TransmitBroadcaster;
import com.baidu.netdisA.p2pshare.ui.TransferSpeedReporter;

public class CloudFileTransmitTask extends TransmitTask {

    /**
     * Child currently downloading; TaskProgressListener reads its index and cancel forwards to it.
     */
    SegmentTask segmentTask;
    private String folderPath;
    private int startPosition;

    private int pendingCount = 0;
    /**
     * Folder bytes counted before the current child, recomputed for each child before it starts.
     */
    long completedBytes = 0;

    public CloudFileTransmitTask(Context context) {
        super(context);
        database = new TransferDao(1);
    }

    @Override
    protected void loadFromCursor(Cursor mCursor) {
        super.loadFromCursor(mCursor);
        folderPath = mCursor.getString(19);
        // Cursor position of the first child to fetch, so a resumed folder skips children already
        // done.
        startPosition = mCursor.getInt(2);
    }

    @Override
    public long download() {
        // On failure checkPreconditions has already set state 3; completedBytes is still 0 for a
        // fresh task.
        if (!checkPreconditions()) {
            return completedBytes;
        }
        progressNotifier = new TransferSpeedReporter(context, taskId, database);
        lastTransmitted = transmittedSize;
        int index = startPosition;
        Cursor mCursor = database.queryChildren(context, directoryId, deviceId, folderPath, 1);

        if (mCursor != null && mCursor.moveToPosition(startPosition)) {
            do {
                segmentTask = new SegmentTask(context, index);
                segmentTask.loadFromCursor(mCursor);
                index++;
                // Removes the child's own restored bytes from the folder total, e.g. total 1000
                // with 300 already in this child gives 700; the listener then sets the total to
                // 700 plus the child's progress.
                completedBytes = (transmittedSize - segmentTask.getDownloadedSize());

                segmentTask.setProgressListener(new TaskProgressListener(this));
                long fileCompletedSize = segmentTask.download();
                // A child that ends short of its size stops the folder; finishTransmit then takes
                // its error code and state.
                if (fileCompletedSize != segmentTask.getTotalSize()) {
                    break;
                }
                // Progress is saved after each completed child together with that child's index.
                database.updateProgress(context, taskId, transmittedSize, segmentTask.index);
                try {
                    Thread.sleep(250);
                } catch (Exception e) {
                }
            } while (mCursor.moveToNext() && !cancelled);
        }
        CursorUtils.closeQuietly(mCursor);

        finishTransmit();
        return transmittedSize;
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (segmentTask != null) {
            segmentTask.cancel();
        }
    }

    @Override
    protected void finishTransmit() {
        // Unlike the base version, a failure copies the last child's error code and state instead
        // of checking the device; if no child ran, the state is left as it is.
        if (transmittedSize == totalSize) {
            setState(4);
        } else {
            if (cancelled) {
                state = 2;
                TransmitBroadcaster.broadcastTransmitEnd(deviceId);
            } else {
                if (segmentTask != null) {
                    errorCode = segmentTask.getErrorCode();
                    setState(segmentTask.getState());
                }
            }
        }
    }
}
