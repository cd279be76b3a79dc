/*
 * Background task that expands the given folders into every non-directory file stored beneath them
 * in the local cloud-file database, starts downloads for those files and returns how many it
 * found. doInBackground builds one SQL selection with a LIKE clause per folder path and queries
 * the content provider for the current account. It turns the rows into FileWrapper objects, logs
 * each one, and hands the list to the presenter's download service. onPostExecute uses the
 * returned count to decide whether to show the empty-folder toast.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.annotation.SuppressLint;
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
import com.baidu.netdisA.transfer.task.download.processor.DownloadProcessorFactory;
import com.baidu.netdisA.ui.cloudfile.download.DownloadTaskGenerator;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成下载任务（下载文件夹）
 */
class DownloadDirTask extends BaseAsyncTask<Void, Void, Integer> {
    final NetdiskFilePresenter presenter;
    final List<FileWrapper> files;
    /**
     * type is passed on to DownloadTaskGenerator. source only decides whether an empty result
     * shows a toast.
     */
    final int type;
    final int source;

    DownloadDirTask(NetdiskFilePresenter presenter, List<FileWrapper> files,
                    int type, int source) {
        this.presenter = presenter;
        this.files = files;
        this.type = type;
        this.source = source;
    }

    @SuppressLint("Recycle")
    protected Integer queryAndDownloadFiles() {
        StringBuilder selectionBuilder = new StringBuilder();
        // Rows must be files (isdir=0) and must match at least one of the OR-ed path clauses built
        // below.
        selectionBuilder.append("isdir=0 AND (");
        final int size = files.size();
        List<String> params = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            FileWrapper file = files.get(i);
            if (file != null && !TextUtils.isEmpty(file.getFilePath())) {
                // The OR separator is added only after an earlier clause exists, so the first
                // usable folder opens the group. Null entries and empty paths add no clause.
                if (!params.isEmpty()) {
                    selectionBuilder.append(" OR ");
                }
                selectionBuilder.append("server_path LIKE ? ESCAPE '\\'");
                // 转义String中的“%”、“_”和“\”
                params.add(SelectionBuilder.escapeLike(file.getFilePath()) + "/%");
            }
        }
        // With no usable path the parentheses would be empty, which is invalid SQL. Appending 0
        // gives "isdir=0 AND (0 )", which matches no row, so the task returns 0.
        if (params.isEmpty()) {
            selectionBuilder.append("0");
        }
        selectionBuilder.append(" )");
        String[] selectionArgs = new String[params.size()];
        selectionArgs = params.toArray(selectionArgs);

        List<FileWrapper> sortedFiles = new ArrayList<>();
        ObjectCursor<FileWrapper> objectCursor = null;
        try {
            Cursor cursor = NetDiskApplication.getAppContext().getContentResolver().query(
                    CloudFiles.buildFilesUri(AccountUtils.getInstance().getBduss()),
                    CloudFileContract.Query.PROJECTION,
                    selectionBuilder.toString(), selectionArgs, null);
            objectCursor = new ObjectCursor<>(cursor, FileWrapper.FACTORY);
            // Rows that the factory turns into null are skipped, so they are neither logged nor
            // counted.
            while (objectCursor.moveToNext()) {
                FileWrapper file = objectCursor.create();
                if (file != null) {
                    sortedFiles.add(file);
                    presenter.logDownloadStatistics(file);
                }
            }
            NetdiskStatisticsLog.logEvent("download_dir");

            UrlReachabilityChecker.reset();

            // Downloads start only for a non-empty list, but the download_dir event above is
            // logged even when nothing matched.
            if (!CollectionUtils.isCollectionEmpty(sortedFiles)) {
                DownloadProcessorFactory downloadProcessorFactory = new DownloadProcessorFactory(
                        new DownloadTaskGenerator(sortedFiles, type), null, new FlowAlertAddTaskListener());
                presenter.downloadService.startDownloadsWithReceiver(sortedFiles, downloadProcessorFactory,
                        null, 0);
            }
        } finally {
            // The cursor is closed even if the conversion or starting the downloads throws.
            // objectCursor is still null if the query itself throws.
            if (objectCursor != null) {
                objectCursor.close();
            }
        }
        // The count is the number of files handed to the download service, or 0 when none matched.
        return sortedFiles.size();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return queryAndDownloadFiles();
    }

    @Override
    protected void onPostExecute(Integer count) {
        // The empty-folder toast appears only for source 0. Other sources stay silent on an empty
        // result.
        if (count == 0 && source == 0) {
            ToastHelper.showLongToast(R.string.download_folder_empty_tip_text);
        }
    }
}
