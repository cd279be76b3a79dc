package com.baidu.netdisA.kernel.storage.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A provider over one database: each call goes to the matching do* hook, and a batch runs in one
 * transaction. While a batch runs, suppressNotify is set on the thread, so the providers hold
 * their per-operation notifications back; every uri the batch touched is reported through
 * notifyUpdated once it is committed.
 */
public abstract class BaseContentProvider extends ContentProvider implements IOpenable {

    /** True on the thread while applyBatch runs. */
    protected final ThreadLocal<Boolean> suppressNotify = new ProviderFlagThreadLocal(this);

    /**
     * @return true when a batch operation on the uri must pass checkTransactionState first
     */
    protected boolean needsTransaction(Uri uri) {
        return false;
    }

    /**
     * Checks, inside the batch transaction, that the database still fits the uri (for example the
     * account it belongs to); throwing rolls the whole batch back.
     */
    protected void checkTransactionState(SQLiteDatabase db, Uri uri)
            throws OperationApplicationException {
    }

    public void notifyInserted(Uri uri, ContentValues values) {
    }

    public void notifyUpdated(Uri uri, ContentValues values) {
    }

    public void notifyDeleted(Uri uri) {
    }

    protected Cursor doQuery(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("query " + uri);
    }

    protected Uri doInsert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert " + uri);
    }

    protected int doUpdate(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("update " + uri);
    }

    protected int doDelete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete " + uri);
    }

    /**
     * Inserts the rows one by one in one transaction.
     */
    protected int doBulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = openDatabase().getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (doInsert(uri, value) != null) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return doQuery(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return doInsert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return doUpdate(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return doDelete(uri, selection, selectionArgs);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return doBulkInsert(uri, values);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        UpgradableOpenHelper helper = openDatabase();
        // A store that opens per account has no database while nobody is signed in: the batch
        // then runs without a transaction and checkTransactionState hears of no database (the
        // sign-out's clean-up closes the last account's database so).
        SQLiteDatabase db = helper == null ? null : helper.getWritableDatabase();
        Set<Uri> changed = new LinkedHashSet<Uri>();
        ContentProviderResult[] results = new ContentProviderResult[operations.size()];
        suppressNotify.set(true);
        if (db != null) {
            db.beginTransaction();
        }
        try {
            for (int i = 0; i < operations.size(); i++) {
                ContentProviderOperation operation = operations.get(i);
                Uri uri = operation.getUri();
                if (needsTransaction(uri)) {
                    checkTransactionState(db, uri);
                }
                results[i] = operation.apply(this, results, i);
                changed.add(uri);
            }
            if (db != null) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            suppressNotify.set(false);
        }
        // No column values are known per uri; the providers' hooks read the values they get.
        for (Uri uri : changed) {
            notifyUpdated(uri, new ContentValues());
        }
        return results;
    }
}
