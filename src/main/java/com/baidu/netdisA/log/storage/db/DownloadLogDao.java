/*
 * Reads and writes rows of the download log table through the app's content resolver. Each row is
 * keyed by a local path plus a smooth-video flag, which is stored as "1" or "0". insertLog records
 * the remote url and file id for a path, and queryFileId looks that id up again. updateLocalUrl
 * moves a row to a new path, updateSmoothVideo changes the flag, and deleteLog removes the row.
 * Path matches in every where clause ignore letter case.
 */
package com.baidu.netdisA.log.storage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;

public class DownloadLogDao {
    /**
     * Returns the file id of the first row whose local_url matches case-insensitively with the
     * same flag. It returns null for an empty url, for no match, or when any exception is thrown,
     * because the exception is swallowed. The cursor is closed whatever the outcome.
     */
    public String queryFileId(@NonNull String url, boolean isSmoothVideoUrl) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String id = null;
        Cursor c = null;
        try {
            ContentResolver cr = BaseApplication.getAppContext().getContentResolver();
            c = cr.query(DownloadLogTable.CONTENT_URI, new String[]{DownloadLogTable.LOG_FILE_ID},
                    DownloadLogTable.LOG_LOCAL_URL + "=? COLLATE NOCASE AND " + DownloadLogTable.LOG_IS_SMOOTH_VIDEO + "=?",
                    new String[]{url, String.valueOf(isSmoothVideoUrl ? "1" : "0")},
                    null);
            if (c != null && c.moveToFirst()) {
                id = c.getString(c.getColumnIndex(DownloadLogTable.LOG_FILE_ID));
            }
        } catch (Exception e) {

        }finally {
            if (c != null) {
                c.close();
            }
        }

        return id;
    }

    /**
     * Nothing here checks for empty strings. The table declares all four columns NOT NULL and
     * replaces an existing row with the same local_url and flag, so inserting the same path again
     * overwrites its file id.
     */
    public void insertLog(@NonNull String url, @NonNull String localUri, @NonNull String fileId, boolean isSmoothDownload) {
        ContentValues cv = new ContentValues(4);
        cv.put(DownloadLogTable.LOG_FILE_ID, fileId);
        cv.put(DownloadLogTable.LOG_REMOTE_URL, url);
        cv.put(DownloadLogTable.LOG_LOCAL_URL, localUri);
        cv.put(DownloadLogTable.LOG_IS_SMOOTH_VIDEO, isSmoothDownload ? "1" : "0");
        BaseApplication.getAppContext().getContentResolver().insert(DownloadLogTable.CONTENT_URI,
                cv);
    }


    /**
     * Changes local_url on the rows that match oldUrl case-insensitively and have the same flag.
     * If either argument is empty, nothing happens.
     */
    public void updateLocalUrl(@NonNull String localUri, @NonNull String oldUrl, boolean isSmoothVideoUrl) {
        if (TextUtils.isEmpty(localUri) || TextUtils.isEmpty(oldUrl)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(DownloadLogTable.LOG_LOCAL_URL, localUri);
        BaseApplication.getAppContext().getContentResolver().update(DownloadLogTable.CONTENT_URI, cv, DownloadLogTable.LOG_LOCAL_URL + "=? COLLATE NOCASE AND " + DownloadLogTable.LOG_IS_SMOOTH_VIDEO + "=?",
                new String[]{oldUrl, String.valueOf(isSmoothVideoUrl ? "1" : "0")});
    }

    /**
     * An empty path returns before any provider call. Only rows with the given flag are removed.
     */
    public void deleteLog(@NonNull String localUri, boolean isSmoothVideoUrl) {
        if (TextUtils.isEmpty(localUri)) {
            return;
        }
        BaseApplication.getAppContext().getContentResolver().delete(DownloadLogTable.CONTENT_URI, DownloadLogTable.LOG_LOCAL_URL + "=? COLLATE NOCASE AND " + DownloadLogTable.LOG_IS_SMOOTH_VIDEO + "=?",
                new String[]{localUri, String.valueOf(isSmoothVideoUrl ? "1" : "0")});
    }
    /**
     * Sets the flag on every row whose path matches, whatever flag those rows had before.
     */
    public void updateSmoothVideo(@NonNull String localUri, boolean isSmoothVideoUrl) {
        if (TextUtils.isEmpty(localUri)) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(DownloadLogTable.LOG_IS_SMOOTH_VIDEO, isSmoothVideoUrl ? "1" : "0");
        BaseApplication.getAppContext().getContentResolver().update(DownloadLogTable.CONTENT_URI, cv, DownloadLogTable.LOG_LOCAL_URL + "=? COLLATE NOCASE ",
                new String[]{localUri});
    }
}
