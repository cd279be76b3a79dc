/*
 * Queries the external video media store for the owning VideoFragment and passes the result to its
 * adapter. onCreateLoader builds a SafeCursorLoader, and onLoadFinished sends its cursor to
 * onVideoCursorLoaded.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;

class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final VideoFragment videoFragment;

    VideoLoaderCallbacks(VideoFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Produces "title DESC", so videos sort by title in descending order.
        String sortOrder = MediaStore.Video.Media.TITLE + " DESC";
        // With no selection or arguments, every row under the external video URI is returned,
        // limited to the id, title, file path and size columns.
        return new SafeCursorLoader(videoFragment.getContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "_data", "_size"}, null, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onVideoCursorLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * A null or empty cursor shows the empty view. Any non-null cursor, even an empty one, is
     * swapped into the adapter, and the selection is cleared.
     */
    public void onVideoCursorLoaded(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            videoFragment.showEmptyView();
        }

        if (cursor != null) {
            videoFragment.mAdapter.swapCursor(cursor);
            videoFragment.selectAll(false);
        }
    }
}
