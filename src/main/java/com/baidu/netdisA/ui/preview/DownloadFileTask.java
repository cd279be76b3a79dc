/*
 * Does the background part of OpenFileDialog's download. It records the running task ids, builds a
 * forced-P2P DownloadTask from the dialog's file fields and the current account, inserts it as a
 * waiting row in that account's preview task table, and logs the transfer. Back on the main thread
 * it takes the task id from the inserted row's URI and starts the dialog's loader. All input is
 * read from the dialog's fields and all results are written back to them, so those fields must be
 * set before the task executes.
 */
package com.baidu.netdisA.ui.preview;

import android.content.ContentUris;
import android.content.ContentValues;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

class DownloadFileTask extends BaseAsyncTask {
    final OpenFileDialog dialog;

    DownloadFileTask(OpenFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runDownload();
    }

    protected Void runDownload() {
        // The snapshot is taken before the insert below, so it is taken before the new row exists.
        dialog.mOpenFilePresenter.collectRunningTaskIds(dialog.mRunningTaskIds);
        dialog.mTask = new DownloadTask(dialog.downloadFilePath, dialog.mRemotePath, dialog.mSize,
                dialog.mServerMD5, AccountUtils.getInstance().getBduss(), AccountUtils
                .getInstance().getUid());
        dialog.mTask.setTransmitterType(dialog.mTransmitterType);
        dialog.mTask.setForceP2p(true);
        // The inserted URI must be set here, because onDownloadFinished parses its id. The task
        // goes into the preview tasks, which the preview scheduler runs (reporting through
        // PreviewStatusCallback, as the forced P2P setting asks) and this dialog's loader and
        // PreviewTaskManager read.
        ContentValues values = new ContentValues(6);
        // A null or empty task type is stored as "0", so the type column is always filled.
        values.put("type", TextUtils.isEmpty(dialog.mTask.type) ? "0" : dialog.mTask.type);
        values.put("local_url", dialog.mTask.getLocalUrl());
        values.put("remote_url", dialog.mTask.remoteUrl);
        values.put("size", dialog.mTask.size);
        values.put("state", TransferTask.STATE_WAITING);
        // The transmitter type is written only when set, so a null leaves the column to its
        // default.
        if (dialog.mTask.transmitterType != null) {
            values.put("transmitter_type", dialog.mTask.transmitterType);
        }
        dialog.mDownloadTaskUri = dialog.getContentResolver().insert(
                PreviewTaskUris.tasksUriFor(AccountUtils.getInstance().getBduss()), values);
        dialog.mOpenFilePresenter.saveLog(dialog.mTask.remoteUrl, dialog.mTask.getLocalPath(),
                dialog.mFid);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        onDownloadFinished((Void)result);
    }

    protected void onDownloadFinished(Void result) {
        super.onPostExecute(result);
        // parseId reads the last numeric path segment; an inserted URI ending in /42 gives task id
        // 42. The loader is started only after the id is known.
        dialog.mTask.taskId = (int) ContentUris.parseId(dialog.mDownloadTaskUri);
        dialog.initLoader();
    }

}
