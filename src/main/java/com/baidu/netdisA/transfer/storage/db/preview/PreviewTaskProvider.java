/*
 * Serves preview-task content URIs over the preview database. addUris registers the paths, callers
 * pass the matched code into query, insert, update and delete, and these map the code to a table
 * and state filter through buildQuery or buildWriteQuery. Reads filter list URIs by state (100,
 * 104 and 105 for processing, 110 for finished, 106 for failed), while writes through list URIs
 * reach the whole preview_tasks table. After a write, the notify methods signal the written URI
 * and, depending on the new state, the processing and scheduler lists, unless the shared
 * ThreadLocal suppresses them.
 */
package com.baidu.netdisA.transfer.storage.db.preview;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.db.IContentProvider;
import com.baidu.netdisA.kernel.storage.db.IOpenable;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

public class PreviewTaskProvider implements IContentProvider {
    /**
     * The codes are consecutive offsets from the class hash, so they stay distinct from one
     * another even if the addition wraps. BASE_CODE itself is never registered.
     */
    private static final int BASE_CODE = PreviewTaskProvider.class.hashCode();

    private static final int PROCESSING_CODE = BASE_CODE + 1;

    private static final int PROCESSING_ID_CODE = PROCESSING_CODE + 1;

    private static final int FINISHED_CODE = PROCESSING_ID_CODE +1;

    private static final int FINISHED_ID_CODE = FINISHED_CODE + 1;

    private static final int FAILED_CODE = FINISHED_ID_CODE + 1;

    private static final int FAILED_ID_CODE = FAILED_CODE + 1;

    private static final int FILES_CODE = FAILED_ID_CODE + 1;

    private static final int TASKS_CODE = FILES_CODE + 1;

    private static final int TASK_ID_CODE = TASKS_CODE + 1;

    private static final int SCHEDULER_CODE = TASK_ID_CODE + 1;

    private static final int SCHEDULER_ID_CODE = SCHEDULER_CODE + 1;

    private static final int DELETED_CODE = SCHEDULER_ID_CODE + 1;

    private final IOpenable openable;
    /**
     * Per-thread flag shared with the caller, and when it holds true notifyUriChanged sends
     * nothing. get() must not return null, because the value is unboxed.
     */
    private final ThreadLocal<Boolean> notificationSuppressed;

    public PreviewTaskProvider(IOpenable openable,
            ThreadLocal<Boolean> notificationSuppressed) {
        this.openable = openable;
        this.notificationSuppressed = notificationSuppressed;
    }

    /**
     * Read-side mapping. An ID form is filtered only by _id and not by its list's state, so
     * processing/7 yields the preview_tasks row with _id=7 whatever its state. FINISHED_ID_CODE
     * and FAILED_ID_CODE are not handled here, so query returns null for them.
     */
    private SelectionBuilder buildQuery(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        if (FILES_CODE == match) {
            return builder.setTable("preview_task_files");
        } else if (PROCESSING_CODE == match) {
            return builder.setTable("preview_tasks")
                    .where("state=? OR state=? OR state=?", "100", "104", "105");
        } else if (SCHEDULER_CODE == match || TASKS_CODE == match) {
            return builder.setTable("preview_tasks");
        } else if (SCHEDULER_ID_CODE == match || TASK_ID_CODE == match || PROCESSING_ID_CODE == match) {
            return builder.setTable("preview_tasks")
                    .where("_id=?", String.valueOf(ContentUris.parseId(uri)));
        } else if (FINISHED_CODE == match) {
            return builder.setTable("preview_tasks")
                    .where("state=?", "110");
        } else if (FAILED_CODE == match) {
            return builder.setTable("preview_tasks")
                    .where("state=?", "106");
        } else if (DELETED_CODE == match) {
            return builder.setTable("deleted_preview_tasks");
        }
        return null;
    }

