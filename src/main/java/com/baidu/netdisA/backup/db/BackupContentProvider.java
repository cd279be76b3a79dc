/*
 * Serves the backup module's URIs on a database opened through the injected IOpenable: addUris
 * registers six paths with match codes, and query and insert dispatch on those codes to one table
 * each. Queries cover all six registered tables, inserts are accepted only for sms_operation_list,
 * and update, delete and bulkInsert write nothing, returning 0 or -1. Change notifications pass
 * through notifyIfNeeded, which a per-thread flag can switch off.
 */
package com.baidu.netdisA.backup.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.IContentProvider;
import com.baidu.netdisA.kernel.storage.db.IOpenable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

/**
 * backup模块的ContentProvider.
 * 
 */
public class BackupContentProvider implements IContentProvider {

    /**
     * Source of the helper returned by openDatabase; this class keeps no database of its own.
     */
    private final IOpenable openable;

    /**
     * Read on every notification; when the calling thread holds true, notifications are skipped.
     */
    private final ThreadLocal<Boolean> suppressNotify;

    public BackupContentProvider(IOpenable openable, ThreadLocal<Boolean> suppressNotify) {
        this.openable = openable;
        this.suppressNotify = suppressNotify;
    }

    /**
     * Like notifyUpdate and notifyInsert, ignores the match code and values and only forwards the
     * uri.
     */
    @Override
    public void notifyDelete(int match, ContentResolver resolver, Uri uri) {
        notifyIfNeeded(resolver, uri);
    }

    @Override
    public void notifyUpdate(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        notifyIfNeeded(resolver, uri);
    }

    @Override
    public void notifyInsert(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        notifyIfNeeded(resolver, uri);
    }

    private void notifyIfNeeded(ContentResolver resolver, Uri uri) {
        // Skips when this thread's flag is true or shouldNotify is false; notifyChange gets no
        // observer to exclude and syncToNetwork false.
        if (suppressNotify.get() || !shouldNotify())
            return;
        resolver.notifyChange(uri, null, false);
    }

    /**
     * Always true here; being public and non-final, a subclass can override it to turn
     * notifications off.
     */
    public boolean shouldNotify() {
        return true;
    }

    /**
     * These codes must match the cases in query and insert: 701 to 705 are the backup and album
     * tables and 900 is sms_operation_list; a code with no case there throws
     * UnsupportedOperationException.
     */
    public static void addUris(String authority, UriMatcher matcher) {
        matcher.addURI(authority, "backup/backup_file_paths", 701);
        matcher.addURI(authority, "backup/backuped_files", 702);
        matcher.addURI(authority, "backup/sms_operation_list", 900);
        matcher.addURI(authority, "backup/album_backup/videos", 704);
        matcher.addURI(authority, "backup/album_backup/photos", 703);
        matcher.addURI(authority, "backup/album_backup/failed_files", 705);
    }

    @Override
    public int update(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues values, String selection, String[] selectionArgs) {
        // No row is written: the result is -1 for a null db or when the uri's bduss differs from
        // the current account's, and 0 otherwise; a uri without a bduss parameter skips the
        // comparison.
        if (db == null)
            return -1;
        int verify = 0;
        String bduss = getBduss(uri);
        if (!TextUtils.isEmpty(bduss)) {
            String bdussnew = AccountUtils.getInstance().getBduss();
            // A mismatch sets verify to 1; a uri bduss of X while the account holds Y gives -1.
            verify = bduss.equals(bdussnew) ? 0 : 1;
        }
        if (verify != 0)
            return -1;
        return 0;
    }

    @Override
    public int delete(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            String selection, String[] selectionArgs) {
        // Deletes nothing: -1 for a null db and 0 for every uri, whatever the match.
        if (db == null) {
            return -1;
        }
        return 0;
    }

    @Override
    public int bulkInsert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues[] values) {
        // Ignores its input and reports 0 inserted rows.
        return 0;
    }

    @Override
    public Cursor query(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (db == null)
            return null;

        Cursor c = null;

        // Each case queries one table and, when a cursor comes back, sets the request uri as its
        // notification uri so observers of that uri see later changes.
        switch (match) {
            case 701:
                // SQLiteException is caught for codes 701 to 705, so a missing table gives a null
                // cursor instead of an exception.
                try {
                    c = db.query("backup_file_paths", projection, selection, selectionArgs, null,
                            null, sortOrder);
                } catch (SQLiteException e) {
                }
                if (c != null)
                    c.setNotificationUri(resolver, uri);
                break;
            case 702:
                try {
                    c = db.query("backuped_files", projection, selection, selectionArgs, null,
                            null, sortOrder);
                } catch (SQLiteException e) {
                }
                if (c != null)
                    c.setNotificationUri(resolver, uri);
                break;
            case 703:
                try {
                    c = db.query("album_backup_photos", projection, selection, selectionArgs, null,
                            null, sortOrder);
                } catch (SQLiteException e) {
                }
                if (c != null)
                    c.setNotificationUri(resolver, uri);
                break;
            case 704:
                try {
                    c = db.query("album_backup_videos", projection, selection, selectionArgs, null,
                            null, sortOrder);
                } catch (SQLiteException e) {
                }

                if (c != null) {
                    c.setNotificationUri(resolver, uri);
                }
                break;
            case 705:
                try {
                    c = db.query("album_backup_failed_files", projection, selection, selectionArgs, null,
                            null, sortOrder);
                } catch (SQLiteException e) {
                }
                if (c != null) {
                    c.setNotificationUri(resolver, uri);
                }
                break;
            case 900:
                // Unlike the other cases this query is not wrapped, so an SQLiteException from
                // sms_operation_list reaches the caller.
                c = db.query("sms_operation_list", projection, selection, selectionArgs,
                        null, null, sortOrder);
                if (c != null)
                    c.setNotificationUri(resolver, uri);
                break;
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return c;
    }

    @Override
    public Uri insert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues values) {
        if (db == null)
            return null;

        Uri retVal = null;
        // A CONFLICT query parameter selects the SQLite conflict algorithm by its numeric value;
        // without it CONFLICT_REPLACE is used, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        String conflictStr = uri.getQueryParameter("CONFLICT");
        int conflictAlgorithm = TextUtils.isEmpty(conflictStr) ? SQLiteDatabase.CONFLICT_REPLACE
                : Integer.parseInt(conflictStr);
        switch (match) {
            case 900: {
                // The row id returned here is not kept; listeners are told through notifyUpdate
                // after the insert.
                db.insertWithOnConflict("sms_operation_list", null, values, conflictAlgorithm);
                notifyUpdate(match, resolver, uri, values);
                // The returned uri carries the _id taken from the supplied values, not from the
                // insert, as its bduss query parameter.
                String id = values.getAsString("_id");
                retVal = SmsOperationList.buildBdussUri(id);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return retVal;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        // Delegates to the injected IOpenable.
        return openable.openDatabase();
    }

    String getBduss(Uri uri) {
        // Reads the bduss parameter and undoes the Uri.encode that SmsOperationList.buildBdussUri
        // applies.
        String bduss = uri.getQueryParameter("bduss");
        return Uri.decode(bduss);
    }

}
