/*
 * Writes one download row's progress and outcome back to the app-recommend downloads table,
 * matching the row by the id given at construction. updateProgress stores the byte offset only
 * while the row is in state 104. onStatusChanged deletes the partial local file and then marks the
 * row 106 with a mapped error code. onComplete marks the row 110 and asks the media scanner to
 * index the finished file.
 */
package com.baidu.netdisA.preview.apprecommend.transfer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendContract;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendDao;
import com.baidu.netdisA.transfer.transmitter.statuscallback.IStatusCallback;

import java.io.File;

public class AppRecommendStatusCallback implements IStatusCallback {
    private final ContentResolver resolver;

    private AppRecommendDao reporter;

    private final ContentValues values;

    private final Uri downloadsUri; // used to update download status

    private final int downloadId;

    private String sourcePath;

    /**
     * The id is the row _id that every update and query in this class targets.
     */
    public AppRecommendStatusCallback(ContentResolver contentResolver, String path, int id) {
        resolver = contentResolver;
        sourcePath = path;
        downloadId = id;
        downloadsUri = AppRecommendContract.Downloads.DOWNLOADS_URI;

        // One ContentValues is reused and cleared on each progress update instead of being
        // allocated per call.
        values = new ContentValues();
        reporter = new AppRecommendDao();
    }

    /**
     * Looks up the row's local_url through the application context's resolver and deletes that
     * file. A missing row, an empty path or any exception leaves the file in place, and the
     * exception is swallowed.
     */
    private void deleteLocalFile() {
        Cursor cursor = BaseApplication.getAppContext().getContentResolver()
                .query(AppRecommendContract.Downloads.DOWNLOADS_URI,
                        AppRecommendContract.Downloads.Query.PROJECTION,
                        "_id=?",
                        new String[]{String.valueOf(downloadId)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String localUrl = cursor.getString(cursor.getColumnIndex("local_url"));
                    if(!TextUtils.isEmpty(localUrl)) {
                        File file = new File(localUrl);
                        file.delete();
                    }
                }
            }catch (Exception e) {
            } finally {
                // Closing in finally releases the cursor even when the lookup throws.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the number of rows changed, so 0 means the row was missing or no longer in state 104
     * and the offset was not written.
     */
    @Override
    public int updateProgress(long offset, long total) {
        values.clear();
        values.put("offset_size", offset);

        return resolver.update(downloadsUri, values,
                "_id=? AND state=?",
                new String[]{String.valueOf(downloadId), "104"});
    }

    @Override
    public void onStatusChanged(int code) {
        int errorCode = 0;
        int statusCode = 106;
        // Every code ends in status 106 and only the error code varies: 1000 gives 3, 31066 gives
        // 1, and any other code leaves 0.
        switch (code) {
            case 1000:
                errorCode = 3;
                break;
            case 31066:
                errorCode = 1;
                break;
        }

        // The partial file is deleted before the row is marked, so the path is still readable from
        // the row at this point.
        deleteLocalFile();

        reporter.updateDownloadState(resolver, downloadsUri, downloadId, statusCode, errorCode);
    }

    /**
     * The state is written first. The scan broadcast follows only if the row can still be read,
     * and any failure while sending it is ignored.
     */
    @Override
    public void onComplete(String remoteUrl) {
        reporter.updateDownloadState(resolver, downloadsUri, downloadId, 110,
                0);
        final Uri uri = ContentUris.withAppendedId(downloadsUri, downloadId);
        Cursor cursor = resolver.query(uri, new String[]{"local_url"},
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int index = 0;
                    String url = "file://" + cursor.getString(index);
                    Uri download = Uri.parse(url);
                    Intent intent =
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, download);
                    BaseApplication.getAppContext().sendBroadcast(intent);
                }
            } catch (Exception e) {
              //silent
            } finally {
                cursor.close();
            }
        }
    }
}
