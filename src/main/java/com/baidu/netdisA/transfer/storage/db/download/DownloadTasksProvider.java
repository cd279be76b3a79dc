/*
 * Routes download-task content URIs to tables and views in the download database, runs reads and
 * writes on them, and sends change notices. addUris registers each path with a match code. query
 * picks its source through buildQueryTable, which reads list URIs from the state views; update and
 * delete use buildUriTable, which targets base tables only. After a write, a notice goes to the
 * written URI and, depending on the task state, to the processing, finished and scheduler URIs,
 * unless the per-thread flag suppresses it. The static helpers use the most recently constructed
 * instance to start, check and commit transactions on the same database.
 */
package com.baidu.netdisA.transfer.storage.db.download;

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
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferUris;

/**
 * DownloadTasks提供器
 *
 */
public class DownloadTasksProvider implements IContentProvider {
    /**
     * Match codes are consecutive integers starting one past this class's hash code. Only their
     * distinctness matters, since every comparison is by equality.
     */
    private static final int BASE_MATCH = DownloadTasksProvider.class.hashCode();
    private static final int PROCESSING_TASKS = BASE_MATCH + 1;
    private static final int PROCESSING_TASK_ID = PROCESSING_TASKS + 1;
    private static final int FINISHED_TASKS = PROCESSING_TASK_ID + 1;
    private static final int FINISHED_TASK_ID = FINISHED_TASKS + 1;
    private static final int FAILED_TASKS = FINISHED_TASK_ID + 1;
    private static final int FAILED_TASK_ID = FAILED_TASKS + 1;
    private static final int FINISHED_TASK_FILES = FAILED_TASK_ID + 1;
    private static final int DOWNLOAD_TASKS = FINISHED_TASK_FILES + 1;
    private static final int DOWNLOAD_TASK_ID = DOWNLOAD_TASKS + 1;
    private static final int SCHEDULER_TASKS = DOWNLOAD_TASK_ID + 1;
    private static final int SCHEDULER_TASK_ID = SCHEDULER_TASKS + 1;
    private static final int SMOOTH_VIDEO_TASKS = SCHEDULER_TASK_ID + 1;
    private static final int DELETED_TASKS = SMOOTH_VIDEO_TASKS + 1;

    /**
     * Each constructor overwrites this with the newest instance. The static helpers and
     * getOpenable dereference it, so an instance must have been built before they are called.
     */
    private static IOpenable openableHolder;

    private final IOpenable openable;
    /**
     * While this holds true for the calling thread, writes send no change notices.
     */
    private final ThreadLocal<Boolean> notifyFlag;

    public DownloadTasksProvider(IOpenable openable, ThreadLocal<Boolean> notifyFlag) {
        this.openable = openable;
        this.notifyFlag = notifyFlag;
        openableHolder = this;
    }

    /**
     * List URIs for processing, finished and failed read from the state views, so their rows are
     * limited to that state and their columns to the view's projection. Scheduler and plain list
     * URIs read all of download_tasks. Each id URI reads download_tasks by _id whatever list it
     * came from: .../finished/42 gives _id=42 even if task 42 is not finished. Unknown codes give
     * null, and query then returns null.
     */
    private SelectionBuilder buildQueryTable(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        if (FINISHED_TASK_FILES == match) {
            builder.setTable("download_task_files");
        } else if (PROCESSING_TASKS == match) {
            builder.setTable("v_download_processing_tasks");
        } else if (SCHEDULER_TASKS == match || DOWNLOAD_TASKS == match) {
            builder.setTable("download_tasks");
        } else if (SCHEDULER_TASK_ID == match || DOWNLOAD_TASK_ID == match || PROCESSING_TASK_ID == match
            || FINISHED_TASK_ID == match || FAILED_TASK_ID == match) {
            builder.setTable("download_tasks").where("_id=?", String.valueOf(ContentUris.parseId(uri)));
        } else if (FINISHED_TASKS == match) {
            builder.setTable("v_download_finished_tasks");
        } else if (FAILED_TASKS == match) {
            builder.setTable("v_download_failed_tasks");
        } else if (SMOOTH_VIDEO_TASKS == match) {
            builder.setTable("smooth_video_task_info");
        } else if (DELETED_TASKS == match) {
            builder.setTable("deleted_download_tasks");
        } else {
            builder = null;
        }

        return builder;
    }

