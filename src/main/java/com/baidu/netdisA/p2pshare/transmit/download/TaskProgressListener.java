/*
 * Bridges a SegmentTask's progress into its parent CloudFileTransmitTask: each report adds the
 * child's downloaded bytes to the bytes counted before it, forwards the folder total to the
 * parent's own listener, saves it with the child's index, and reports speed from the change since
 * the last report.
 */
package com.baidu.netdisA.p2pshare.transmit.download;

import com.baidu.netdisA.p2pshare.transmit.TransmitProgressListener;

class TaskProgressListener implements TransmitProgressListener {
    final CloudFileTransmitTask task;

    TaskProgressListener(CloudFileTransmitTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long downloadedSize) {
        // E.g. completedBytes 700 and a child report of 400 give a folder total of 1100.
        task.transmittedSize = task.completedBytes + downloadedSize;
        if (task.progressListener != null) {
            task.progressListener.onProgress(task.transmittedSize);
        }
        task.database.updateProgress(task.context, task.taskId, task.transmittedSize, task.segmentTask.index);
        task.progressNotifier.reportSpeed(task.transmittedSize - task.lastTransmitted, task.transmittedSize);
        task.lastTransmitted = task.transmittedSize;
    }
}
