/*
 * Looks up a stored download task row that matches the remote URL and size fixed at construction,
 * and rebuilds a DownloadTask from the first matching row. createTask uses the passed item only
 * for its null check. queryTasks builds the SQL selection and runs it through the content resolver
 * for the given account, and createTask closes the returned cursor in its finally block.
 */
package com.baidu.netdisA.transfer.base.generator;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.transfer.base.IDownloadable;
import com.baidu.netdisA.transfer.base.ITaskGenerator;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks.Query;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

/**
 * 下载task校验
 *
 */
public class DownloadTaskGenerator implements ITaskGenerator {

    private final String remoteUrl;
    private final long size;

    public DownloadTaskGenerator(String remoteUrl, long size) {
        this.remoteUrl = remoteUrl;
        this.size = size;
    }
    /**
     * Returns null for a null item, when no row matches, or when the query or the task
     * construction throws.
     */
    @Override
    public TransferTask createTask(IDownloadable fileInfo, String bduss, String appName) {
        if (fileInfo == null) {
            return null;
        }
        TransferTask task = null;
        Cursor c = null;
        try {
            c = queryTasks(bduss);
            if (c != null && c.moveToFirst()) {
                task = new DownloadTask(c, null, bduss, appName, null, null);
            }

        } catch (Exception e) {
            task = null;
            new StringBuilder("generator exception:").append(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return task;
    }

    public Cursor queryTasks(String bduss) {
        Cursor c = null;
        // Without a URL or a positive size, no query is made and null is returned, which
        // createTask treats as no match.
        if (TextUtils.isEmpty(remoteUrl) || size <= 0) {
            return c;
        }
        // 转义单引号，避免拼接的SQL语句出错
        String[] vps = {remoteUrl.replace("'", "''")};
        // The escaped URL goes inside remote_url IN ('...'), so for example it's.jpg is matched as
        // 'it''s.jpg'.
        String vpString = "remote_url IN ('" + TextUtils.join("','", vps) + "')";

        String selection = vpString + " AND size=" + size;
        c = BaseApplication.getAppContext().getContentResolver().query(TransferContract.DownloadTasks.allUriWithBduss(bduss),
            TransferContract.DownloadTasks.Query.downloadColumns, selection, null, null);
        return c;
    }
}
