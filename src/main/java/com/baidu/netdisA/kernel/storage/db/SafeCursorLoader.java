/*
 * A CursorLoader whose background load turns database, permission and argument errors into a null
 * cursor instead of letting them escape.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

public class SafeCursorLoader extends CursorLoader {

    private static final String TAG = "SafeCursorLoader";

    public SafeCursorLoader(Context context) {
        super(context);
    }

    public SafeCursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Only SQLiteException, SecurityException and IllegalArgumentException are caught; any other
     * exception still propagates, and being final keeps subclasses from removing this guard.
     */
    @Override
    protected final Cursor onLoadInBackground() {
        Cursor cursor = null;
        try {
            cursor = super.onLoadInBackground();
        } catch (SQLiteException e) {
        } catch (SecurityException e) {
        } catch (IllegalArgumentException e) {
        }
        return cursor;
    }
}
