/*
 * Drops the favorite, category and carousel resource tables and the position_add trigger as one
 * schema upgrade step, using IF EXISTS so a database lacking any of them raises no error.
 */
package com.baidu.netdisA.share.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;

/**
 * 删除收藏、分类、轮播图资源表及position_add触发器
 */
class DropLegacyTablesVersion implements IVersion {



    @Override
    public void apply(SQLiteDatabase sqLiteDatabase) {
        // All four statements share one try block: if one throws, the later ones are skipped and
        // apply still returns normally, so the caller sees no failure.
        try {
            final String SQL_DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
            final String SQL_DROP_FAVORITE_RESOURCE = SQL_DROP_TABLE_IF_EXISTS + "favorite_resource";
            sqLiteDatabase.execSQL(SQL_DROP_FAVORITE_RESOURCE);

            final String SQL_DROP_CATEGORY_RESOURCE = SQL_DROP_TABLE_IF_EXISTS + "category_resource";
            sqLiteDatabase.execSQL(SQL_DROP_CATEGORY_RESOURCE);

            final String SQL_DROP_CAROUSEL_FIGURE = SQL_DROP_TABLE_IF_EXISTS + "carousel_figure";
            sqLiteDatabase.execSQL(SQL_DROP_CAROUSEL_FIGURE);

            final String SQL_DROP_TRIGGER_POSITION_ADD = "DROP TRIGGER IF EXISTS " + "position_add";
            sqLiteDatabase.execSQL(SQL_DROP_TRIGGER_POSITION_ADD);
        } catch (Exception e) {
            e.getMessage();
        }

    }
}
