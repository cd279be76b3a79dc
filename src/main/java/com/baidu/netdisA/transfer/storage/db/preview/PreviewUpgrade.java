package com.baidu.netdisA.transfer.storage.db.preview;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

/**
 * Upgrade step from version 23: the preview download tables came in then, so they (and their
 * triggers) are created as a new database has them.
 */
class PreviewUpgrade extends ChainedVersion {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        new PreviewDatabaseOpener(BaseApplication.getAppContext()).onCreate(db);
    }
}
