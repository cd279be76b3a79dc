/*
 * Holds one backup snapshot record, made of a backup id, contact count, group count and date. It
 * is built either from a TimeMachineBean or from one row of the contact_time_machine table.
 * FACTORY is a field-less instance used as the ICursorCreator, and createFormCursor returns a new
 * object for each row rather than filling FACTORY.
 */
package com.baidu.netdisA.backup.pim.network.model;

import android.database.Cursor;

import com.baidu.netdisA.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisA.kernel.util.NoProguard;
import com.baidu.pimcontact.contact.business.cloudmsg.TimeMachineBean;

public class TimeMachineBeanWrapper implements ICursorCreator, NoProguard {
    private static final String TAG = "TimeMachineBeanWrapper";
    public static final TimeMachineBeanWrapper FACTORY = new TimeMachineBeanWrapper();

    public String backupId;
    public int contactNum;
    public int groupNum;
    public String date;

    public TimeMachineBeanWrapper() {
    }

    public TimeMachineBeanWrapper(TimeMachineBean bean) {
        backupId = bean.getmBackupId();
        contactNum = bean.getmContactNum();
        groupNum = bean.getmGroupNum();
        date = bean.getmDate();
    }

    @Override
    public TimeMachineBeanWrapper createFormCursor(Cursor cursor) {
        final TimeMachineBeanWrapper item = new TimeMachineBeanWrapper();
        // The column names must match the table created in PimDatabaseHelper.onCreate.
        item.backupId = cursor.getString(cursor.getColumnIndex("backup_id"));
        item.contactNum = cursor.getInt(cursor.getColumnIndex("contact_num"));
        item.groupNum = cursor.getInt(cursor.getColumnIndex("group_num"));
        item.date = cursor.getString(cursor.getColumnIndex("date"));
        return item;
    }
}
