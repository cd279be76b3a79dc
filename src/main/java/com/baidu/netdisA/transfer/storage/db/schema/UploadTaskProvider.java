/*
 * Serves reads and writes on upload tasks by mapping a UriMatcher code to an SQLite table or view.
 * It then sends ContentResolver change notifications. registerUris assigns the codes. query
 * resolves them through selectQueryTable, which may read a view, while update and delete go
 * through selectWriteTable, which only targets base tables. The constructor stores itself in a
 * static field, so one provider must be constructed before the static transaction helpers or
 * getOpenable are called. Every notification passes through notifyIfEnabled, which checks a
 * per-thread suppress flag.
 */
package com.baidu.netdisA.transfer.storage.db.schema;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.db.IContentProvider;
import com.baidu.netdisA.kernel.storage.db.IOpenable;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferUris;

public class UploadTaskProvider implements IContentProvider {
    private final IOpenable openable;
    /**
     * Holds the provider constructed last. The static helpers all read it, so a newer provider
     * replaces the previous one for them.
     */
    private static IOpenable instance;

    public static Object getOpenable() {
        return ((UploadTaskProvider) instance).openable;
    }

    /**
     * When write-ahead logging is supported, a non-exclusive transaction is opened so readers are
     * not blocked. That call needs API 11. Exceptions are swallowed, so the caller cannot tell
     * whether a transaction began.
     */
    @TargetApi(11)
    public static void beginTransaction() {
        UpgradableOpenHelper openHelper = instance.openDatabase();
        if (openHelper != null) {
            try {
                SQLiteDatabase db = openHelper.getWritableDatabase();
                if (db != null) {
                    if (openHelper.supportsWriteAheadLogging(db)) {
                        db.beginTransactionNonExclusive();
                    } else {
                        db.beginTransaction();
                    }
                }
            } catch (Exception ex) {
                // do nothing
            }
        }
    }

    public static boolean isInTransaction() {
        boolean result = false;
        // Returns false when no helper is available or any step throws, so false does not prove
        // that no transaction is open.
        SQLiteOpenHelper openHelper = instance.openDatabase();
        if (openHelper != null) {
            try {
                result = openHelper.getWritableDatabase().inTransaction();
            } catch (Exception ex) {
                // do nothing
            }
        }
        return result;
    }

    public static void endTransactionSafely() {
        SQLiteOpenHelper openHelper = instance.openDatabase();
        if (openHelper != null) {
            // The transaction is always marked successful before it ends, so writes since
            // beginTransaction are committed and there is no rollback path. If no transaction is
            // open, the IllegalStateException is swallowed by the catch.
            try {
                openHelper.getWritableDatabase().setTransactionSuccessful();
                openHelper.getWritableDatabase().endTransaction();
            } catch (Exception ex) {
                // do nothing
            }
        }
    }

    /**
     * Each code is one more than the previous: PROCESSING is BASE_CODE+1 and DELETED is
     * BASE_CODE+12. The base is the class's identity hash, so codes stay fixed within one process
     * but can change between runs. They must not be stored.
     */
    private static final int BASE_CODE = UploadTaskProvider.class.hashCode();
    private static final int PROCESSING = BASE_CODE + 1;
    private static final int PROCESSING_ID = PROCESSING + 1;

    private static final int FINISHED = PROCESSING_ID + 1;
    private static final int FINISHED_ID = FINISHED + 1;

    private static final int FAILED = FINISHED_ID + 1;
    private static final int FAILED_ID = FAILED + 1;

    private static final int TASKS = FAILED_ID + 1;
    private static final int TASK_ID = TASKS + 1;

    private static final int SCHEDULER = TASK_ID + 1;
    private static final int SCHEDULER_ID = SCHEDULER + 1;

    private static final int ALBUM = SCHEDULER_ID + 1;

    private static final int DELETED = ALBUM + 1;

    /**
     * Its value is unboxed in notifyIfEnabled, so it must return non-null on every thread that
     * writes through this provider.
     */
    private final ThreadLocal<Boolean> suppressNotify;

    public UploadTaskProvider(IOpenable openable, ThreadLocal<Boolean> suppressNotify) {
        this.openable = openable;
        this.suppressNotify = suppressNotify;
        instance = this;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return openable.openDatabase();
    }

