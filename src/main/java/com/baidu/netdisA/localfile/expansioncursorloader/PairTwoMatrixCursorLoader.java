/*
 * Abstract background loader whose result is a pair of in-memory cursors; subclasses supply
 * loadInBackground and this class owns the cursors' lifetimes. onStartLoading hands back a cached
 * pair and schedules a new load when none is cached or content changed. Each new result passes
 * through deliverResult, which stores it in mCursorPair and closes whichever old cursors the new
 * pair does not reuse. Canceled results are closed, and so is the cached pair on reset.
 */
package com.baidu.netdisA.localfile.expansioncursorloader;

import android.content.Context;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

/**
 * 子线程加载游标 用于加载文档界面
 */
public abstract class PairTwoMatrixCursorLoader extends AsyncTaskLoader<Pair<MatrixCursor, MatrixCursor>> {
    private static final String TAG = "PairTowMatrixCursorLoader";
    /** 游标 */
    private Pair<MatrixCursor, MatrixCursor> mCursorPair;

    public PairTwoMatrixCursorLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (mCursorPair != null) {
            deliverResult(mCursorPair);
        }

        // Loads again when a change was flagged while stopped or nothing is cached, so the first
        // start always triggers a load.
        if (takeContentChanged() || mCursorPair == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void deliverResult(Pair<MatrixCursor, MatrixCursor> cursors) {
        // A result arriving after reset has no consumer, so both of its cursors are closed here
        // instead of being cached.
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
        // The previous pair is kept only long enough to close what the new pair does not reuse.
        Pair<MatrixCursor, MatrixCursor> oldCursors = mCursorPair;
        mCursorPair = cursors;

        // While stopped, the pair is only cached; onStartLoading delivers it on the next start.
        if (isStarted()) {
            super.deliverResult(cursors);
        }

        // At this point we can release the resources associated with 'oldCursor'
        // if needed; now that the new result is delivered we know that it is no
        // longer in use.
        if (oldCursors != null && oldCursors != cursors) {
            MatrixCursor oldCursor = null;
            MatrixCursor oldMatrixCursor = null;
            if (oldCursors != null) {
                oldCursor = oldCursors.first;
                oldMatrixCursor = oldCursors.second;
            }
            // A null new result closes both old cursors, while a cursor shared with the new pair
            // stays open; e.g. old (A, B) and new (A, C) closes only B.
            if (oldCursor != null && (cursors == null || oldCursor != cursors.first) && !oldCursor.isClosed()) {
                oldCursor.close();
            }
            if (oldMatrixCursor != null && (cursors == null || oldMatrixCursor != cursors.second)
                    && !oldMatrixCursor.isClosed()) {
                oldMatrixCursor.close();
            }
        }
    }

    /**
     * Receives a result whose load was canceled; it is never delivered, so its cursors are closed
     * here.
     */
    @Override
    public void onCanceled(Pair<MatrixCursor, MatrixCursor> cursors) {
        if (cursors != null) {
            MatrixCursor cursor = cursors.first;
            MatrixCursor matrixCursor = cursors.second;
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (matrixCursor != null && !matrixCursor.isClosed()) {
                matrixCursor.close();
            }
        }

    }

    /**
     * Stops any running load first, then closes the cached pair and clears it so a later start
     * loads from scratch.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (mCursorPair != null) {
            MatrixCursor cursor = mCursorPair.first;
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
}
