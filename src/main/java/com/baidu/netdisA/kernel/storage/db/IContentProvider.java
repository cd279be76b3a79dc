/*
 * Declares provider operations that run against a caller-supplied open database and resolver, each
 * taking an integer notify argument, plus separate notify methods for deletes, updates and
 * inserts. Query returns a Cursor, insert a Uri, and update, delete and bulkInsert an int. Through
 * IOpenable an implementation also supplies the UpgradableOpenHelper that opens its database.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public interface IContentProvider extends IOpenable {

    int update(int notify, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues values, String selection, String[] selectionArgs);

    int delete(int notify, ContentResolver resolver, SQLiteDatabase db, Uri uri, String selection,
            String[] selectionArgs);

    int bulkInsert(int notify, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues[] values);

    Cursor query(int notify, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Uri insert(int notify, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues values);

    void notifyDelete(int notify, ContentResolver resolver, Uri uri);

    void notifyUpdate(int notify, ContentResolver resolver, Uri uri, ContentValues values);

    void notifyInsert(int notify, ContentResolver resolver, Uri uri, ContentValues values);
}
