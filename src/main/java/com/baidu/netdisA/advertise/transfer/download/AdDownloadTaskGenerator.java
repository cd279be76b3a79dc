/*
 * Looks up an existing ad download record by the URL and size given at construction and wraps the
 * first matching row as an AdDownloadTask. The downloadable passed to createTask is only checked
 * for null and does not affect the query.
 */
package com.baidu.netdisA.advertise.transfer.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract.Downloads;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract.Downloads.Query;
import com.baidu.netdisA.advertise.transfer.AdDownloadTask;
import com.baidu.netdisA.transfer.task.TransferTask;

/**
 * 生成DownloadTask的类
 *
 */
public class AdDownloadTaskGenerator implements IAdDownloadTaskGenerator {
    private final String url;
    private final long size;

    /**
     * 构造器
     */
    public AdDownloadTaskGenerator(final String url, final long size) {
        this.url = url;
        this.size = size;
    }

    /**
     * 查询COntentProvider,获取Cursor
     */
    public Cursor queryCursor() {
        // With no URL or a non-positive size there is nothing to match, so no query is made and
        // null is returned.
        if (TextUtils.isEmpty(url) || size <= 0) {
            return null;
        }
        Context application = BaseApplication.getAppContext();
        ContentResolver resolver = application.getContentResolver();
        // 单引号转义，避免拼接出错误的查询条件
        final String whereClause = "remote_url IN " + "('"
                + TextUtils.join("','", new String[] { url.replace("'", "''") }) + "')" + " AND "
                + "size" + "=" + size;

        // The clause built above turns URL a'b with size 1024 into remote_url IN ('a''b') AND
        // size=1024, so a quote inside the URL stays part of the string literal.
        final String[] projection = AdvertiseContract.Downloads.Query.projection;
        return resolver.query(AdvertiseContract.Downloads.downloadsUri, projection, whereClause, null, null);

    }

    @Override
    public TransferTask createTask(final IAdDownloadable downloadable) {
        TransferTask task = null;
        if (downloadable == null) {
            return task;
        }
        Cursor cursor = null;

        try {
            cursor = queryCursor();
            // Only the first matching row is used; a null cursor or an empty result leaves the
            // task null.
            if (cursor != null && cursor.moveToFirst()) {
                task = new AdDownloadTask(cursor);
            }
        } catch (Exception e) {
            new StringBuilder("generator exception:").append(e);
        } finally {
            // Closing in finally releases the cursor whether or not a row was read; an exception
            // thrown during the query or the wrapping is swallowed, and createTask then returns
            // null.
            if (cursor != null) {
                cursor.close();
            }
        }
        return task;
    }
}
