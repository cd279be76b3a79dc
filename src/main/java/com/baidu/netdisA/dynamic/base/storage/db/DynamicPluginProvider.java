/*
 * Serves the dynamic plugin database as a content provider, mapping URIs under the dynamic
 * authority to the plugins and download_tasks tables. attachInfo registers the URI patterns and
 * onCreate creates the database helper. Each query, update and delete first turns the URI into a
 * table and an optional id filter with a SelectionBuilder, then adds the caller's selection, while
 * inserts go straight to the database. After each write, notifyChange tells observers of the
 * request URI and, depending on the columns written, the scheduler and processing URIs.
 */
package com.baidu.netdisA.dynamic.base.storage.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

/**
 * Dynamic Plugin Provider.
 */
public class DynamicPluginProvider extends BaseContentProvider {
    /**
     * These are the match codes returned by uriMatcher, and the values only need to be distinct.
     */
    private static final int STATE_QUERY_DOWNLOAD_TASK = 2;
    private static final int STATE_QUERY_DOWNLOAD_TASK_BYID = 3;

    private static final int SCHEDULER_DOWNLOAD_TASK = 4;
    private static final int SCHEDULER_DOWNLOAD_TASK_BYID = 5;
    private static final int PROCESSING_DOWNLOAD_TASK = 6;

    private static final int PLUGINS = 0;
    private static final int PLUGINS_BY_ID = 1;

    /**
     * Created in onCreate and handed to the base class through openDatabase.
     */
    private UpgradableOpenHelper dbHelper;
    private UriMatcher uriMatcher;

    /**
     * Used by doQuery. PLUGINS and PLUGINS_BY_ID share a branch and are told apart by path length.
     */
    private SelectionBuilder buildQuerySelection(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case PLUGINS:
            case PLUGINS_BY_ID:
                // For plugins/42 the filter is plugin_id='42'. The last segment is parsed as a
                // long, so a non-numeric id in the path makes parseId throw NumberFormatException.
                if (uri.getPathSegments().size() >= 2) {
                    long localId = ContentUris.parseId(uri);
                    builder.setTable("plugins").where("plugin_id=?", String.valueOf(localId));
                } else {
                    builder.setTable("plugins");
                }
                break;
            // The processing, scheduler and plain task URIs all address the whole download_tasks
            // table; they differ only in which observers are notified.
            case PROCESSING_DOWNLOAD_TASK:
                builder.setTable("download_tasks");
                break;
            case STATE_QUERY_DOWNLOAD_TASK:
                builder.setTable("download_tasks");
                break;
            case STATE_QUERY_DOWNLOAD_TASK_BYID: {
                long localId = ContentUris.parseId(uri);
                builder.setTable("download_tasks").where(
                        "_id=?", String.valueOf(localId));
                break;
            }
            case SCHEDULER_DOWNLOAD_TASK:
                builder.setTable("download_tasks");
                break;
            case SCHEDULER_DOWNLOAD_TASK_BYID: {
                long localId = ContentUris.parseId(uri);
                builder.setTable("download_tasks").where(
                        "_id=?", String.valueOf(localId));
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return builder;
    }

    /**
     * Same table mapping as buildQuerySelection, used by update and delete. A plugins id URI gets
     * a plugin_id filter; plain plugins rows are narrowed only by the caller's selection.
     */
    private SelectionBuilder buildModifySelection(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case PLUGINS:
                builder.setTable("plugins");
                break;
            case PLUGINS_BY_ID: {
                long localId = ContentUris.parseId(uri);
                builder.setTable("plugins").where("plugin_id=?", String.valueOf(localId));
                break;
            }
            case PROCESSING_DOWNLOAD_TASK:
                builder.setTable("download_tasks");
                break;
            case STATE_QUERY_DOWNLOAD_TASK:
                builder.setTable("download_tasks");
                break;
            case STATE_QUERY_DOWNLOAD_TASK_BYID: {
                long localId = ContentUris.parseId(uri);
                builder.setTable("download_tasks").where(
                        "_id=?", String.valueOf(localId));
                break;
            }
            case SCHEDULER_DOWNLOAD_TASK:
                builder.setTable("download_tasks");
                break;
            case SCHEDULER_DOWNLOAD_TASK_BYID: {
                long localId = ContentUris.parseId(uri);
                builder.setTable("download_tasks").where(
                        "_id=?", String.valueOf(localId));
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return builder;
    }

    private void notifyChange(Uri uri, ContentValues values) {
        // Nothing is notified while the inherited suppressNotify flag is set.
        if (!suppressNotify.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);

            if (values != null) {
                // Writing state notifies both the scheduler and processing URIs, while writing
                // offset_size alone notifies only processing. This way, cursors registered on
                // those URIs refresh even when the write went to another URI.
                if (values.containsKey("state")) {
                    getContext().getContentResolver().notifyChange(
                            DynamicPluginContract.DownloadTasks.schedulerUri, null, false);
                    getContext().getContentResolver().notifyChange(
                            DynamicPluginContract.DownloadTasks.processingUri, null, false);
                }

                if (values.containsKey("offset_size")) {
                    getContext().getContentResolver().notifyChange(
                            DynamicPluginContract.DownloadTasks.processingUri, null, false);
                }
            }
        }
    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The URI filter is applied before the caller's selection, and observers are notified even
        // when no row changed.
        int updated = buildModifySelection(uri).where(selection, selectionArgs).update(
                dbHelper.getWritableDatabase(), values);
        notifyUpdated(uri, values);

        return updated;
    }

    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = buildModifySelection(uri).where(selection, selectionArgs).delete(
                dbHelper.getWritableDatabase());
        notifyDeleted(uri);

        return deleted;
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SelectionBuilder builder = buildQuerySelection(uri).where(selection, selectionArgs);
        Cursor cursor = builder.query(dbHelper.getReadableDatabase(), projection, sortOrder);
        if (null != cursor) {
            // Registers the cursor on the request URI, so a notifyChange on that URI, including
            // the extra scheduler and processing notifications for cursors opened there, can
            // trigger a re-query.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        return dbHelper;
    }

    /**
     * Left empty, so no transaction check is made for any URI.
     */
    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) {

    }

