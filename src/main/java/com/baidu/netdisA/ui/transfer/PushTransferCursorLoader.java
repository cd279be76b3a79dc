/*
 * Loads transfer rows in the background as three queries, one for each transfer state 1, 2 and 3,
 * each with its own sort order. The three cursors are joined in that order into one MergeCursor.
 * The loader also computes the list positions of the section headers. It delivers a pair of a
 * header-position-to-state map and the merged cursor. The lifecycle overrides cache the last pair,
 * deliver it again on start, and clear or close any pair that is replaced, cancelled or reset.
 */
package com.baidu.netdisA.ui.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushTransferCursorLoader extends AsyncTaskLoader<Pair<HashMap<Integer, Integer>, Cursor>> {
    private static final String TAG = "PushTransferCursorLoader";

    private String[] mProjection;
    private String mOrignalSelection;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;
    private Pair<HashMap<Integer, Integer>, Cursor> mCursorPair;
    private Uri mUri;
    /**
     * Registered on each merged cursor, so a change to the underlying data triggers a new load.
     */
    final Loader<Pair<HashMap<Integer, Integer>, Cursor>>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();


    public PushTransferCursorLoader(Context context) {
        super(context);
    }

    public PushTransferCursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context);
        mUri = uri;
        mProjection = projection;
        mOrignalSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
    }

    // Maps the list position of each section header to the transfer state of that section.
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, Integer> calculateSections(Cursor[] cursors) {
        HashMap<Integer, Integer> sSections = new LinkedHashMap<Integer, Integer>();

        // Slot i in the cursor array holds the rows for state sections[i], matching the query
        // order in loadInBackground.
        final int[] sections = new int[] {
            1, 2, 3
        };

        int index = 0;
        int sectionIndex = 0;

        // Each non-empty section adds one header slot before its rows. Example: counts 2, 0, 3
        // give the map {0→1, 3→3}, since the second header sits after one earlier header and two
        // rows. Empty sections get no header. A null cursor adds no header and no rows.
        for (int i = 0; i < cursors.length; i++) {
            if (cursors[i] != null) {
                int count = cursors[i].getCount();
                if (count != 0) {
                    sSections.put(sectionIndex + index, sections[i]);
                    index++;
                }
                sectionIndex += count;
            }
        }

        return sSections;
    }

    @Override
    public Pair<HashMap<Integer, Integer>, Cursor> loadInBackground() {
        Cursor[] cursors = new Cursor[3];
        try {
            // In-progress (state 1) and state-3 rows are listed newest first, and state-2 rows
            // oldest first. task_id breaks ties.
            cursors[0] = queryItems(1, "create_time DESC,task_id ASC");
            cursors[1] = queryItems(2, "create_time ASC,task_id ASC");
            cursors[2] = queryItems(3, "create_time DESC,task_id ASC");

        } catch (SQLiteException e) {
            // On a SQLite error, every cursor already opened is closed. The result is then a null
            // cursor with an empty section map.
            if (cursors[0] != null) {
                cursors[0].close();
                cursors[0] = null;
            }
            if (cursors[1] != null) {
                cursors[1].close();
                cursors[1] = null;
            }
            if (cursors[2] != null) {
                cursors[2].close();
                cursors[2] = null;
            }
        }

        Cursor cursor = null;
        for (int i = 0; i < cursors.length; i++) {
            if (cursors[i] != null)  {
                // The merged cursor is built only if at least one query returned a cursor; the
                // whole array is passed in, null slots included.
                cursor = new MergeCursor(cursors);
                break;
            }
        }

        if (cursor != null) {
            try {
                // getCount makes the query run on this background thread rather than on the UI
                // thread. A failure here or in registration is ignored.
                cursor.getCount();
                cursor.registerContentObserver(mObserver);
            } catch (Exception e) {
            }
        }

        HashMap<Integer, Integer> sSections = calculateSections(cursors);
        return new Pair<HashMap<Integer, Integer>, Cursor>(sSections, cursor);
    }

    private Cursor queryItems(int state, String sortOrder) {

        // Example: the selection "x=1" with state 1 gives "(x=1) AND (transfer_state=1 OR
        // (is_online= 0 AND transfer_state<>3))". Offline rows not in state 3 therefore land in
        // the first section, and state 2 is limited to online rows. mSelectionArgs is reused for
        // all three queries, so placeholders may appear only in the original selection.
        String stateClause = "transfer_state=" + state;
        if (state == 1) {
            stateClause = "(" + stateClause + " OR (is_online= 0 AND transfer_state<>3))";
        }
        if (mOrignalSelection != null) {
            mSelection = "(" + mOrignalSelection + ") AND " + stateClause;
        } else {
            mSelection = stateClause;
        }
        if (state == 2) {
            mSelection += " AND is_online= 1";
        }
        // Overwrites the constructor's sort order, so after a load mSortOrder and mSelection hold
        // the values of the last query.
        mSortOrder = sortOrder;
        return getContext().getContentResolver().query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
    }

    @Override
    public void deliverResult(Pair<HashMap<Integer, Integer>, Cursor> data) {
        // Once reset, any arriving result is released rather than kept.
        if (isReset()) {
            if (data != null) {
                safeClear(data.first);
                safeClose(data.second);
            }
            return;
        }

        HashMap<Integer, Integer> oldData = null;
        Cursor oldCursor = null;
        if (mCursorPair != null) {
            oldCursor = mCursorPair.second;
            oldData =  mCursorPair.first;
        }
        mCursorPair = data;
        if (isStarted()) {
            super.deliverResult(data);
        }

        // The old map and cursor are released only after the new pair has been delivered. They are
        // skipped when they are the same objects, as happens when onStartLoading delivers the
        // cached pair again.
        if (data != null && oldData != data.first) {
            safeClear(oldData);
        }
        if (data != null && oldCursor != data.second) {
            safeClose(oldCursor);
        }
    }

    private void safeClear(Map map) {
        if (map != null) {
            map.clear();
        }
    }

    private void safeClose(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    @Override
    public void onCanceled(Pair<HashMap<Integer, Integer>, Cursor> data) {
        if (data != null) {
            safeClear(data.first);
            safeClose(data.second);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Cancels any running load before the cached pair is released.
        onStopLoading();

        if (mCursorPair != null) {
            safeClear(mCursorPair.first);
            safeClose(mCursorPair.second);
        }
        mCursorPair = null;
    }

    @Override
    protected void onStartLoading() {
        // Delivers the cached pair at once, then reloads only if the content changed meanwhile or
        // nothing is cached.
        if (mCursorPair != null) {
            deliverResult(mCursorPair);
        }
        if (takeContentChanged() || mCursorPair == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

}
