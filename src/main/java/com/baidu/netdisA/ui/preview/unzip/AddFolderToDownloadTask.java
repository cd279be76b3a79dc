/*
 * Collects every non-folder cloud file stored under a folder, at any depth, from the current
 * account's local file table on a background thread, and queues them all for download through the
 * activity's download service. The number of queued files goes from doInBackground to
 * onPostExecute, where it picks which toast and which activity updates happen before the unzip
 * dialog activity finishes. The task reads the activity's task id and writes its progress fields,
 * so the main-thread half first checks that the activity is not being destroyed.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.download.processor.DownloadProcessorFactory;
import com.baidu.netdisA.ui.cloudfile.download.DownloadTaskGenerator;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

class AddFolderToDownloadTask extends BaseAsyncTask<Void, Void, Integer> {
    final UnzipShowDialogActivity activity;
    final String folder;
    /**
     * Passed unchanged to DownloadTaskGenerator for every file queued by this task.
     */
    final int downloadMode;

    AddFolderToDownloadTask(UnzipShowDialogActivity activity, String folder, int downloadMode) {
        this.activity = activity;
        this.folder = folder;
        this.downloadMode = downloadMode;
    }

    protected Integer doInBackground(Void... params) {
        Cursor cursor = null;
        ObjectCursor fwCursor = null;
        // isdir=0 keeps folder rows out, so only files are queued. ESCAPE '\' tells SQLite that a
        // backslash in the pattern makes the next character literal.
        String selection = "isdir=0 AND " + "server_path LIKE ? ESCAPE '\\'";
        // The trailing "/%" matches everything below the folder but not the folder itself. For
        // example, folder "/a/b" matches "/a/b/x.txt" and "/a/b/c/y.txt" but not "/a/bc/z.txt",
        // because the slash is required.
        String path = SelectionBuilder.escapeLike(this.folder) + "/%";
        String[] arg = new String[]{path};
        new StringBuilder("addFolder2DownloadList::selection = ").append(selection).append(" arg: ").append(path);
        List<FileWrapper> fileList = new ArrayList();
        try {
            // The URI is built from the current account's bduss, so only that account's rows are
            // searched.
            cursor = NetDiskApplication.getAppContext().getContentResolver().query(CloudFiles.buildFilesUri(AccountUtils.getInstance().getBduss()), CloudFileContract.Query.PROJECTION, selection, arg, null);
            // An empty or missing result returns 0 before any statistics are logged or any
            // download is started; fwCursor is still null at this point.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                if (fwCursor != null) {
                    fwCursor.close();
                    return Integer.valueOf(0);
                }
                return Integer.valueOf(0);
            }
            // ObjectCursor turns each row into a FileWrapper through FileWrapper.FACTORY, and rows
            // for which create() returns null are skipped.
            fwCursor = new ObjectCursor(cursor, FileWrapper.FACTORY);
            while (fwCursor.moveToNext()) {
                FileWrapper file = (FileWrapper) fwCursor.create();
                if (file != null) {
                    fileList.add(file);
                }
            }
            new StringBuilder("fileList size = ").append(fileList.size());
            // Counted once per folder request that found rows, even if none of the rows produced a
            // FileWrapper.
            NetdiskStatisticsLog.updateCount("download_dir");
            UrlReachabilityChecker.reset();
            // The service is looked up by the name "download_service" and cast. A lookup of
            // another type throws, and the catch below returns 0.
            if (!CollectionUtils.isCollectionEmpty(fileList)) {
                // The generator and startDownloadsWithReceiver get the same list, so the tasks
                // built match the files handed over.
                DownloadProcessorFactory factory = new DownloadProcessorFactory(new DownloadTaskGenerator(fileList, this.downloadMode), null, new FlowAlertAddTaskListener());
                ((DownloadTaskManager) this.activity.getService("download_service")).startDownloadsWithReceiver(fileList, factory, null, 0);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (fwCursor == null) {
                return Integer.valueOf(fileList.size());
            }
            fwCursor.close();
            return Integer.valueOf(fileList.size());
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (fwCursor == null) {
                return Integer.valueOf(0);
            }
            fwCursor.close();
            return Integer.valueOf(0);
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (fwCursor != null) {
                fwCursor.close();
            }
            throw th;
        }
    }

    protected void onPostExecute(Integer resultCount) {
        onFolderQueried(resultCount);
    }

    /**
     * Three outcomes. A count of 0 shows the "no files" toast. A positive count with an empty
     * mCurrentTaskId only dismisses the loading dialog. A positive count with a task id shows the
     * "added" toast, sets progress to 100, shows "100%" and returns RESULT_OK (-1) with the
     * activity's own intent. All three then finish the activity.
     */
    protected void onFolderQueried(Integer count) {
        // While the activity is being destroyed nothing runs, not even the toast.
        if (!this.activity.isDestroying()) {
            if (count.intValue() == 0) {
                ToastHelper.showLongToast(R.string.folder_no_files_to_download);
            } else if (TextUtils.isEmpty(this.activity.mCurrentTaskId)) {
                this.activity.dismissLoadingDialog();
            } else {
                ToastHelper.showLongToast(R.string.download_added_to_list);
                this.activity.mUnzipCopyProgress = 100;
                if (this.activity.mUnzipCopyProgressText != null) {
                    this.activity.mUnzipCopyProgressText.setText(this.activity.mUnzipCopyProgress + "%");
                }
                this.activity.setResult(-1, this.activity.getIntent());
            }
            this.activity.finish();
        }
    }
}
