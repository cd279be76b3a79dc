/*
 * Runs a content-resolver query on a worker thread and hands out a ListCursor whose items are
 * already built by the ICursorList factory. loadInBackground queries, then probes the cursor with
 * getCount. It registers the force-load observer so later content changes restart loading, and
 * finally wraps the cursor and fills its item list. deliverResult, onCanceled and onReset share
 * mCursor and close any cursor that is no longer current, leaving one delivered cursor open at a
 * time. Query parameters come from the constructor or the setters and must be set before loading
 * starts.
 */
package com.baidu.netdisA.kernel.storage.db.cursor;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

/**
 * object cursor loader
 * 
 */
public class ListObjectCursorLoader<T> extends AsyncTaskLoader {

    private static final String TAG = "ObjectFunctionCursorLoader";
    /**
     * Passed to every ListCursor this loader creates, to build its item list.
     */
    private final ICursorList mFactory;
    /**
     * When notified, the loader framework marks content as changed and reloads if the loader is
     * started.
     */
    final Loader<ListCursor<T>>.ForceLoadContentObserver
            mObserver = new ForceLoadContentObserver();
    Uri mUri;
    String[] mProjection;
    String mSelection;
    String[] mSelectionArgs;
    String mSortOrder;
    /**
     * The last delivered result. This loader closes it when it is replaced or on reset.
     */
    ListCursor mCursor;

    /**
     * Leaves the URI and query arguments null; they must be set through the setters before a load.
     */
    public ListObjectCursorLoader(Context context, ICursorList factory) {
        super(context);
        mFactory = factory;
    }

    public ListObjectCursorLoader(Context context, Uri uri, String[] projection,
                                  String selection, String[] selectionArgs,

                                  String sortOrder, ICursorList factory) {
        super(context);
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
        mFactory = factory;
    }

    /**
     * Typed delivery, reached through the raw-typed override below.
     */
    public void deliverResult(final ListCursor data) {
        // A result arriving after reset is never handed out, so it is closed here to avoid leaking
        // it.
        if (isReset()) {
            // A result arrived after the loader was reset
            if (data != null) {
                data.close();
            }
            return;
        }
        // The new cursor is cached before delivery, so a later onStartLoading re-delivers it.
        Cursor oldCursor = mCursor;
        mCursor = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The old cursor is closed only after the new one is delivered, and only if it is a
        // different object. Re-delivering the same cached cursor therefore leaves it open.
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public void deliverResult(Object data) {
        // The class extends the raw AsyncTaskLoader, so framework calls arrive here and are cast
        // to ListCursor.
        deliverResult((ListCursor) data);
    }

    @Override
    protected void onStartLoading() {
        // A cached result is handed back at once on restart.
        if (mCursor != null) {
            deliverResult(mCursor);
        }

        // A fresh load is needed only when content changed since the last load or nothing is
        // cached.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Results of canceled loads are never delivered, so they are closed here.
     */
    public void onCanceled(ListCursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onCanceled(Object data) {
        onCanceled((ListCursor) data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Stops any running load before the cached cursor is released.
        onStopLoading();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        // Clearing the cache makes the next onStartLoading run a new query.
        mCursor = null;
    }

    public String[] getProjection() {
        return mProjection;
    }

    public String getSelection() {
        return mSelection;
    }

    public String[] getSelectionArgs() {
        return mSelectionArgs;
    }

    public String getSortOrder() {
        return mSortOrder;
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        writer.print(prefix);
        writer.print("mUri=");
        writer.println(mUri);
        writer.print(prefix);
        writer.print("mProjection=");
        writer.println(Arrays.toString(mProjection));
        writer.print(prefix);
        writer.print("mSelection=");
        writer.println(mSelection);
        writer.print(prefix);
        writer.print("mSelectionArgs=");
        writer.println(Arrays.toString(mSelectionArgs));
        writer.print(prefix);
        writer.print("mSortOrder=");
        writer.println(mSortOrder);
        writer.print(prefix);
        writer.print("mCursor=");
        writer.println(mCursor);
        writer.print(prefix);
        writer.print("mContentChanged=");
    }

    public void setProjection(String[] projection) {
        mProjection = projection;
    }

    public void setSelection(String selection) {
        mSelection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        mSelectionArgs = selectionArgs;
    }

    public void setSortOrder(String sortOrder) {
        mSortOrder = sortOrder;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public ListCursor loadInBackground() {
        Cursor cursor = null;
        try {
            // IllegalStateException and SQLiteException from the query are swallowed, leaving
            // cursor null.
            cursor = getContext().getContentResolver()
                    .query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
        } catch (IllegalStateException e) {
            // ignore
        } catch (SQLiteException e) {
            // ignore
        }

        if (cursor == null) {
            return null;
        }
        boolean isError = false;
        try {
            // getCount makes the cursor run its query here on the worker thread rather than at
            // first use. Any exception closes the cursor and yields null.
            cursor.getCount();
        } catch (Exception e) {
            cursor.close();
            isError = true;
        }

        if (isError) {
            return null;
        }

        // Registered before wrapping, so content changes on the underlying data trigger a reload.
        registerContentObserver(cursor, mObserver);

        ListCursor objectCursor = new ListCursor<T>(cursor, mFactory);
        // The items are built on the worker thread, so callers can read getItems without walking
        // the cursor.
        objectCursor.loadItems();
        return objectCursor;
    }

    /**
     * Always registers the loader's own mObserver on the cursor.
     */
    void registerContentObserver(Cursor cursor, ContentObserver observer) {
        cursor.registerContentObserver(mObserver);
    }

}