    /**
     * The # wildcard matches digits only, so finished/files and smoothvideo never collide with the
     * id patterns beside them.
     */
    public static void addUris(UriMatcher matcher, String authority) {
        matcher.addURI(authority, "transfer/downloadtasks/processing", PROCESSING_TASKS);
        matcher.addURI(authority, "transfer/downloadtasks/processing/#", PROCESSING_TASK_ID);
        matcher.addURI(authority, "transfer/downloadtasks/scheduler", SCHEDULER_TASKS);
        matcher.addURI(authority, "transfer/downloadtasks/scheduler/#", SCHEDULER_TASK_ID);
        matcher.addURI(authority, "transfer/downloadtasks/finished", FINISHED_TASKS);
        matcher.addURI(authority, "transfer/downloadtasks/finished/#", FINISHED_TASK_ID);
        matcher.addURI(authority, "transfer/downloadtasks/failed", FAILED_TASKS);
        matcher.addURI(authority, "transfer/downloadtasks/failed/#", FAILED_TASK_ID);
        matcher.addURI(authority, "transfer/downloadtasks/finished/files", FINISHED_TASK_FILES);
        matcher.addURI(authority, "transfer/downloadtasks", DOWNLOAD_TASKS);
        matcher.addURI(authority, "transfer/downloadtasks/#", DOWNLOAD_TASK_ID);
        matcher.addURI(authority, "transfer/downloadtasks/smoothvideo", SMOOTH_VIDEO_TASKS);
        matcher.addURI(authority, "transfer/downloadtasks/deleted", DELETED_TASKS);
    }

