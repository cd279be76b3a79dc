/*
 * Writes video playback records for one account key through the content resolver instead of SQLite
 * directly. Inserts go to the bduss-tagged recorder URI and count as success when the returned URI
 * carries a positive row id. Updates address a row by file name and count as success when at least
 * one row changed.
 */
package com.baidu.netdisA.preview.video.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

public class VideoRecordDao {

    /**
     * Sent as the bduss query parameter on every URI this class builds.
     */
    private final String bduss;

    public VideoRecordDao(String bduss) {
        this.bduss = bduss;
    }

    public boolean insertRecord(Context context, String filename, long position) {
        final ContentValues values = new ContentValues();
        values.put("video_name", filename);
        values.put("video_position", position);
        try {
            final Uri uri = context.getContentResolver().insert(VideoRecorderColumns.buildBdussUri(bduss), values);
            // The provider inserts with REPLACE by default, so inserting an existing name
            // overwrites the whole row and drops any subtitle values stored for it.
            if (uri != null && VideoRecorderColumns.getId(uri) > 0) {
                return true;
            }
            return false;
        } catch (SQLException ex) {
            return false;
        }
    }

    public boolean insertSubtitleRecord(Context context, String filename, String subtitleId, String subtitlePath, int subtitleAdjust, String subtitleName, String subtitleDisplayName, String localPath, String md5, String callback) {
        final ContentValues values = new ContentValues();
        values.put("video_name", filename);
        values.put("video_subtitle_id", subtitleId);
        values.put("video_subtitle_filepath", subtitlePath);
        values.put("video_subtitle_adjust", subtitleAdjust);
        values.put("video_subtitle_name", subtitleName);
        values.put("video_subtitle_displayname", subtitleDisplayName);
        values.put("video_subtitle_loacl_filepath", localPath);
        values.put("video_md5", md5);
        // Position is set to 0 because the column is NOT NULL and a replaced row keeps nothing
        // from the old one.
        values.put("video_position", 0);
        values.put("video_subtitle_callback", callback);

        // Unlike insertRecord, an SQLException here propagates to the caller.
        final Uri uri = context.getContentResolver().insert(VideoRecorderColumns.buildBdussUri(bduss), values);
        if (uri != null && VideoRecorderColumns.getId(uri) > 0) {
            return true;
        }
        return false;
    }

    public boolean updatePosition(Context context, String filename, long position) {
        final ContentValues values = new ContentValues();
        values.put("video_position", position);
        // Selection is null, so the file-name URI alone picks the row through the provider's
        // video_name=? clause.
        final int count = context.getContentResolver().update(VideoRecorderColumns.buildFileUri(bduss, filename), values, null, null);
        return count > 0 ;
    }

    public boolean updateSubtitleRecord(Context context, String filename, String subtitleId, String subtitlePath, int subtitleAdjust, String subtitleName, String subtitleDisplayName, String localPath, String md5, String callback) {
        final ContentValues values = new ContentValues();
        values.put("video_subtitle_id", subtitleId);
        values.put("video_subtitle_filepath", subtitlePath);
        values.put("video_subtitle_adjust", subtitleAdjust);
        values.put("video_subtitle_name", subtitleName);
        values.put("video_subtitle_displayname", subtitleDisplayName);
        values.put("video_subtitle_loacl_filepath", localPath);
        values.put("video_md5", md5);
        values.put("video_subtitle_callback", callback);

        // Position is not among the values, so the row keeps its stored position.
        final int count = context.getContentResolver().update(VideoRecorderColumns.buildFileUri(bduss, filename), values, null, null);
        return count > 0 ;
    }

}