    @Override
    public void notifyDeleted(Uri uri) {
        notifyChange(uri, null);
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        notifyChange(uri, values);
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        notifyChange(uri, values);
    }

    /**
     * Every URI asks the base class for a transaction.
     */
    @Override
    protected boolean needsTransaction(Uri uri) {
        return true;
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        // Only the plain plugins URI and the download_tasks URIs other than scheduler are
        // accepted. plugins/<id>, both scheduler URIs and any unknown URI throw
        // UnsupportedOperationException.
        final int match = uriMatcher.match(uri);
        long rowId = -1;
        switch (match) {
            case PLUGINS:
                rowId = dbHelper.getWritableDatabase().insert("plugins", null, values);
                // Observers are notified before the result is checked, so they also hear of a
                // failed insert. A rowId of 7 returns plugins/7, while a failed insert (-1)
                // returns the request URI unchanged.
                notifyInserted(uri, values);
                if (rowId > 0) {
                    return ContentUris.withAppendedId(uri, rowId);
                } else {
                    return uri;
                }
            case PROCESSING_DOWNLOAD_TASK:
            case STATE_QUERY_DOWNLOAD_TASK_BYID:
            case STATE_QUERY_DOWNLOAD_TASK:
                rowId = dbHelper.getWritableDatabase().insert("download_tasks", null, values);
                notifyInserted(uri, values);
                if (rowId > 0) {
                    return ContentUris.withAppendedId(uri, rowId);
                } else {
                    return uri;
                }
            default:
                throw new UnsupportedOperationException("Unknown uri:" + uri);
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // super.attachInfo calls onCreate, so the helper exists before the matcher is built, and
        // both are ready before any request arrives.
        super.attachInfo(context, info);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(DynamicPluginContract.authority, "download_tasks", STATE_QUERY_DOWNLOAD_TASK);
        uriMatcher.addURI(DynamicPluginContract.authority, "download_tasks/#", STATE_QUERY_DOWNLOAD_TASK_BYID);
        // # matches only digits, so the literal scheduler and processing segments never match
        // download_tasks/#.
        uriMatcher.addURI(DynamicPluginContract.authority, "download_tasks/scheduler", SCHEDULER_DOWNLOAD_TASK);
        uriMatcher.addURI(DynamicPluginContract.authority, "download_tasks/scheduler/#", SCHEDULER_DOWNLOAD_TASK_BYID);
        uriMatcher.addURI(DynamicPluginContract.authority, "download_tasks/processing", PROCESSING_DOWNLOAD_TASK);

        uriMatcher.addURI(DynamicPluginContract.authority, "plugins", PLUGINS);
        // * accepts any text, but both selection builders still parse the segment as a number.
        uriMatcher.addURI(DynamicPluginContract.authority, "plugins/*", PLUGINS_BY_ID);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper, with no database access here; returning true reports a
        // successful start.
        dbHelper = new DynamicPluginDbHelper(getContext());
        return true;
    }
}
