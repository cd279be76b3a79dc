/*
 * SQLiteOpenHelper base that upgrades the schema one version at a time using steps from
 * getUpgradable(), and enables write-ahead logging when supported.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public abstract class UpgradableOpenHelper extends SQLiteOpenHelper {
    protected abstract IUpgradable getUpgradable();

    public UpgradableOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    public boolean supportsWriteAheadLogging(SQLiteDatabase db) {
        return SqliteFeatures.isWalSupported(db);
    }

    /**
     * Runs each intermediate version in ascending order, so going from 3 to 5 applies
     * getUpgrade(4) then getUpgrade(5); null steps and a null upgradable are skipped.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IUpgradable upagrade = getUpgradable();
        if (upagrade != null) {
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                IVersion step = upagrade.getUpgrade(i);
                if (step != null) {
                    step.apply(db);
                }
            }
        }
    }

    /**
     * Overriding the default, which throws on a downgrade, lets opening continue without any
     * schema change.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder sb = new StringBuilder("数据库降级:").append(oldVersion).append(",").append(
                newVersion);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // 开启WAL模式
        try {
            if (supportsWriteAheadLogging(db)) {
                db.enableWriteAheadLogging();
            }
        } catch (SQLiteException e) {
        }
    }
}
