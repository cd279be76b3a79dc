/*
 * Lists the images of one media store bucket for upload selection, leaving out those already
 * queued for upload. loadInBackground queries the external image store for the bucketId given to
 * the constructor, newest modification first. It copies each row whose path is non-empty and not
 * queued into a MatrixCursor with the same _ID and DATA columns. The raw cursor is returned with
 * it, holding a content observer so store changes force a reload.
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
 * 加载照片文件
 */
public class UploadFileImageLoader extends PairMatrixCursorLoader {

    private static final String TAG = "UploadFilePhotoLoader";

    private String bucketId;

    public UploadFileImageLoader(Context context, String bucketId) {
        super(context);
        this.bucketId = bucketId;
    }

    @Override
    public Pair<Cursor, MatrixCursor> loadInBackground() {
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();

        Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        // bucketId is bound as a selection argument rather than concatenated into the clause.
        String[] selectionArgs = { bucketId };
        String clasue = "bucket_id =? ";
        MatrixCursor matrixCursor = new MatrixCursor(projection);
        try {
            cursor = resolver.query(photoUri, projection, clasue, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            UploadTaskManager uploadManager = new UploadTaskManager(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid());
            HashSet<String> uploadTasks = uploadManager.getFilteredLocalUrls(FilterType.EImage);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Queued paths come from UploadTaskManager for the image filter type; rows
                    // with an empty path are dropped as well.
                    if (uploadTasks.contains(dataPath) || TextUtils.isEmpty(dataPath)) {
                        // 过滤上传队列中的任务
                        continue;
                    }

                    matrixCursor.addRow(new Object[] { id, dataPath });

                }
                registerContentObserver(cursor);
            }
        } catch (SQLiteException e) {
            // Only SQLiteException is caught here; the raw cursor is closed and nulled, so the
            // pair returns null plus the rows copied so far.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return new Pair<Cursor, MatrixCursor>(cursor, matrixCursor);
    }
}
