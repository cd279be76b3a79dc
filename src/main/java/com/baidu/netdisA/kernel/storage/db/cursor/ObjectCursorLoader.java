/*
 * Runs a content-resolver query on a worker thread and delivers it wrapped in an ObjectCursor,
 * which turns rows into objects on demand through the ICursorCreator factory. loadInBackground
 * queries, forces the query to run with getCount, and registers the force-load observer so content
 * changes trigger a reload. deliverResult, onCanceled and onReset share mCursor and close
 * whichever cursor has been superseded or abandoned. Query parameters come from the constructor or
 * the setters and must be set before loading starts.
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
 * 可以直接拿到对象的cursor loader，只是一个wrapper
 */
public class ObjectCursorLoader<T> extends AsyncTaskLoader {
    public static final String TAG = ObjectCursorLoader.class.getSimpleName();

    /**
     * Handed to every ObjectCursor this loader returns, to build one object per row.
     */
    private final ICursorCreator mFactory;
    final Loader<ObjectCursor<T>>.ForceLoadContentObserver
             mObserver = new ForceLoadContentObserver();
    Uri mUri;
    String[] mProjection;
    String mSelection;
    String[] mSelectionArgs;
    String mSortOrder;
    /**
     * Most recently delivered cursor, closed by this loader when replaced or reset.
     */
    ObjectCursor mCursor;

    /**
     * The URI and query arguments stay null until the setters provide them.
     */
    public ObjectCursorLoader(Context context, ICursorCreator factory) {
        super(context);
        mFactory = factory;
    }

    public ObjectCursorLoader(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs,

            String sortOrder, ICursorCreator factory) {
        super(context);
        mUri = uri;
        mProjection = projection;
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
        mFactory = factory;
    }

    public void deliverResult(final ObjectCursor data) {
        // A late result after reset is closed instead of delivered, so it cannot leak.
        if (isReset()) {
            // A result arrived after the loader was reset
            if (data != null) {
                data.close();
            }
            return;
        }
        // Caching before delivery lets onStartLoading re-deliver the same cursor later.
        Cursor oldCursor = mCursor;
        mCursor = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The previous cursor is closed after the new one is handed out, and only when it differs.
        // Re-delivery of the cached cursor keeps it open.
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public void deliverResult(Object data) {
        // The raw-typed framework callback is cast and forwarded to the typed overload.
        deliverResult((ObjectCursor) data);
    }

    @Override
    protected void onStartLoading() {
        // A restarted loader immediately re-delivers its cached cursor.
        if (mCursor != null) {
            deliverResult(mCursor);
        }

        // A reload runs only if content changed since the last load or no cursor is cached.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * A canceled load's cursor is never delivered, so it is closed here.
     */
    public void onCanceled(ObjectCursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onCanceled(Object data) {
        onCanceled((ObjectCursor) data);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Any load in progress is canceled before the cached cursor is closed.
        onStopLoading();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        // With the cache cleared, the next start performs a new query.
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
    public ObjectCursor loadInBackground() {
        Cursor cursor = null;
        try {
            // IllegalStateException, SQLiteException and SecurityException from the query are
            // swallowed, leaving cursor null.
            cursor = getContext().getContentResolver()
                    .query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
        } catch (IllegalStateException e) {
            // ignore
        } catch (SQLiteException e) {
            // ignore
        } catch (SecurityException e) {
            // ignore
        }

        if (cursor == null) {
            return null;
        }
        try {
            // getCount executes the query now on the worker thread. If it throws, the cursor is
            // closed and null is returned.
            cursor.getCount();
        } catch (Exception e) {
            cursor.close();
            return null;
        }

        // Registering the observer on the raw cursor ties reloads to changes in the queried data.
        registerContentObserver(cursor, mObserver);

        // No rows are converted here; objects are built later through create.
        return new ObjectCursor<T>(cursor, mFactory);
    }

    void registerContentObserver(Cursor cursor, ContentObserver observer) {
        // Registers the loader's own mObserver on the cursor.
        cursor.registerContentObserver(mObserver);
    }

}
