/*
 * Talks to FileSystemProvider through the content resolver: one call asks it to close the open
 * user database via the databases uri, the other reads the pid of the process it runs in.
 */
package com.baidu.netdisA.provider;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * 通过provider的databases uri关闭数据库，以及查询provider进程pid的辅助类。
 */
public class FileRecordHelper {
    /**
     * The constructor argument, later sent as the bduss query parameter of the databases uri.
     */
    private String fileId;

    public FileRecordHelper(String bduss) {
        fileId = bduss;
    }

    /**
     * 对databases uri发起一次批量更新，使provider关闭当前数据库并通知变更。
     */
    public void clearFid(Context context) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                1);
        // The provider's DATABASES update branch closes the database and notifies without reading
        // the fid value.
        operations.add(ContentProviderOperation.newUpdate(
                DatabaseUris.buildDatabaseUri(fileId)).withValue(
                "fid", "empty").build());

        try {
            // Every failure of the batch is caught and ignored, so the caller gets no sign of
            // whether the close happened.
            context.getContentResolver().applyBatch(ProviderContract.appPackageName, operations);
        } catch (RemoteException e) {
        } catch (OperationApplicationException e) {
        } catch (Exception e) {
        }
    }

    /**
     * 查询provider所在进程的pid，失败时返回-1
     */
    public int queryPid(Context context) {
        // Stays -1 when the query returns null or an empty cursor.
        int pid = -1;
        Cursor cursor = context.getContentResolver().query(PidUris.PID_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("pid");
                pid = cursor.getInt(columnIndex);
            }
            cursor.close();
        }
        return pid;
    }

}
