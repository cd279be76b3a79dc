/*
 * Serves the events table through a content provider under the contract authority. It supports
 * insert, delete and query on the events path, while update and getType throw. attachInfo
 * registers the URI matcher, and onCreate creates the database helper. Insert, delete and query
 * all go through the matcher, and buildQuery rejects any other URI. Each change notifies observers
 * of the URI unless the inherited suppressNotify flag is set, and query cursors are registered on
 * that URI so they see later changes. needsTransaction answers true for every URI, and
 * checkTransactionState does nothing.
 */
package com.baidu.netdisA.advertise.stats.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class AdvertiseStatsProvider extends BaseContentProvider
{
    private UpgradableOpenHelper dbHelper;
    
    private UriMatcher uriMatcher;
    
    private void notifyChanged(Uri uri)
    {
        // When the inherited suppressNotify flag is set, changes are made silently and observers
        // are not told.
        if (suppressNotify.get())
        {
            return;
        }
        final Context context = getContext();
        if (context != null)
        {
            // The final false leaves sync-adapter syncing untouched and only informs registered
            // observers.
            context.getContentResolver().notifyChange(uri, null, false);
        }
    }
    
    private SelectionBuilder buildQuery(Uri uri)
    {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (uriMatcher.match(uri))
        {
            // Code 0 is the only code registered, for the "events" path in attachInfo.
            case 0:
                return builder.setTable("events");
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }
    
    @Override
    public UpgradableOpenHelper openDatabase()
    {
        return dbHelper;
    }
    
    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri)
    {
    }
    
    @Override
    public void notifyDeleted(Uri uri)
    {
        notifyChanged(uri);
    }
    
    @Override
    public void notifyInserted(Uri uri, ContentValues values)
    {
        notifyChanged(uri);
    }
    
    @Override
    public void notifyUpdated(Uri uri, ContentValues values)
    {
        notifyChanged(uri);
    }
    
    @Override
    protected boolean needsTransaction(Uri uri)
    {
        return true;
    }
    
    @Override
    protected int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    @Override
    @Nullable
    public String getType(Uri uri)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    @Override
    public boolean onCreate()
    {
        // Only the helper is created here. The database itself opens lazily on the first
        // getWritableDatabase or getReadableDatabase call.
        dbHelper = new AdvertiseStatsDbHelper(getContext());
        return true;
    }
    
    @Override
    public void attachInfo(Context context, ProviderInfo info)
    {
        super.attachInfo(context, info);
        // The matcher is built after super.attachInfo, which runs onCreate. That order is harmless
        // because onCreate never uses the matcher.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AdvertiseStatsContract.AUTHORITY, "events", 0);
    }
    
    @Override
    protected Uri doInsert(Uri uri, ContentValues values)
    {
        final SQLiteDatabase db;
        switch (uriMatcher.match(uri))
        {
            case 0:
                db = dbHelper.getWritableDatabase();
                // The new row id is not used. The caller gets back the collection URI it passed
                // in, not a URI for the inserted row.
                db.insert("events", null, values);
                notifyInserted(uri, values);
                return uri;
            default:
                throw new UnsupportedOperationException(
                        "Unknown uri:" + uri);
        }
    }
    
    @Override
    protected int doDelete(Uri uri, String selection, String[] selectionArgs)
    {
        // Returns the number of rows removed. Observers are notified even when that number is
        // zero.
        int result = buildQuery(uri).where(selection, selectionArgs).delete(dbHelper.getWritableDatabase());
        notifyDeleted(uri);
        return result;
    }
    
    @Override
    @Nullable
    protected Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        final Cursor cursor = buildQuery(uri).where(selection, selectionArgs).query(dbHelper.getReadableDatabase(),
                projection, sortOrder);
        if (cursor != null && getContext() != null)
        {
            // Registers the cursor on the queried URI so that a later insert or delete
            // notification on it reaches the cursor's observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }
}
