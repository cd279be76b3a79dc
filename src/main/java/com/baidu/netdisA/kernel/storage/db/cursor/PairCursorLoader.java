/*
 * Abstract loader whose result is a pair of cursors; subclasses supply loadInBackground. It caches
 * the last pair in mCursorPair and applies the single-cursor loader lifecycle to each half. The
 * cached pair is delivered on start, and a reload runs when content changed or nothing is cached.
 * Both halves are closed on cancel or reset, and after a new delivery any old half not reused by
 * the new pair is closed. Either half may be null.
 */
package com.baidu.netdisA.kernel.storage.db.cursor;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

public abstract class PairCursorLoader extends AsyncTaskLoader<Pair<Cursor, Cursor>> {
    private static final String TAG = "PairCursorLoader";
    private Pair<Cursor, Cursor> mCursorPair;

    public PairCursorLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(Pair<Cursor, Cursor> data) {
        // A pair arriving after reset is not delivered; each non-null half is closed.
        if (isReset()) {
            if (data != null) {
                if (data.first != null) {
                    data.first.close();
                }

                if (data.second != null) {
                    data.second.close();
                }
            }
            return;
        }

        Pair<Cursor, Cursor> oldCursorPair = mCursorPair;
        // The new pair is cached before delivery so onStartLoading can re-deliver it.
        mCursorPair = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // Old halves are released only after the new pair is delivered, and only when the pair
        // object changed.
        if (oldCursorPair != null && oldCursorPair != data) {
            Cursor cursor1 = null;
            Cursor cursor2 = null;

            if (oldCursorPair != null) {
                cursor1 = oldCursorPair.first;
                cursor2 = oldCursorPair.second;
            }

            // Each half is closed only if the new pair does not carry that same cursor. Example:
            // with old (A, B) and new (A, C), only B is closed.
            if (cursor1 != null && (data == null || cursor1 != data.first) && !cursor1.isClosed()) {
                cursor1.close();
            }

            if (cursor2 != null && (data == null || cursor2 != data.second) && !cursor2.isClosed()) {
                cursor2.close();
            }
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached pair is handed back immediately on restart.
        if (mCursorPair != null) {
            deliverResult(mCursorPair);
        }

        // A new load runs when content changed or nothing is cached.
        if (takeContentChanged() || mCursorPair == null) {
            forceLoad();
        }
    }


    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Pair<Cursor, Cursor> data) {
        // A canceled load's pair is never delivered, so both open halves are closed.
        if (data != null) {
            Cursor cursor = data.first;
            Cursor cursor2 = data.second;

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (cursor2 != null && !cursor2.isClosed()) {
                cursor2.close();
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Any load in progress is canceled before the cached halves are closed.
        onStopLoading();

        if (mCursorPair != null) {
            Cursor cursor = mCursorPair.first;
            Cursor cursor2 = mCursorPair.second;

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (cursor2 != null && !cursor2.isClosed()) {
                cursor2.close();
            }

            // Clearing the cache forces a fresh load on the next start.
            mCursorPair = null;
        }
    }
}
