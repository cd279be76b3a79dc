/*
 * Turns a remote file into a download task, reusing any matching row already stored in the
 * download tasks table. createTask queries that table for the file and hands the cursor to
 * TransferFileChecker, which builds the task. The query can mark the FileWrapper as a smooth video
 * download, so it must run before createTask reads the download type.
 */
package com.baidu.netdisA.ui.cloudfile.download;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.ITaskGenerator;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

import java.util.List;

public class DownloadTaskGenerator implements ITaskGenerator {

    /**
     * Files handed in at construction.
     */
    private List<FileWrapper> files;

    /**
     * Compared with 2 to choose the smooth video path when querying existing tasks.
     */
    private int transmitterType;

    public DownloadTaskGenerator(List<FileWrapper> files, int transmitterType) {
        this.transmitterType = transmitterType;
        this.files = files;
    }

    /**
     * Returns null when the file is null or its path is empty; otherwise returns an open cursor
     * that the caller must close.
     */
    private Cursor queryExistingTask(FileWrapper downloadable, String bduss) {
        Cursor res = null;
        if (downloadable != null && !TextUtils.isEmpty(downloadable.getFilePath())) {
            String where = null;
            // Escape single quotes for the SQL selection
            String downloadRemote = downloadable.getFilePath().replaceAll("'", "''");
            // When transmitterType is 2 and the file is a video, this changes the FileWrapper
            // itself: download type 11 and a smooth path built from the path and suffix. It then
            // matches any remote_url containing the URI-encoded path whose transmitter_type is 3.
            if (transmitterType == 2
                    && FileType.getFileType(downloadable.getName(), false).equals(FileType.VIDEO)) {
                downloadable.setDownloadType(11);
                String suffix = CmsParams.getSmoothSuffix(false);
                downloadable.setSmoothPath(CmsParams.buildSmoothPath(downloadable.getFilePath(), suffix));
                where = "remote_url LIKE " + "'%" + Uri.encode(downloadRemote)
                        + "%'" + " AND " + "transmitter_type" + "=" + 3;
            } else {
                where = "remote_url" + "=" + "'" + downloadRemote + "'";
            }
            // The projection lists the columns the checker reads from each row.
            res = NetDiskApplication.getAppContext().getContentResolver().query(
                    DownloadTasks.allUriWithBduss(bduss),
                    new String[] { "_id", "local_url",
                            "transmitter_type", "state",
                            "type", "size", "offset_size",
                            "remote_url", "date", "priority",
                            "file_md5" }, where, null, null);
        }
        return res;
    }

    @Override
    public TransferTask createTask(IDownloadable downloadable, String bduss, String uid) {
        DownloadTask res = null;
        if (downloadable != null && downloadable instanceof FileWrapper) {
            FileWrapper info = (FileWrapper) downloadable;
            Cursor c = null;
            try {
                c = queryExistingTask(info, bduss);
                // Type 11 was set by queryExistingTask just above, so smooth videos are checked
                // against the smooth path and every other file against its plain path.
                if (info.getDownloadType() == 11) {
                    res = TransferFileChecker.checkSmoothTask(c, info.getSmoothPath(), bduss, uid);
                } else {
                    res = TransferFileChecker.checkTask(c, info.getFilePath(), bduss, uid);
                }
            } catch (Exception e) {
                // Failures are logged and swallowed, so the caller gets null instead of an
                // exception.
                Log.e("DownloadTaskGenerator", "generator exception:", e);
            } finally {
                // The finally block closes the cursor on success and on failure; it may be null
                // when the query was skipped.
                if (c != null) {
                    c.close();
                }
            }
        } else {
            new StringBuilder("task generate downloadable = ").append(downloadable);
        }
        return res;
    }

}
