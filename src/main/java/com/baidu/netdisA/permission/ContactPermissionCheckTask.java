/*
 * Probes contact access on a worker thread: write access by inserting an empty raw contact and
 * deleting it again, and read access by counting the rows the contacts query returns. Both results
 * start as NO_CERTAIN and stay so if an exception is caught before they are set. The finally block
 * closes the cursor, removes a probe row that is still left, and then always calls the listener.
 */
package com.baidu.netdisA.permission;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.baidu.netdisA.permission.IPermissionCheckListener.ResultCheckPermission;

class ContactPermissionCheckTask implements Runnable {

    final ContactPermissionChecker checker;

    ContactPermissionCheckTask(ContactPermissionChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        ResultCheckPermission resultForContacts = ResultCheckPermission.NO_CERTAIN;
        ResultCheckPermission resultForNR = ResultCheckPermission.NO_CERTAIN;

        ContentResolver resolver = checker.context.getContentResolver();

        Cursor constactsCursor = null;
        Uri rawContactUri = null;
        try {
            // Insert an empty raw contact to probe write access; it is deleted again below.
            ContentValues rawContactValues = new ContentValues();
            rawContactUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI,
                    rawContactValues);
            new StringBuilder("rawContactUri: ").append(rawContactUri);
            String[] constactsProjections = new String[]{
                    ContactsContract.Contacts._ID,
            };
            constactsCursor = resolver.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    constactsProjections,
                    null,
                    null,
                    null);
            int contactsCount = constactsCursor != null ? constactsCursor.getCount() : 0;
            int deleteResult = 0;
            if (rawContactUri != null) {
                deleteResult = resolver.delete(rawContactUri, null, null);
                // Clearing the uri after the delete keeps the finally block from deleting the same
                // row a second time.
                rawContactUri = null;
            }
            // With 3 contacts the read result is GRANTED, whatever the delete did. With 0 contacts
            // and 1 deleted row it is DECLINED and the write result is GRANTED. With 0 contacts
            // and 0 deleted rows it stays NO_CERTAIN and the write result is DECLINED.
            if (contactsCount > 0) {
                resultForContacts = ResultCheckPermission.GRANTED;
            } else if (deleteResult > 0) {
                // writing worked but nothing could be read
                resultForContacts = ResultCheckPermission.DECLINED;
            }
            resultForNR = deleteResult > 0 ? ResultCheckPermission.GRANTED : ResultCheckPermission.DECLINED;
        } catch (SecurityException e) {
            e.getMessage();
        } catch (IllegalArgumentException e) {
            e.getMessage();
        } catch (UnsupportedOperationException e) {
            e.getMessage();
        } finally {
            if (constactsCursor != null) {
                constactsCursor.close();
            }
            // This is reached when an exception is thrown between the insert and the delete. A
            // RuntimeException from this cleanup delete is caught, so the listener is still
            // notified.
            if (rawContactUri != null) {
                try {
                    resolver.delete(rawContactUri, null, null);
                } catch (RuntimeException e) {
                    e.getMessage();
                }
            }
            if (checker.listener != null) {
                checker.listener.onPermissionCheckResult(resultForContacts, resultForNR);
            }
        }
    }
}
