/*
 * Connects a loader to the fragment's cluster list. The fragment builds the loader; a finished
 * cursor is swapped into the adapter, the list is shown and the empty view hidden; a reset
 * detaches the cursor. A null cursor changes nothing.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

class TimelineClusterLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    final TimelineClusterFragment fragment;

    TimelineClusterLoaderCallbacks(TimelineClusterFragment fragment) {
        this.fragment = fragment;
    }

    public void onCursorLoaded(Cursor cursor) {
        if (cursor != null) {
            fragment.mEmptyView.setVisibility(View.GONE);
            fragment.mListView.setVisibility(View.VISIBLE);
            fragment.mAdapter.swapCursor(cursor);

            // A pending cluster is scrolled to once and then cleared, so later reloads leave the
            // scroll position alone.
            if (fragment.mSelectedTimelineClusterInfo != null) {
                int position = fragment.mAdapter.getSelection(fragment.mSelectedTimelineClusterInfo);
                fragment.mListView.setSelection(position);
                fragment.mSelectedTimelineClusterInfo = null;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return fragment.buildClusterLoader(args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        onCursorLoaded((Cursor) cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        fragment.mAdapter.swapCursor(null);
    }
}
