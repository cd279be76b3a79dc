/*
 * Adds a TEXT column server_filename to the uploads table. When the column already exists, ALTER
 * TABLE fails and the SQLiteException is swallowed in execSqlQuietly, while apply swallows any
 * other exception, so running the step twice leaves the table as it was.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.IVersion;

class UploadsColumnUpgrade implements IVersion {

    @Override
    public void apply(SQLiteDatabase db) {
        try {
            addColumn(db, "uploads", "server_filename", "TEXT");
        }catch(Exception e){
            // do nothing.
        }
    }

    private void execSqlQuietly(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            e.toString();
        }
    }

    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE ").append(tableName).append(" ADD COLUMN ")
                .append(columnName).append(' ').append(columnType);
        execSqlQuietly(db, sb.toString());
    }
}
