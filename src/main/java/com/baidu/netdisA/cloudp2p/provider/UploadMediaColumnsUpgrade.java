/*
 * Extends uploads with quality, is_origin_photo and is_video, adds netdisk_path to downloads, and
 * fills the new upload columns for existing rows by file type. It then replaces v_message_uploads
 * with a version that also reports these values per message. apply runs the steps in this order
 * because the backfill writes the new columns and the view selects them.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.storage.db.Column;
import com.baidu.netdisA.kernel.storage.db.IVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;

class UploadMediaColumnsUpgrade implements IVersion {
    private void addUploadMediaColumns(SQLiteDatabase sqLiteDatabase) {
        TableQueryBuilder uploadWriteTable = new TableQueryBuilder("uploads");
        // Each add sits in its own try, so an SQLiteException from one, such as a column that
        // already exists, does not skip the rest.
        try {
            uploadWriteTable.addColumn("quality", "INTEGER").addColumns(sqLiteDatabase);
        } catch (SQLiteException e) {
        }
        try {
            uploadWriteTable.addColumn("is_origin_photo", "BOOLEAN").addColumns(sqLiteDatabase);
        } catch (SQLiteException e) {
        }
        try {
            uploadWriteTable.addColumn("is_video", "BOOLEAN").addColumns(sqLiteDatabase);
        } catch (SQLiteException e) {
        }
        try {
            new TableQueryBuilder("downloads").addColumn("netdisk_path", "TEXT").addColumns(sqLiteDatabase);
        } catch (SQLiteException e) {
        }
    }

    private void backfillMediaTypes(SQLiteDatabase sqLiteDatabase) {
        // Reads every upload row, and each row is checked by its local_url. A null cursor skips
        // the backfill.
        Cursor cursor = sqLiteDatabase.query("uploads", new String[]{"_id", "local_url"}, null, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        long _id;
                        String localUrl = cursor.getString(1);
                        int actual_updated;
                        // Image rows get is_origin_photo=1 and quality=100. Otherwise video rows
                        // get is_video=1. All other rows keep the new columns
                        // unset.
                        if (FileType.isImageFile(localUrl)) {
                            ContentValues params = new ContentValues(2);
                            params.put("is_origin_photo", Integer.valueOf(1));
                            params.put("quality", Integer.valueOf(100));
                            _id = cursor.getLong(0);
                            actual_updated = sqLiteDatabase.update("uploads", params, "_id=?", new String[]{String.valueOf(_id)});
                            new StringBuilder("更新id ").append(_id).append(" 结果 ,").append(actual_updated);
                        } else if (FileType.isVideo(localUrl)) {
                            ContentValues params = new ContentValues(1);
                            params.put("is_video", Integer.valueOf(1));
                            _id = cursor.getLong(0);
                            actual_updated = sqLiteDatabase.update("uploads", params, "_id=?", new String[]{String.valueOf(_id)});
                            new StringBuilder("更新id ").append(_id).append(" 结果 ").append(actual_updated);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Any exception ends the backfill early and leaves the later rows unset. finally
                // still closes the cursor.
                return;
            } finally {
                cursor.close();
            }
        }
    }

    private void createMessageUploadsViewWithQuality(SQLiteDatabase sqLiteDatabase) {
        // The flags are summed, so they count matching rows, and AVG skips NULL quality values.
        // For example, two images at quality 100 plus one video with NULL quality give quality
        // 100, is_origin_photo 2 and is_video 1.
        String[] columns = new String[]{"_id", "group_id_conversation_uk", "msg_id", "msg_type", new Column("quality").avg() + " AS quality", new Column("offset_size").sum() + " AS offset_size", new Column("is_origin_photo").sum() + " AS is_origin_photo", new Column("is_video").sum() + " AS is_video", new Column("size").sum() + " AS size", new Column("extra_info_num").sum() + " AS extra_info_num"};
        String[] groupCols = new String[]{"msg_id", "group_id_conversation_uk", "msg_type"};
        // The old view is dropped first so the new column list replaces it.
        new ViewBuilder("v_message_uploads").dropView(sqLiteDatabase).select(columns).from(new TableQueryBuilder("uploads")).groupBy(groupCols).execute(sqLiteDatabase);
    }

    @Override
    public void apply(SQLiteDatabase sqLiteDatabase) {
        addUploadMediaColumns(sqLiteDatabase);
        backfillMediaTypes(sqLiteDatabase);
        createMessageUploadsViewWithQuality(sqLiteDatabase);
    }
}
