/*
 * Creates and consumes the photo grid's cursor loader. onCreateLoader queries external images
 * whose DATA path matches the fragment's SELECTION_ARGS pattern, newest _id first. onLoadFinished
 * passes the result to showCursor, which shows a no-storage state when the SD card is missing, a
 * no-data state when the cursor is null or empty, and otherwise swaps the cursor into the photo
 * adapter.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;

/**
 * callback for loader.
 */
class PhotoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final P2PShareFilePhotoFragment fragment;

    PhotoLoaderCallbacks(P2PShareFilePhotoFragment fragment) {
        this.fragment = fragment;
    }

    public void showCursor(Cursor cursor) {
        // With no SD card the adapter's cursor is not swapped, so it keeps whatever it showed
        // before while the empty view covers it.
        if (!DevicePaths.isSdCardAvailable()) {
            // no sdcard
            fragment.mEmptyView.setVisibility(View.VISIBLE);
            fragment.mEmptyView.setEmptyText(R.string.no_external_storage);
            fragment.mEmptyView.setEmptyImage(R.drawable.icon_no_external_storage);
            return;
        }

        // On a null or empty result the adapter takes that result in place of the cursor it had.
        if (cursor == null || cursor.getCount() == 0) {
            // no pictures.
            fragment.mPhotoAdapter.swapCursor(cursor);
            fragment.mEmptyView.setLoadNoData(R.string.no_data_info_cannot_loaded);
            return;
        }
        fragment.mPhotoAdapter.swapCursor(cursor);
    }

    /** {@inheritDoc} */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // sdcard files.
        return new SafeCursorLoader(fragment.getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " like ?", P2PShareFilePhotoFragment.SELECTION_ARGS,
                MediaStore.Images.Media._ID + " desc ");
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Every finished load, including reloads after data changes, goes through the same storage
        // and empty checks.
        showCursor(cursor);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
