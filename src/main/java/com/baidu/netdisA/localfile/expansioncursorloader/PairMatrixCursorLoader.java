package com.baidu.netdisA.localfile.expansioncursorloader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Pair;

/**
 * 独立线程加载游标
 */
public abstract class PairMatrixCursorLoader extends AsyncTaskLoader<Pair<Cursor, MatrixCursor>> {
    private static final String TAG = "PairMatrixCursorLoader";
    /** 游标对 */
    private Pair<Cursor, MatrixCursor> mCursorPair;
    /**
     * When a cursor registered with this observer reports a change, the loader reloads if started,
     * or remembers the change for the next start.
     */
    final Loader<Pair<Cursor, MatrixCursor>>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();

    public PairMatrixCursorLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // The cached pair is handed back at once, so a restarted loader shows data without waiting
        // for a query.
        if (mCursorPair != null) {
            deliverResult(mCursorPair);
        }

        // A reload runs when content changed while stopped, or when nothing has been loaded yet.
        if (takeContentChanged() || mCursorPair == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Holds the invariant that mCursorPair is the last pair handed out while not reset, and that
     * replaced cursors are closed once the new pair is in place.
     */
    @Override
    public void deliverResult(Pair<Cursor, MatrixCursor> cursors) {
        // A result that arrives after reset has no owner, so both cursors are closed here to avoid
        // leaking them.
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (cursors != null) {
                if (cursors.first != null)
                    cursors.first.close();
                if (cursors.second != null)
                    cursors.second.close();
            }
            return;
        }
        // The cache is swapped before delivery, so a later start redelivers this same pair.
        Pair<Cursor, MatrixCursor> oldCursors = mCursorPair;
        mCursorPair = cursors;

        if (isStarted()) {
            super.deliverResult(cursors);
        }

        // At this point we can release the resources associated with 'oldCursor'
        // if needed; now that the new result is delivered we know that it is no
        // longer in use.
        if (oldCursors != null && oldCursors != cursors) {
            Cursor oldCursor = null;
            MatrixCursor oldMatrixCursor = null;
            if (oldCursors != null) {
                oldCursor = oldCursors.first;
                oldMatrixCursor = oldCursors.second;
            }
            // Only members not reused by the new pair are closed. A cursor shared by the old and
            // new pair must stay open.
            if (oldCursor != null && oldCursor != cursors.first && !oldCursor.isClosed()) {
                oldCursor.close();
            }
            if (oldMatrixCursor != null && oldMatrixCursor != cursors.second && !oldMatrixCursor.isClosed()) {
                oldMatrixCursor.close();
            }
        }
    }

    /**
     * A cancelled load never reaches the client, so its cursors are closed here.
     */
    @Override
    public void onCanceled(Pair<Cursor, MatrixCursor> cursors) {
        if (cursors != null) {
            Cursor cursor = cursors.first;
            MatrixCursor matrixCursor = cursors.second;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (matrixCursor != null && !matrixCursor.isClosed()) {
                matrixCursor.close();
            }
        }

    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // After reset the loader owns nothing. The cache is closed and dropped, so the next start
        // runs a fresh load.
        if (mCursorPair != null) {
            Cursor cursor = mCursorPair.first;
            MatrixCursor matrixCursor = mCursorPair.second;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (matrixCursor != null && !matrixCursor.isClosed()) {
                matrixCursor.close();
            }
            mCursorPair = null;
        }
    }

    /**
     * Registers an observer to get notifications from the content provider when
     * the cursor needs to be refreshed.
     */
    protected void registerContentObserver(Cursor cursor) {
        // Subclasses pass the provider cursor here. The MatrixCursor is an in-memory copy and has
        // nothing to observe.
        if (cursor != null) cursor.registerContentObserver(mObserver);
    }
}
