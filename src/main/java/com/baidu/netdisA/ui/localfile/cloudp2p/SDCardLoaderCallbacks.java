/*
 * Lists one directory through FileCursorLoader, which yields a MatrixCursor paired with a
 * FileTypeCount. When loading finishes, onFileListLoaded updates the empty view, swaps the cursor
 * into the SDCardFragment's adapter, sets the counts on it and clears the selection.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;

import com.baidu.netdisA.localfile.basecursorloader.FileCursorLoader;
import com.baidu.netdisA.localfile.model.FileTypeCount;

class SDCardLoaderCallbacks implements LoaderManager.LoaderCallbacks<Pair<MatrixCursor, FileTypeCount>> {

    final SDCardFragment sdCardFragment;

    SDCardLoaderCallbacks(SDCardFragment sdCardFragment) {
        this.sdCardFragment = sdCardFragment;
    }

    @Override
    public Loader<Pair<MatrixCursor, FileTypeCount>> onCreateLoader(int id, Bundle args) {
        // "/" is used only when args is null. When args is present, the path comes from the extra.
        String path = "/";
        if (args != null) {
            path = args.getString("com.baidu.netdisA.localfilesystem.p2plocalfile.ui.SDCardFragment.EXTRA_PATH");
        }
        return new FileCursorLoader(sdCardFragment.getContext(), path);
    }

    @Override
    public void onLoadFinished(Loader<Pair<MatrixCursor, FileTypeCount>> loader, Pair<MatrixCursor,
            FileTypeCount> data) {
        onFileListLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<Pair<MatrixCursor, FileTypeCount>> loader) {
    }

    /**
     * A null pair shows the empty view and returns without touching the adapter. An empty but
     * non-null cursor shows the empty view and is still swapped in.
     */
    public void onFileListLoaded(Pair<MatrixCursor, FileTypeCount> data) {
        if (data == null) {
            sdCardFragment.showEmptyView();
            return;
        }
        MatrixCursor cursor = data.first;
        FileTypeCount fileTypeCount = data.second;
        if (cursor == null || cursor.getCount() == 0) {
            sdCardFragment.showEmptyView();
        }
        if (cursor != null) {
            sdCardFragment.mAdapter.swapCursor(cursor);
            ((SDCardAdapter) sdCardFragment.mAdapter).setFileTypeCount(fileTypeCount);
            sdCardFragment.selectAll(false);
        }
    }
}