    public static void addUris(UriMatcher matcher,
           String authority) {
        // "#" matches only numeric segments, so finished/files reaches FILES_CODE and never
        // FINISHED_ID_CODE, and deleted never reaches TASK_ID_CODE.
        matcher.addURI(authority, "transfer/previewtasks/processing", PROCESSING_CODE);
        matcher.addURI(authority, "transfer/previewtasks/processing/#", PROCESSING_ID_CODE);
        matcher.addURI(authority, "transfer/previewtasks/scheduler", SCHEDULER_CODE);
        matcher.addURI(authority, "transfer/previewtasks/scheduler/#", SCHEDULER_ID_CODE);
        matcher.addURI(authority, "transfer/previewtasks/finished", FINISHED_CODE);
        matcher.addURI(authority, "transfer/previewtasks/finished/#", FINISHED_ID_CODE);
        matcher.addURI(authority, "transfer/previewtasks/failed", FAILED_CODE);
        matcher.addURI(authority, "transfer/previewtasks/failed/#", FAILED_ID_CODE);
        matcher.addURI(authority, "transfer/previewtasks/finished/files", FILES_CODE);
        matcher.addURI(authority, "transfer/previewtasks", TASKS_CODE);
        matcher.addURI(authority, "transfer/previewtasks/#", TASK_ID_CODE);
        matcher.addURI(authority, "transfer/previewtasks/deleted", DELETED_CODE);
    }

    /**
     * Returns whether the change was sent, and callers use that result to decide on the extra list
     * signals. shouldNotify is consulted only when the thread flag is false.
     */
    private boolean notifyUriChanged(ContentResolver resolver, Uri uri) {
        if (!notificationSuppressed.get()
                && shouldNotify()) {
            resolver.notifyChange(uri, null, false);
            return true;
        }
        return false;
    }

    /**
     * Write-side mapping that differs from buildQuery in two ways. List URIs such as processing or
     * finished address all of preview_tasks with no state filter, so only the caller's selection
     * limits the rows. TASK_ID_CODE is not handled, so an update or delete on previewtasks/5
     * returns -1.
     */
    private SelectionBuilder buildWriteQuery(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        if (FILES_CODE == match) {
            return builder.setTable("preview_task_files");
        } else if (PROCESSING_ID_CODE == match || FINISHED_ID_CODE == match || FAILED_ID_CODE == match
                || SCHEDULER_ID_CODE == match) {
            return builder.setTable("preview_tasks")
                    .where("_id=?", String.valueOf(ContentUris.parseId(uri)));
        } else if (PROCESSING_CODE == match || FINISHED_CODE == match || FAILED_CODE == match
                || TASKS_CODE == match || SCHEDULER_CODE == match) {
            return builder.setTable("preview_tasks");
        } else if (DELETED_CODE == match) {
            return builder.setTable("deleted_preview_tasks");
        }
        return null;
    }

    @Override
    public int update(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues values, String where, String[] selectionArgs) {
        SelectionBuilder builder = buildWriteQuery(uri, match);
        // A return of -1 marks an unknown code or a missing database, which keeps it distinct from
        // 0 rows changed.
        if (builder == null || db == null) {
            return -1;
        }
        int count = builder.where(where, selectionArgs).update(db, values);
        // Notification after an update goes through notifyInsert, so the signals follow the state
        // in values. For example, setting state=104 also signals the processing and scheduler
        // lists.
        notifyInsert(match, resolver, uri, values);
        return count;
    }

    @Override
    public int delete(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            String selection, String[] selectionArgs) {
        SelectionBuilder builder = buildWriteQuery(uri, match);
        if (builder == null || db == null) {
            return -1;
        }
        int count = builder.where(selection, selectionArgs).delete(db);
        // This branch applies only when deleting through the whole-table URI with
        // PreviewTaskUris.isDeleteFile(uri) true. It then sets is_delete_file=1 on the matching
        // deleted_preview_tasks rows, which the preview_task_delete trigger has just copied there.
        // The same selection is reused on that table, so it should name only columns both tables
        // share, such as _id or local_url.
        if (TASKS_CODE == match && count > 0
                && PreviewTaskUris.isDeleteFile(uri)) {
            ContentValues values = new ContentValues(1);
            values.put("is_delete_file", 1);
            builder = new SelectionBuilder();
            builder.setTable("deleted_preview_tasks")
                    .where(selection, selectionArgs).update(db, values);
        }
        notifyDelete(match, resolver, uri);
        return count;
    }

