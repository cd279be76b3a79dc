package com.baidu.netdisA.cloudp2p.provider;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;

/**
 * Upgrade step to database version 4. It brings an older database up to the full table layout
 * through CloudP2pDatabaseVersion, whose statements use IF NOT EXISTS and tolerate columns that
 * already exist, so the steps after it find every table and column they alter or select.
 */
class DbVersion4 implements IVersion {

    @Override
    public void apply(SQLiteDatabase db) {
        new CloudP2pDatabaseVersion().apply(db);
    }
}
