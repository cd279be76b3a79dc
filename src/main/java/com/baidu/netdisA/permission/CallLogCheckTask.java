/*
 * Runs on the thread that CallLogPermissionChecker starts and probes call-log read access by
 * querying the number and cached-name columns. The first result becomes GRANTED only when the
 * query returns at least one row. A null cursor, zero rows or a caught exception leave it
 * NO_CERTAIN. The second result is never changed here. The listener is called from finally on this
 * worker thread, after the cursor is closed.
 */
package com.baidu.netdisA.permission;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.baidu.netdisA.permission.IPermissionCheckListener.ResultCheckPermission;

class CallLogCheckTask implements Runnable {

    final CallLogPermissionChecker checker;

    CallLogCheckTask(CallLogPermissionChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        ResultCheckPermission resultForCallLog = ResultCheckPermission.NO_CERTAIN;
        ResultCheckPermission resultForNR = ResultCheckPermission.NO_CERTAIN;

        Uri createPhoneNumContacts = ContactsContract.Contacts.CONTENT_URI;
        ContentResolver resolver = checker.context.getContentResolver();

        Cursor callLogCursor = null;
        try {
            String[] calllogsProjection = new String[]{
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NAME
            };
            callLogCursor = resolver.query(CallLog.Calls.CONTENT_URI,
                    calllogsProjection,
                    null,
                    null,
                    null);
            // An empty call log cannot be told apart from blocked access, so zero rows stays
            // NO_CERTAIN instead of DECLINED.
            if (callLogCursor != null && callLogCursor.getCount() > 0) {
                resultForCallLog = ResultCheckPermission.GRANTED;
            }
        } catch (SecurityException e) {
            e.getMessage();
        } catch (IllegalArgumentException e) {
            e.getMessage();
        } catch (UnsupportedOperationException e) {
            e.getMessage();
        } finally {
            if (callLogCursor != null) {
                callLogCursor.close();
            }
            if (checker.listener != null) {
                checker.listener.onPermissionCheckResult(resultForCallLog, resultForNR);
            }
        }
    }
}
