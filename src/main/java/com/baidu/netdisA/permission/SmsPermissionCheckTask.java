/*
 * Tests SMS read and write access by using the SMS content provider on whatever thread runs the
 * task, then reports both results once to the checker's listener. When the app counts as the
 * default SMS app, it inserts an empty message, counts rows and deletes the inserted row.
 * Otherwise it only counts rows. Both results start as NO_CERTAIN, and write stays NO_CERTAIN on
 * the query-only path.
 */
package com.baidu.netdisA.permission;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

class SmsPermissionCheckTask implements Runnable {
    /**
     * Supplies the context for the content resolver and the listener that receives the results.
     */
    final SmsPermissionChecker checker;

    SmsPermissionCheckTask(SmsPermissionChecker c) {
        checker = c;
    }

    @Override
    public void run() {
        IPermissionCheckListener.ResultCheckPermission smsReadResult = IPermissionCheckListener.ResultCheckPermission.NO_CERTAIN;
        IPermissionCheckListener.ResultCheckPermission smsWriteResult = IPermissionCheckListener.ResultCheckPermission.NO_CERTAIN;
        ContentResolver resolver = checker.context.getContentResolver();
        Cursor cursor = null;
        Uri uri = Uri.parse("content://sms/");
        Uri insertUri = null;
        int count = 0;
        int delCount = 0;
        try {
            if (SmsPermissionChecker.isDefaultSmsApp()) {
                // As the default SMS app, probe write access by inserting and then deleting an empty message
                ContentValues cv = new ContentValues();
                cv.put("address", "");
                cv.put("date", System.currentTimeMillis());
                cv.put("body", "");
                insertUri = resolver.insert(uri, cv);
                new StringBuilder("insertUri: ").append(insertUri);
                // The row count is taken after the insert, so the probe message is counted
                // whenever the query can read it.
                cursor = resolver.query(uri, new String[]{"_id"}, null, null, "date desc");
                if (cursor != null) {
                    count = cursor.getCount();
                }

                // With no insert uri the delete is skipped and delCount stays 0, which later marks
                // write as DECLINED.
                if (insertUri != null) {
                    delCount = resolver.delete(insertUri, null, null);
                }

                // Example: the query returns 0 rows but the delete removes 1, giving read DECLINED
                // and write GRANTED. If both the query and the delete return 0, read is NO_CERTAIN
                // and write is DECLINED.
                if (count > 0) {
                    smsReadResult = IPermissionCheckListener.ResultCheckPermission.GRANTED;
                } else if (delCount > 0) {
                    smsReadResult = IPermissionCheckListener.ResultCheckPermission.DECLINED;
                } else {
                    smsReadResult = IPermissionCheckListener.ResultCheckPermission.NO_CERTAIN;
                }

                if (delCount > 0) {
                    smsWriteResult = IPermissionCheckListener.ResultCheckPermission.GRANTED;
                } else {
                    smsWriteResult = IPermissionCheckListener.ResultCheckPermission.DECLINED;
                }
            } else {
                cursor = resolver.query(uri, new String[]{"_id"}, null, null, null);
                if (cursor != null) {
                    count = cursor.getCount();
                }
                // A count of 0 leaves read as NO_CERTAIN, not DECLINED, and write is never
                // assigned on this path.
                if (count > 0) {
                    smsReadResult = IPermissionCheckListener.ResultCheckPermission.GRANTED;
                }
            }
        } catch (SecurityException e) {
            e.getMessage();
            // Only read is reset here; write keeps any value assigned before the throw. The other
            // catch blocks keep both values as they stood.
            smsReadResult = IPermissionCheckListener.ResultCheckPermission.NO_CERTAIN;
        } catch (IllegalArgumentException e) {
            e.getMessage();
        } catch (UnsupportedOperationException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // The finally block closes the cursor and calls the listener once per run, including
            // after a caught exception.
            if (cursor != null) {
                cursor.close();
            }

            if (checker.listener != null) {
                checker.listener.onPermissionCheckResult(smsReadResult, smsWriteResult);
            }
        }
    }
}
