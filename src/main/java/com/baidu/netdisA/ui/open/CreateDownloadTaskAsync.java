/*
 * Creates a preview download task for OpenFileDialog and writes every result back into the
 * dialog's fields. doInBackground clears the dialog's running tasks, builds a forced-p2p
 * DownloadTask for the current account, inserts it through DownloadTaskDao, and binds its local
 * path to the session. onPostExecute then takes the row id from the stored Uri and starts the
 * dialog's loader.
 */
package com.baidu.netdisA.ui.open;

import android.content.ContentUris;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.transfer.storage.DownloadTaskDao;
import com.baidu.netdisA.transfer.task.DownloadTask;

class CreateDownloadTaskAsync extends BaseAsyncTask {
    final OpenFileDialog dialog;

    final String name;

    CreateDownloadTaskAsync(OpenFileDialog dialog, String name) {
        this.dialog = dialog;
        this.name = name;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runDownload();
    }

    protected Void runDownload() {
        dialog.mOpenFilePresenter.removeRunningTasks(dialog.mRunningTaskIds);
        dialog.mTask = new DownloadTask(name, dialog.mRemotePath, dialog.mSize, dialog.mServerMD5,
                AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        // Transmitter type, priority 1 and forced p2p are all set before insertPreviewTask
        // receives the task.
        dialog.mTask.setTransmitterType(dialog.mTransmitterType);
        dialog.mTask.setPriority(1);
        dialog.mTask.setForceP2p(true);
        DownloadTaskDao downloadTaskDao = new DownloadTaskDao(AccountUtils.getInstance().getBduss());
        // finishDownload parses the task id from this Uri, so it must be assigned here.
        dialog.mDownloadTaskUri = downloadTaskDao.insertPreviewTask(dialog.getContentResolver(), dialog.mTask, true, true);
        dialog.mOpenFilePresenter.bindSession(dialog.mSessionId, dialog.mTask.localPath);
        dialog.mOpenFilePresenter.saveFileInfo(dialog.mTask.localPath, dialog.mTask.getRemotePath(), dialog.mFid);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        finishDownload((Void) result);
    }

    protected void finishDownload(Void result) {
        super.onPostExecute(result);
        // parseId reads the last path segment, e.g. a Uri ending in /42 gives taskId 42; the long
        // is narrowed to int.
        dialog.mTask.taskId = (int) ContentUris.parseId(dialog.mDownloadTaskUri);
        dialog.initLoader();
    }
}