    /**
     * Sends a non-syncing change notice for uri unless the thread-local flag is set or
     * shouldNotify returns false. The boolean result tells callers whether to also notify related
     * URIs.
     */
    private boolean notifyChangeIfEnabled(ContentResolver resolver, Uri uri) {
        if (!notifyFlag.get() && shouldNotify()) {
            resolver.notifyChange(uri, null, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Write-side routing: processing, finished and failed list URIs all map to the whole
     * download_tasks table. An update or delete through them is therefore not limited to that
     * state unless the caller's selection says so. Id URIs add _id=? from the last path segment,
     * and unknown codes give null.
     */
    private SelectionBuilder buildUriTable(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        if (FINISHED_TASK_FILES == match) {
            builder.setTable("download_task_files");
        } else if (FINISHED_TASK_ID == match || PROCESSING_TASK_ID == match
            || FAILED_TASK_ID == match || SCHEDULER_TASK_ID == match || DOWNLOAD_TASK_ID == match) {
            builder.setTable("download_tasks").where("_id=?", String.valueOf(ContentUris.parseId(uri)));
        } else if (PROCESSING_TASKS == match || FINISHED_TASKS == match || FAILED_TASKS == match
            || DOWNLOAD_TASKS == match || SCHEDULER_TASKS == match) {
            builder.setTable("download_tasks");
        } else if (DELETED_TASKS == match) {
            builder.setTable("deleted_download_tasks");
        } else if (SMOOTH_VIDEO_TASKS == match) {
            builder.setTable("smooth_video_task_info");
        } else {
            builder = null;
        }

        return builder;
    }

    /**
     * Casts the holder back to this class to reach the wrapped opener it was built with.
     */
    public static Object getOpenable() {
        return ((DownloadTasksProvider) openableHolder).openable;
    }

    /**
     * Starts a transaction on the shared writable database. It is non-exclusive when write-ahead
     * logging is on, so readers keep going, and exclusive otherwise; beginTransactionNonExclusive
     * needs API level 11. Exceptions are caught and dropped, so the caller gets no sign of whether
     * a transaction began.
     */
    @TargetApi(11)
    public static void beginTransactionSafely() {
        UpgradableOpenHelper openable = openableHolder.openDatabase();
        if (openable != null) {
            try {
                SQLiteDatabase db = openable.getWritableDatabase();
                if (db != null) {
                    if (openable.supportsWriteAheadLogging(db)) {
                        db.beginTransactionNonExclusive();
                    } else {
                        db.beginTransaction();
                    }
                }
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Returns false when no helper is available or opening the database throws.
     */
    public static boolean isInTransaction() {
        boolean result = false;
        SQLiteOpenHelper openHelper = openableHolder.openDatabase();
        if (openHelper != null) {
            try {
                SQLiteDatabase db = openHelper.getWritableDatabase();
                result = db.inTransaction();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Marks the innermost transaction successful before ending it, so its work commits. With no
     * open transaction, setTransactionSuccessful throws inside the try and the error is discarded.
     */
    public static void endTransactionSafely() {
        SQLiteOpenHelper openHelper = openableHolder.openDatabase();
        if (openHelper != null) {
            try {
                openHelper.getWritableDatabase().setTransactionSuccessful();
                openHelper.getWritableDatabase().endTransaction();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns -1 when the URI has no write target or db is null, and otherwise the changed row
     * count. The caller's selection is added to any _id clause from the URI. Notices go through
     * notifyInsert, which reads the state from values; an update setting state to 110 also
     * notifies the finished and scheduler URIs.
     */
    @Override
    public int update(int match, ContentResolver resolver, SQLiteDatabase db,
                                 Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int affectedRow = -1;
        SelectionBuilder builder = buildUriTable(uri, match);
        if (builder != null && db != null) {
            affectedRow = builder.where(selection, selectionArgs).update(db, values);
            notifyInsert(match, resolver, uri, values);
        }
        return affectedRow;
    }

    @Override
    public int bulkInsert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues[] values) {
        throw new UnsupportedOperationException();
    }

    /**
     * Deleting from download_tasks fires the triggers, which log each removed task into
     * deleted_download_tasks. When the URI asks for file deletion, the same selection is then
     * applied to that log to set is_delete_file. This works only if the selection names columns
     * the log also has, such as _id or local_url. Example: selection _id=? with 7 removes task 7,
     * the trigger logs row 7, and the update flags it.
     */
    @Override
    public int delete(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
        int affectedRow = -1;
        SelectionBuilder builder = buildUriTable(uri, match);
        if (builder != null && db != null) {
            affectedRow = builder.where(selection, selectionArgs).delete(db);
            // 标记已删除任务记录的is_delete_file
            if (DOWNLOAD_TASKS == match && affectedRow > 0 && TransferUris.isDeleteFile(uri)) {
                // Runs only for the plain task list URI, and only after at least one row was
                // removed.
                ContentValues temp = new ContentValues(1);
                temp.put("is_delete_file", 1);
                new SelectionBuilder().setTable("deleted_download_tasks").
                    where(selection, selectionArgs).update(db, temp);
            }
            notifyDelete(match, resolver, uri);
        }
        return affectedRow;
    }

    /**
     * Sets the cursor's notification URI, so observers of the cursor hear about later notices sent
     * for this URI.
     */
    @Override
    public Cursor query(int match, ContentResolver resolver, SQLiteDatabase db,
                                          Uri uri, String[] projection, String selection,
                                          String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SelectionBuilder builder = buildQueryTable(uri, match);
        if (builder != null) {
            cursor = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
            if (cursor != null) {
                cursor.setNotificationUri(resolver, uri);
            }
        }
        return cursor;
    }

    /**
     * Only the files, processing, finished and plain list URIs insert; other codes return null. A
     * null db returns the URI with -1 appended. A disk I/O failure is caught and leaves id at 0,
     * so the result ends in /0; other insert failures yield -1 from db.insert. Notices are sent
     * whether or not the row was stored.
     */
    @Override
    public Uri insert(int match, ContentResolver resolver, SQLiteDatabase db,
                                    Uri uri, ContentValues values) {
        Uri retUri = null;
        long id = 0;
        if (null == db) {
            retUri = ContentUris.withAppendedId(uri, -1);
        } else if (FINISHED_TASK_FILES == match) {
            try {
                id = db.insert("download_task_files", null, values);
            } catch (SQLiteDiskIOException e) {
            }
            notifyUpdate(match, resolver, uri, values);
            retUri = ContentUris.withAppendedId(uri, id);
        } else if (PROCESSING_TASKS == match || FINISHED_TASKS == match || DOWNLOAD_TASKS == match) {
            try {
                id = db.insert("download_tasks", null, values);
            } catch (SQLiteDiskIOException e) {
            }
            notifyUpdate(match, resolver, uri, values);
            retUri = ContentUris.withAppendedId(uri, id);
        } else if (SMOOTH_VIDEO_TASKS == match) {
            try {
                id = db.insert("smooth_video_task_info", null, values);
            } catch (SQLiteDiskIOException e) {
            }
            notifyUpdate(match, resolver, uri, values);
            retUri = ContentUris.withAppendedId(uri, id);
        }
        return retUri;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return openable.openDatabase();
    }

    /**
     * Deletes send only the base notice, with no per-state notices for related URIs.
     */
    @Override
    public void notifyDelete(int match, ContentResolver resolver, Uri uri) {
        notifyChangeIfEnabled(resolver, uri);
    }

    /**
     * An is_notify query parameter turns notices off unless it equals true, ignoring case; if it
     * is absent or empty, notices are sent. Example: ?is_notify=no skips them. After the base
     * notice, a task-list insert with state 100 also notifies the scheduler URI.
     */
    @Override
    public void notifyUpdate(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        boolean isNotify = true;
        String isNotifyString = uri.getQueryParameter("is_notify");
        if (!TextUtils.isEmpty(isNotifyString)) {
            isNotify = Boolean.parseBoolean(isNotifyString);
        }

        if (isNotify) {
            if (notifyChangeIfEnabled(resolver, uri)) {
                if (PROCESSING_TASKS == match || FINISHED_TASKS == match || DOWNLOAD_TASKS == match) {
                    if (values.containsKey("state") && 100 == values.getAsInteger("state")) {
                        resolver.notifyChange(DownloadTasks.schedulerUri, null, false);
                    }
                }
            }
        }
    }

    /**
     * States 100, 104, 105 and 106 notify the processing and scheduler URIs, and state 110 the
     * finished and scheduler URIs. Any other state, or values without a state, stop after the base
     * notice.
     */
    @Override
    public void notifyInsert(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        if (notifyChangeIfEnabled(resolver, uri)) {
            if (values.containsKey("state")) {
                switch (values.getAsInteger("state")) {
                    case 100:
                        resolver.notifyChange(DownloadTasks.processingUri, null, false);
                        resolver.notifyChange(DownloadTasks.schedulerUri, null, false);
                        break;
                    case 104:
                        resolver.notifyChange(DownloadTasks.processingUri, null, false);
                        resolver.notifyChange(DownloadTasks.schedulerUri, null, false);
                        break;
                    case 105:
                        resolver.notifyChange(DownloadTasks.processingUri, null, false);
                        resolver.notifyChange(DownloadTasks.schedulerUri, null, false);
                        break;
                    case 106:
                        resolver.notifyChange(DownloadTasks.processingUri, null, false);
                        resolver.notifyChange(DownloadTasks.schedulerUri, null, false);
                        break;
                    case 110:
                        resolver.notifyChange(DownloadTasks.finishedUri, null, false);
                        resolver.notifyChange(DownloadTasks.schedulerUri, null, false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Public and non-final, so a subclass can override it to silence every notice from this
     * provider.
     */
    public boolean shouldNotify() {
        return true;
    }
}
