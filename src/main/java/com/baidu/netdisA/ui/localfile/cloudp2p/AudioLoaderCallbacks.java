/*
 * Queries the external audio media store for the owning AudioFragment and passes the result to its
 * adapter. onCreateLoader builds a SafeCursorLoader, and onLoadFinished sends its cursor to
 * onAudioCursorLoaded.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;

class AudioLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final AudioFragment audioFragment;

    AudioLoaderCallbacks(AudioFragment audioFragment) {
        this.audioFragment = audioFragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds "artist DESC,title DESC", so rows sort by artist descending and then by title
        // descending within one artist.
        String sortOrder = MediaStore.Audio.Media.ARTIST + " DESC" + "," + MediaStore.Audio.Media.TITLE
                + " DESC";
        // With no selection or arguments, every row under the external audio URI is returned,
        // limited to the id, artist, title, size and file path columns.
        return new SafeCursorLoader(audioFragment.getContext(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "artist", "title", "_size", "_data"}, null, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onAudioCursorLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * An empty cursor shows the empty view and is still swapped in. Only a null cursor leaves the
     * adapter and the selection untouched.
     */
    public void onAudioCursorLoaded(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            audioFragment.showEmptyView();
        }

        if (cursor != null) {
            audioFragment.mAdapter.swapCursor(cursor);
            audioFragment.selectAll(false);
        }
    }
}
