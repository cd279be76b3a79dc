/*
 * One upgrade action applied to an open database.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;

public interface IVersion {
    public void apply(SQLiteDatabase db);
}
