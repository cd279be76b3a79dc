/*
 * Performs the same recursive folder query and download queuing as the activity-based variant, but
 * is driven by a CloudUnzipPresenter and uses its downloadService field directly. The result only
 * picks a toast. A count of 0 means the folder has no files, while null means the work failed, and
 * in that case no toast is shown.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.database.Cursor;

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
import com.baidu.netdisA.transfer.task.download.processor.DownloadProcessorFactory;
import com.baidu.netdisA.ui.cloudfile.download.DownloadTaskGenerator;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the activity-based task, this one neither finishes nor updates any screen; it only
 * reports through toasts.
 */
class CountFolderFilesTask extends BaseAsyncTask<Void, Void, Integer> {
    final CloudUnzipPresenter presenter;
    final String folder;
    final int downloadMode;

    CountFolderFilesTask(CloudUnzipPresenter presenter, String folder, int downloadMode) {
        this.presenter = presenter;
        this.folder = folder;
        this.downloadMode = downloadMode;
    }

    protected Integer doInBackground(Void... params) {
        Cursor cursor = null;
        ObjectCursor fwCursor = null;
        // Matches files at any depth under folder, not just its direct children.
        String selection = "isdir=0 AND " + "server_path LIKE ? ESCAPE '\\'";
        String path = SelectionBuilder.escapeLike(this.folder) + "/%";
        String[] arg = new String[]{path};
        new StringBuilder("downloadZipListDir::selection = ").append(selection).append(" arg: ").append(path);
        List<FileWrapper> fileList = new ArrayList();
        try {
            cursor = NetDiskApplication.getAppContext().getContentResolver().query(CloudFiles.buildFilesUri(AccountUtils.getInstance().getBduss()), CloudFileContract.Query.PROJECTION, selection, arg, null);
            // An empty folder returns 0 here and gets the "no files" toast, unlike a failure,
            // which returns null.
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
            fwCursor = new ObjectCursor(cursor, FileWrapper.FACTORY);
            while (fwCursor.moveToNext()) {
                FileWrapper file = (FileWrapper) fwCursor.create();
                if (file != null) {
                    fileList.add(file);
                }
            }
            // Logged once per folder that had matching rows, before any download is started.
            NetdiskStatisticsLog.updateCount("download_dir");
            UrlReachabilityChecker.reset();
            if (!CollectionUtils.isCollectionEmpty(fileList)) {
                DownloadProcessorFactory factory = new DownloadProcessorFactory(new DownloadTaskGenerator(fileList, this.downloadMode), null, new FlowAlertAddTaskListener());
                // presenter.downloadService must be set before this task runs; if it is null, the
                // call throws inside the try and the task returns null, which shows nothing.
                this.presenter.downloadService.startDownloadsWithReceiver(fileList, factory, null, 0);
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
                return null;
            }
            fwCursor.close();
            return null;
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
        // Keeps a null result away from showCountResult, which unboxes its argument.
        if (resultCount == null) {
            return;
        }
        showCountResult(resultCount);
    }

    /**
     * The count comes from a list size, so it is never negative; any positive value shows the
     * "added to list" toast.
     */
    protected void showCountResult(Integer count) {
        if (count.intValue() == 0) {
            ToastHelper.showLongToast(R.string.folder_no_files_to_download);
        } else {
            ToastHelper.showLongToast(R.string.download_added_to_list);
        }
    }
}