    @Override
    public int bulkInsert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues[] values) {
        return 0;
    }

    @Override
    public Cursor query(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SelectionBuilder builder = buildQuery(uri, match);
        if (builder == null) {
            return null;
        }
        // Registering the cursor on the request URI lets the notifyChange calls in this class
        // reach it.
        Cursor cursor = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(resolver, uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            ContentValues values) {
        // Without a database the result ends in /-1. If the insert throws a disk I/O error, id
        // stays 0 and the URI ends in /0, while a failure that SQLiteDatabase.insert reports
        // itself gives -1. Unknown codes return null and send no notification.
        long id = 0;
        if (db == null) {
            return ContentUris.withAppendedId(uri, -1L);
        } else if (FILES_CODE == match) {
            try {
                id = db.insert("preview_task_files", null, values);
            } catch (SQLiteDiskIOException e) {
            }
            notifyUpdate(match, resolver, uri, values);
            return ContentUris.withAppendedId(uri, id);
        } else if (PROCESSING_CODE == match || FINISHED_CODE == match || TASKS_CODE == match) {
            try {
                id = db.insert("preview_tasks", null, values);
            } catch (SQLiteDiskIOException e) {
            }
            notifyUpdate(match, resolver, uri, values);
            return ContentUris.withAppendedId(uri, id);
        }
        return null;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return openable.openDatabase();
    }

    @Override
    public void notifyDelete(int match, ContentResolver resolver, Uri uri) {
        notifyUriChanged(resolver, uri);
    }

    @Override
    public void notifyUpdate(int match, ContentResolver resolver, Uri uri,
            ContentValues values) {
        // A missing or empty is_notify counts as true. Any other value except "true" in any letter
        // case, such as is_notify=0, skips all signals.
        final String isNotify = uri.getQueryParameter("is_notify");
        if (!(TextUtils.isEmpty(isNotify) ? true : Boolean
                .parseBoolean(isNotify))) {
            return;
        }
        // The scheduler is signalled only when the URI's own signal went out, only for the three
        // codes that insert accepts, and only when the new state is 100. state must hold an
        // integer, because a null value throws on unboxing.
        if (notifyUriChanged(resolver, uri) &&
                (PROCESSING_CODE == match || FINISHED_CODE == match || TASKS_CODE == match)
                && values.containsKey("state")) {
            if (100 == values
                    .getAsInteger("state")) {
                resolver
                        .notifyChange(PreviewTaskUris.SCHEDULER_URI, null, false);
            }
        }
    }

    @Override
    public void notifyInsert(int match, ContentResolver resolver, Uri uri,
            ContentValues values) {
        // Returning early when notifications are suppressed means the extra list signals never go
        // out without the main one.
        if (!notifyUriChanged(resolver, uri)) {
            return;
        }
        // Besides the written URI, each state signals the lists it affects: 100, 104 and 105
        // signal processing and scheduler, and 106 and 110 signal scheduler
        // only. Other states add nothing.
        if (values.containsKey("state")) {
            // Switching on the unboxed Integer throws if state is present but null.
            switch (values.getAsInteger("state")) {
                case 100:
                    resolver.notifyChange(PreviewTaskUris.PROCESSING_URI, null, false);
                    resolver.notifyChange(PreviewTaskUris.SCHEDULER_URI, null,
                            false);
                    break;
                case 104:
                    resolver.notifyChange(PreviewTaskUris.PROCESSING_URI, null,
                            false);
                    resolver.notifyChange(PreviewTaskUris.SCHEDULER_URI,
                            null,
                            false);
                    break;
                case 110:
                    resolver
                            .notifyChange(PreviewTaskUris.SCHEDULER_URI, null, false);
                    break;
                case 105:
                    resolver.notifyChange(PreviewTaskUris.SCHEDULER_URI, null,
                            false);
                    resolver.notifyChange(PreviewTaskUris.PROCESSING_URI, null,
                            false);
                    break;
                case 106:
                    resolver
                            .notifyChange(PreviewTaskUris.SCHEDULER_URI, null, false);
                    break;
            }
        }
    }

    /**
     * notifyUriChanged consults this method after the thread flag, so a subclass returning false
     * turns off every notification sent through that method.
     */
    public boolean shouldNotify() {
        return true;
    }
}
