/*
 * Version 3 schema step that adds two indexes to the transmission table, one on uid and one on the
 * session_id, file_id and transfer_mac_address triple.
 */
package com.baidu.netdisA.p2pshare.provider;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;

class IndexUpgradeV3 implements IVersion {

    // 建立索引
    private void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS uid ON transmission(uid)");
        db.execSQL("CREATE INDEX IF NOT EXISTS session_id ON transmission(session_id,file_id,transfer_mac_address)");
    }

    @Override
    public void apply(SQLiteDatabase db) {
        // Any exception from index creation is caught here, so apply itself never throws.
        try {
            createIndexes(db);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("onUpgrade.newVersion.");
            sb.append(3);
            sb.append(":");
            sb.append(e.toString());
        }
    }
}