    @Override
    public Cursor query(
            int uriMatch,
            ContentResolver resolver,
            SQLiteDatabase db,
            final Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        // A null builder means the code has no readable source, as for PROCESSING_ID, FINISHED_ID
        // and FAILED_ID. The query then returns null.
        final SelectionBuilder builder = selectQueryTable(uri, uriMatch);
        if (builder == null) {
            return null;
        }

        Cursor cursor = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
        if (cursor != null) {
            // Registering the request URI lets this cursor be told of changes when a write later
            // calls notifyChange on that URI.
            cursor.setNotificationUri(resolver, uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(int uriMatch, ContentResolver resolver, SQLiteDatabase db, Uri uri,
                      ContentValues values) {
        long id;
        // Without a database, no row is written and the returned URI carries id -1.
        if (db == null) {
            return ContentUris.withAppendedId(uri, -1);
        } else if (PROCESSING == uriMatch || FINISHED == uriMatch) {
            try {
                // A disk I/O error yields id 0, and the notification below is still sent.
                id = db.insert("upload_tasks", null, values);
            } catch (SQLiteDiskIOException e) {
                id = 0;
            }
            // Inserts use the notifyUpdate rules: honour is_notify and signal the scheduler URI
            // only for state 100.
            notifyUpdate(uriMatch, resolver, uri, values);
            return ContentUris.withAppendedId(uri, id);
        } else if (ALBUM == uriMatch) {
            try {
                // With CONFLICT_IGNORE, a duplicate row is skipped and insertWithOnConflict
                // returns -1, so the returned URI ends in -1.
                id = db.insertWithOnConflict("album_backup", null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
            } catch (SQLiteDiskIOException e) {
                id = 0;
            }
            // The match is ALBUM, so the state check in notifyUpdate never passes. Only the
            // request URI is signalled, and only if notifications are enabled.
            notifyUpdate(uriMatch, resolver, uri, values);
            return ContentUris.withAppendedId(uri, id);
        } else {
            return null;
        }
    }

    @Override
    public int update(int uriMatch, ContentResolver resolver, SQLiteDatabase db, Uri uri,
                      ContentValues values, String selection, String[] selectionArgs) {

        final SelectionBuilder builder = selectWriteTable(uriMatch, uri);
        // Codes with no writable table, such as ALBUM, return -1, as does a missing database.
        if (builder == null || db == null) {
            return -1;
        }

        int updateCount =
                builder.where(selection, selectionArgs)
                        .update(db, values);
        // Views are signalled according to the new state value. For example, writing state 110
        // signals the request URI, the finished view and the scheduler URI.
        notifyInsert(uriMatch, resolver, uri, values);

        return updateCount;
    }

    @Override
    public int bulkInsert(int uriMatch, ContentResolver resolver, SQLiteDatabase db, Uri uri,
                          ContentValues[] values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(int uriMatch, ContentResolver resolver, SQLiteDatabase db, Uri uri,
                      String selection, String[] selectionArgs) {
        final SelectionBuilder builder = selectWriteTable(uriMatch, uri);
        if (builder == null || db == null) {
            return -1;
        }

        int deletedCount = builder.where(selection, selectionArgs).delete(db);
        // Flags rows in deleted_upload_tasks with is_delete_file=1 only when rows were really
        // removed through the TASKS code and the URI asks for file deletion. The caller's
        // selection is reused, so its columns must also exist in deleted_upload_tasks.
        if (TASKS == uriMatch && deletedCount > 0 && TransferUris.isDeleteFile(uri)) {
            ContentValues values = new ContentValues(1);
            values.put("is_delete_file", 1);
            SelectionBuilder builder1 = new SelectionBuilder();
            builder1.setTable("deleted_upload_tasks")
                    .where(selection, selectionArgs)
                    .update(db, values);
        }

        // Only the request URI is signalled, even when nothing was deleted. The state views and
        // the scheduler URI are not.
        notifyDelete(uriMatch, resolver, uri);
        return deletedCount;
    }

    @Override
    public void notifyUpdate(
            int uriMatch,
            ContentResolver resolver,
            Uri uri,
            ContentValues values) {
        String isNotifyParam = uri.getQueryParameter("is_notify");
        // A missing or empty is_notify means true. Any other value is read by
        // Boolean.parseBoolean, so is_notify=0 gives false and no notification at all is sent.
        boolean isNotify = TextUtils.isEmpty(isNotifyParam) ? true : Boolean.parseBoolean(isNotifyParam);
        // The request URI notification is sent by notifyIfEnabled. the scheduler URI follows only
        // when it was.
        if (isNotify && notifyIfEnabled(resolver, uri)) {
            if ((PROCESSING == uriMatch || FINISHED == uriMatch)
                    && values.containsKey("state")
                    && 100 == values.getAsInteger("state")) {
                resolver.notifyChange(TransferContract.UploadTasks.schedulerUri, null, false);
            }
        }
    }

    @Override
    public void notifyInsert(int uriMatch, ContentResolver resolver, Uri uri,
                             ContentValues values) {
        if (notifyIfEnabled(resolver, uri)) {
            boolean processingViewChanged = false;
            boolean finishedViewChange = false;
            boolean failedViewChange = false;
            boolean stateChanged = false;
            // Only the views tied to the new state are signalled. 105 signals only
            // the scheduler URI. Other states, or no state key, signal only the request URI.
            if (values.containsKey("state")) {
                switch (values.getAsInteger("state")) {
                    case 100:
                        processingViewChanged = true;
                        stateChanged = true;
                        break;

                    case 104:
                        processingViewChanged = true;
                        stateChanged = true;
                        break;

                    case 105:
                        stateChanged = true;
                        break;

                    case 106:
                        failedViewChange = true;
                        stateChanged = true;
                        break;

                    case 110:
                        finishedViewChange = true;
                        stateChanged = true;
                        break;

                    default:
                        break;
                }
            }

            // The request URI was already signalled inside notifyIfEnabled. The views follow, and
            // the scheduler URI goes last.
            if (processingViewChanged) {
                resolver.notifyChange(TransferContract.UploadTasks.processingUri, null, false);
            }
            if (finishedViewChange) {
                resolver.notifyChange(TransferContract.UploadTasks.finishedUri, null, false);
            }
            if (failedViewChange) {
                resolver.notifyChange(TransferContract.UploadTasks.failedUri, null, false);
            }
            if (stateChanged) {
                resolver.notifyChange(TransferContract.UploadTasks.schedulerUri, null, false);
            }
        }
    }

    @Override
    public void notifyDelete(int uriMatch, ContentResolver resolver, Uri uri) {
        notifyIfEnabled(resolver, uri);
    }

    private boolean notifyIfEnabled(ContentResolver resolver, Uri uri) {
        // Both conditions must hold. The return value tells callers whether to send their extra
        // view or scheduler notifications.
        if (!suppressNotify.get() && shouldNotify()) {
            resolver.notifyChange(uri, null, false);
            return true;
        }
        return false;
    }

    /**
     * Always true here. A subclass can override it to silence every notification this provider
     * sends.
     */
    public boolean shouldNotify() {
        return true;
    }

    public static void registerUris(UriMatcher matcher, String authority) {
        // The paths "album" and "deleted" do not clash with "transfer/uploadtasks/#", because "#"
        // only matches digits.
        matcher.addURI(authority, "transfer/uploadtasks/processing", PROCESSING);
        matcher.addURI(authority, "transfer/uploadtasks/processing/#", PROCESSING_ID);

        matcher.addURI(authority, "transfer/uploadtasks/scheduler", SCHEDULER);
        matcher.addURI(authority, "transfer/uploadtasks/scheduler/#", SCHEDULER_ID);

        matcher.addURI(authority, "transfer/uploadtasks/finished", FINISHED);
        matcher.addURI(authority, "transfer/uploadtasks/finished/#", FINISHED_ID);

        matcher.addURI(authority, "transfer/uploadtasks/failed", FAILED);
        matcher.addURI(authority, "transfer/uploadtasks/failed/#", FAILED_ID);

        matcher.addURI(authority, "transfer/uploadtasks", TASKS);
        matcher.addURI(authority, "transfer/uploadtasks/#", TASK_ID);

        matcher.addURI(authority, "transfer/uploadtasks/album", ALBUM);
        matcher.addURI(authority, "transfer/uploadtasks/deleted", DELETED);
    }

    private SelectionBuilder selectQueryTable(final Uri uri, final int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        if (PROCESSING == match) {
            return builder.setTable("v_uploadload_processing_tasks");
        } else if (SCHEDULER == match) {
            return builder.setTable("upload_tasks");
        } else if (TASK_ID == match || SCHEDULER_ID == match) {
            // The # path segment guarantees a numeric id here. Reads by id are served only for
            // TASK_ID and SCHEDULER_ID.
            final String id = String.valueOf(ContentUris.parseId(uri));
            return builder.setTable("upload_tasks").where("_id=?", id);
        } else if (FINISHED == match) {
            return builder.setTable("v_upload_finished_tasks");
        } else if (FAILED == match) {
            return builder.setTable("v_upload_failed_tasks");
        } else if (TASKS == match) {
            return builder.setTable("upload_tasks");
        } else if (ALBUM == match) {
            return builder.setTable("album_backup");
        } else if (DELETED == match) {
            return builder.setTable("deleted_upload_tasks");
        }
        return null;
    }

    private SelectionBuilder selectWriteTable(final int match, final Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        // Writes through a view code go to upload_tasks without the view's state filter. For
        // example, a delete on FAILED with no selection removes every task, so callers must put
        // the state in their selection to limit it.
        if (PROCESSING_ID == match || FINISHED_ID == match || FAILED_ID == match ||
                SCHEDULER_ID == match || TASK_ID == match) {
            final String id = String.valueOf(ContentUris.parseId(uri));
            return builder.setTable("upload_tasks").where("_id=?", id);
        } else if (PROCESSING == match || FINISHED == match || FAILED == match
                || TASKS == match || SCHEDULER == match) {
            return builder.setTable("upload_tasks");
        } else if (DELETED == match) {
            return builder.setTable("deleted_upload_tasks");
        } else {
            return null;
        }
    }
}
