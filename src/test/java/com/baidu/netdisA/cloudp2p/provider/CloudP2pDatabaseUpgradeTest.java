/*
 * Builds an in-memory chat database with the base schema and adds a group settings row with
 * is_ignore_notify 1. It then applies the views upgrade, sets is_group_members_name_visible to 1,
 * runs the version 8 step and reads the row back. Both flags must still be 1, and the row must be
 * the only one for group 5.
 */
package com.baidu.netdisA.cloudp2p.provider;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat database's upgrade steps, run in the order the helper runs them for an old database. */
@RunWith(RobolectricTestRunner.class)
public class CloudP2pDatabaseUpgradeTest {

    @Test
    public void theVersion8StepKeepsTheGroupSettingThatVersion7Added() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new CloudP2pDatabaseVersion().apply(db);
        db.execSQL("INSERT INTO groups_local_setttings (group_id, is_ignore_notify) VALUES (5, 1)");
        new CloudP2PViewsUpgrade().apply(db);
        db.execSQL("UPDATE groups_local_setttings SET is_group_members_name_visible=1 WHERE group_id=5");

        new DbVersion8().apply(db);

        Cursor settings = db.rawQuery("SELECT is_ignore_notify, is_group_members_name_visible"
                + " FROM groups_local_setttings WHERE group_id=5", null);
        try {
            assertEquals(1, settings.getCount());
            settings.moveToFirst();
            assertEquals(1, settings.getInt(0));
            assertEquals(1, settings.getInt(1));
        } finally {
            settings.close();
        }
    }
}
