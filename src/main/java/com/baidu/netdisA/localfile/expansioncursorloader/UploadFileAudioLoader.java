/*
 * Lists audio files from the external media store for upload selection, leaving out those already
 * queued for upload. loadInBackground runs on the loader's worker thread: it queries the store,
 * reads the queued audio paths from UploadTaskManager, and copies each remaining row into a
 * MatrixCursor with the same columns. The raw cursor is returned beside the copy with a content
 * observer registered on it, so a media store change forces a reload, and PairMatrixCursorLoader
 * closes both cursors when they are replaced or reset.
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
 * 加载音频文件
 */
public class UploadFileAudioLoader extends PairMatrixCursorLoader {

    private static final String TAG = "UploadFileAudioLoader";

    public UploadFileAudioLoader(Context context) {
        super(context);
    }

    @Override
    public Pair<Cursor, MatrixCursor> loadInBackground() {
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();

        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA };
        Cursor cursor = null;
        MatrixCursor matrixCursor = new MatrixCursor(projection);
        try {
            // Sorted by artist, then title, both descending, so the copied rows keep that order.
            cursor = resolver.query(audioUri, projection, null, null, MediaStore.Audio.AudioColumns.ARTIST + " DESC,"
                    + MediaStore.Audio.AudioColumns.TITLE + " DESC");
            UploadTaskManager uploadManager = new UploadTaskManager(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid());
            // Local paths already in the upload queue for audio, matched against each row's DATA
            // path.
            HashSet<String> uploadTasks = uploadManager.getFilteredLocalUrls(FilterType.EAudio);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String songId = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    String title = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String singer = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String fileSize = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.SIZE));
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Rows with an empty path are dropped as well, so every copied row carries a
                    // file path.
                    if (uploadTasks.contains(path) || TextUtils.isEmpty(path)) {
                        // 过滤上传队列中的任务
                        continue;
                    }
                    // Values follow the projection order _ID, ARTIST, TITLE, SIZE, DATA, so singer
                    // comes before title here.
                    matrixCursor.addRow(new Object[] { songId, singer, title, fileSize, path });
                }
                // Registered only when the query returned a cursor; a null cursor yields a pair
                // with a null first element and an empty copy.
                registerContentObserver(cursor);
            }
        } catch (SQLiteException e) {
            // If a database error follows the query, the raw cursor is closed and nulled, so the
            // pair carries null plus the rows copied before the error.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (SecurityException e) {
            // Permission failures take the same path; when the query itself throws, cursor is
            // still null and only the empty copy is returned.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            e.getMessage();
        }
        return new Pair<Cursor, MatrixCursor>(cursor, matrixCursor);
    }

}
