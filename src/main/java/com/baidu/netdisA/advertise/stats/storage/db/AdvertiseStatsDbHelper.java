/*
 * Opens the ad_stats.db SQLite database at schema version 1. It creates a single events table on
 * first creation and supplies an upgrader that returns no upgrade steps. Each open of a writable
 * connection turns on foreign-key enforcement.
 */
package com.baidu.netdisA.advertise.stats.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class AdvertiseStatsDbHelper extends UpgradableOpenHelper
{
    public AdvertiseStatsDbHelper(Context context)
    {
        super(context, "ad_stats.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createTable(db);
    }

    @Override
    protected IUpgradable getUpgradable()
    {
        return new NoopUpgrader();
    }

    private void createTable(SQLiteDatabase db)
    {
        // event_values must be non-null, but op may be null. StatsEventDao leaves op unset when an
        // event string has no readable action.
        db.execSQL("CREATE TABLE events(_id INTEGER PRIMARY KEY AUTOINCREMENT, op TEXT, event_values TEXT NOT NULL)");
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
        // SQLite keeps the foreign_keys setting per connection, so it is applied on every writable
        // open.
        if (!db.isReadOnly())
        {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }
}
