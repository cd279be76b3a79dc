/*
 * Sets up a new database and supplies a chainable upgrade step per version.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;

public interface IDatabaseOpenable {
    void onCreate(SQLiteDatabase db);

    ChainedVersion getUpgradeStep(int version);
}
