/*
 * Loads files matched by a new FileTypeFilter into a MatrixCursor for the owning DocFragment.
 * onLoadFinished passes the cursor to onDocCursorLoaded, which updates the empty view, the adapter
 * and the selection.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisA.localfile.basecursorloader.FileTypeCursorLoader;
import com.baidu.netdisA.localfile.filter.FileTypeFilter;

class DocLoaderCallbacks implements LoaderManager.LoaderCallbacks<MatrixCursor> {

    final DocFragment docFragment;

    DocLoaderCallbacks(DocFragment docFragment) {
        this.docFragment = docFragment;
    }

    @Override
    public Loader<MatrixCursor> onCreateLoader(int id, Bundle args) {
        // A fresh filter is created each time LoaderManager requests a loader.
        return new FileTypeCursorLoader(docFragment.getContext(), new FileTypeFilter());
    }

    @Override
    public void onLoadFinished(Loader<MatrixCursor> loader, MatrixCursor data) {
        onDocCursorLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<MatrixCursor> loader) {
    }

    /**
     * A null or empty cursor shows the empty view. A non-null cursor, even an empty one, is
     * swapped into the adapter, and the selection is cleared.
     */
    public void onDocCursorLoaded(MatrixCursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            docFragment.showEmptyView();
        }

        if (cursor != null) {
            docFragment.mAdapter.swapCursor(cursor);
            docFragment.selectAll(false);
        }
    }
}
