/*
 * Builds download transfer tasks for shared cloud files, choosing among three paths in createTask.
 * For taskType 2 it builds an HLS task from a CMS extra string made of the file path, share path,
 * uk, shareId and file id. Otherwise, when a cloud file list was given to the constructor, it
 * queries download rows whose remote_url contains the parsed dlink and passes that cursor to
 * TransferFileChecker.findOrCreateTask. Without a list it creates a task straight from the parsed
 * dlink.
 */
package com.baidu.netdisA.ui.personalpage.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.ITaskGenerator;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

import java.util.List;

public class CloudFileTaskGenerator implements ITaskGenerator {
    /**
     * Only checked for null: a non-null list switches non-HLS creation to the lookup path, and its
     * contents are never read.
     */
    private List<CloudFile> cloudFiles;
    private String uk;
    private String shareId;
    private String sharePath;
    private int taskType;

    public CloudFileTaskGenerator(String sharePath, String uk, String shareId, int taskType) {
        this.sharePath = sharePath;
        this.uk = uk;
        this.shareId = shareId;
        this.taskType = taskType;
    }

    public CloudFileTaskGenerator(List<CloudFile> cloudFiles, String sharePath, String uk, String shareId, int taskType) {
        this.sharePath = sharePath;
        this.uk = uk;
        this.shareId = shareId;
        this.taskType = taskType;
        this.cloudFiles = cloudFiles;
    }

    @Override
    public TransferTask createTask(IDownloadable downloadable, String bduss, String saveDir) {
        // Non-CloudFile inputs yield null, since queryExistingTask reads CloudFile's dlink field.
        if (downloadable == null || !(downloadable instanceof CloudFile)) {
            new StringBuilder("task generate downloadable = ").append(downloadable);
            return null;
        }
        CloudFile cloudFile = (CloudFile) downloadable;
        DownloadTask task = null;
        if (taskType == 2) {
            boolean isSupportHls = false;
            // isSupportHls is fixed at false, so the HLS type is always the one CmsParams returns
            // for false.
            String typeHls = CmsParams.getHlsType(isSupportHls);
            String ext = CmsParams.buildExtra(cloudFile.getFilePath(), sharePath, uk, "", shareId, String.valueOf(cloudFile.getFileId()), typeHls);
            task = TransferFileChecker.createHlsTask(ext, bduss, saveDir);
        } else {
            if (cloudFiles != null) {
                Cursor cursor = null;
                // Any exception from the query or the task lookup is swallowed and the method
                // returns null; the finally closes the cursor in both cases.
                try {
                    cursor = queryExistingTask(cloudFile, bduss);
                    task = TransferFileChecker.findOrCreateTask(cursor, TransferFileChecker.parseRemoteUrl(cloudFile.getFileDlink()), bduss, saveDir);
                } catch (Exception e) {
                    new StringBuilder("getDownloadTaskByServerPath e:").append(e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                return task;
            } else {
                String remoteUrl = TransferFileChecker.parseRemoteUrl(cloudFile.getFileDlink());
                task = TransferFileChecker.createTask(remoteUrl, bduss, saveDir);
            }
        }
        return task;
    }

    /**
     * Returns null for a null file, for taskType 2, or for an empty dlink or parsed URL. Otherwise
     * it queries the bduss-scoped download table for rows whose remote_url contains the parsed
     * URL; for example, a URL u becomes the pattern %u%. The caller must close the cursor.
     */
    private Cursor queryExistingTask(CloudFile downloadable, String bduss) {
        Cursor cursor = null;
        if (downloadable == null)
            return cursor;
        String remoteUrl = null;
        if (taskType != 2
                && !TextUtils.isEmpty(downloadable.dlink)) {
            remoteUrl = TransferFileChecker.parseRemoteUrl(downloadable.dlink);
        }
        if (!TextUtils.isEmpty(remoteUrl)) {
            ContentResolver cr = BaseApplication.getAppContext().getContentResolver();
            cursor = cr.query(TransferContract.DownloadTasks.allUriWithBduss(bduss),
                    TransferContract.DownloadTasks.Query.downloadColumns, "remote_url LIKE ?",
                    new String[]{"%" + remoteUrl + "%"}, null);
        }
        return cursor;
    }
}
