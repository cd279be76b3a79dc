/*
 * Puts both directory triggers on cachefilelist in place. Deleting a directory row deletes the
 * rows beneath it, and changing a directory's server_path rewrites the paths beneath it. Any SQL
 * failure is caught inside doUpgrade and not rethrown.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.ChainedVersion;

/**
 * Drop and recreate the directories delete trigger, then create the directories move trigger.
 */
class RecreateDirectoryTriggersUpgrade extends ChainedVersion {

    private void createDirectoriesDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER directories_delete"
                + " AFTER DELETE ON cachefilelist FOR EACH ROW "
                + "BEGIN DELETE FROM cachefilelist "
                + "WHERE old.isdir=1 AND "
                + "parent_path LIKE old.server_path"
                + "||'/%'; END;");
    }

    private void createDirectoriesMoveTrigger(SQLiteDatabase db) {
        // For example, updating /a to /b turns server_path /a/x/y into /b/x/y and parent_path /a/x
        // into /b/x. Non-directory rows, and updates that keep server_path the same, are left
        // alone.
        db.execSQL("CREATE TRIGGER directories_move AFTER UPDATE ON "
                + "cachefilelist BEGIN UPDATE "
                + "cachefilelist SET "
                + "server_path="
                + "new.server_path||"
                + "substr(server_path,length(old.server_path)+1),"
                + "parent_path="
                + "new.server_path||"
                + "substr(parent_path,length(old.server_path)+1)"
                + " WHERE old.isdir=1"
                + " AND old.server_path <> new.server_path"
                + " AND parent_path LIKE old.server_path||'/%';"
                + " END;");
    }

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TRIGGER IF EXISTS directories_delete");
            // Add directories delete trigger
            createDirectoriesDeleteTrigger(db);

            // directories_move is not dropped here, so it must be absent beforehand. Otherwise
            // this CREATE throws and the catch leaves the existing move trigger in place.
            createDirectoriesMoveTrigger(db);
        } catch (Exception e) {
            new StringBuilder("onUpgrade.newVersion.9:").append(e.getMessage());
        }
    }
}
