/*
 * Lists videos from the external media store for upload selection, leaving out those already
 * queued for upload. loadInBackground queries _ID, TITLE, DATA and SIZE ordered by title
 * descending, gets the queued video paths from UploadTaskManager, and copies each remaining row
 * into a MatrixCursor with those columns. The raw cursor comes back beside the copy with a content
 * observer registered, so a store change forces a reload; PairMatrixCursorLoader closes both when
 * they are replaced or reset.
 */
package com.baidu.netdisA.localfile.expansioncursorloader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.transfer.task.UploadTaskManager;

import java.util.HashSet;

/**
 * 加载视频文件
 */
public class UploadFileVideoLoader extends PairMatrixCursorLoader {

    private static final String TAG = "UploadFileVideoLoader";

    public UploadFileVideoLoader(Context context) {
        super(context);
    }

    @Override
    public Pair<Cursor, MatrixCursor> loadInBackground() {
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE };
        Cursor cursor = null;
        MatrixCursor matrixCursor = new MatrixCursor(projection);
        try {
            cursor = resolver.query(videoUri, projection, null, null, MediaStore.Video.VideoColumns.TITLE + " DESC");
            UploadTaskManager uploadManager = new UploadTaskManager(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid());
            HashSet<String> uploadTasks = uploadManager.getFilteredLocalUrls(FilterType.EVideo);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
                    String data = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    String size = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                    // Skips rows whose path is queued or empty; every value is read as a string,
                    // so SIZE reaches the copy as text.
                    if (uploadTasks.contains(data) || TextUtils.isEmpty(data)) {
                        // 过滤上传队列中的任务
                        continue;
                    }
                    // Order must match the projection: _ID, TITLE, DATA, SIZE.
                    matrixCursor.addRow(new Object[] { id, title, data, size });

                }
                registerContentObserver(cursor);
            }
        } catch (SQLiteException e) {
            // If a database error follows the query, the raw cursor is closed and nulled; the copy
            // keeps the rows added before the error.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (SecurityException e) {
            // A permission failure is handled the same way; if the query itself threw, cursor is
            // still null and the pair holds null plus an empty copy.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            e.getMessage();
        }
        return new Pair<Cursor, MatrixCursor>(cursor, matrixCursor);
    }

}
