/*
 * Builds an image query from an optional bucket id and minimum width and height arguments, then
 * loads a pair of cursors through PhotoCursorLoader. The selection and its arguments are also
 * stored on the PhotoFragment. onPhotoPairLoaded shows the empty view if the pair or either cursor
 * is missing or empty. It swaps the pair into the PhotoAdapter only when both cursors are present.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.localfile.basecursorloader.PhotoCursorLoader;

class PhotoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Pair<Cursor, Cursor>> {

    final PhotoFragment photoFragment;

    PhotoLoaderCallbacks(PhotoFragment photoFragment) {
        this.photoFragment = photoFragment;
    }

    @Override
    public Loader<Pair<Cursor, Cursor>> onCreateLoader(int id, Bundle args) {
        // With null args all three keep these defaults, so the only filter left is the non-empty
        // file path condition.
        String bucketId = null;
        int widthLimit = 0;
        int heightLimit = 0;
        if (args != null) {
            // getInt returns 0 for a missing key, which turns off the matching size filter below.
            bucketId = args.getString("com.baidu.netdisA.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_BUCKET_ID");
            widthLimit = args.getInt("com.baidu.netdisA.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_PHOTO_WIDTH_LIMIT");
            heightLimit = args.getInt("com.baidu.netdisA.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_PHOTO_HEIGHT_LIMIT");
        }
        StringBuilder selectionBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(bucketId)) {
            // The bucket id is bound through the "?" placeholder and mSelectionArgs rather than
            // written into the selection text.
            selectionBuilder.append("bucket_id" + "=?");
            photoFragment.mSelectionArgs = new String[]{bucketId};
        }

        // The width and height columns are only filtered on API 16 and above
        if (widthLimit > 0 && Build.VERSION.SDK_INT >= 16) {
            if (selectionBuilder.length() > 0) {
                selectionBuilder.append(" AND ");
            }
            // The limits are written directly into the text. Example: bucket "b", width 200 and
            // height 100 give "bucket_id=? AND width>200 AND height>100 AND _data<> ''".
            selectionBuilder.append(MediaStore.Images.Media.WIDTH + ">").append(widthLimit);

        }

        if (heightLimit > 0 && Build.VERSION.SDK_INT >= 16) {
            if (selectionBuilder.length() > 0) {
                selectionBuilder.append(" AND ");
            }
            selectionBuilder.append(MediaStore.Images.Media.HEIGHT + ">").append(heightLimit);

        }
        // The file path condition is always appended last, so the final selection is never empty.
        if (selectionBuilder.length() > 0) {
            selectionBuilder.append(" AND ");
        }
        selectionBuilder.append(MediaStore.Images.Media.DATA).append("<> ''");
        // The selection is kept on the fragment as well as passed to the loader.
        photoFragment.mSelection = selectionBuilder.toString();
        return new PhotoCursorLoader(photoFragment.getContext(), new String[]{"_id", "_data"},
                photoFragment.mSelection, photoFragment.mSelectionArgs, "datetaken DESC");
    }

    @Override
    public void onLoadFinished(Loader<Pair<Cursor, Cursor>> loader, Pair<Cursor, Cursor> data) {
        onPhotoPairLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<Pair<Cursor, Cursor>> loader) {
    }
    /**
     * A null pair shows the empty view and returns without touching the adapter.
     */
    public void onPhotoPairLoaded(Pair<Cursor, Cursor> data) {
        if (data == null) {
            photoFragment.showEmptyView();
            return;
        }
        Cursor cursor1 = data.first;
        Cursor cursor2 = data.second;
        // The two checks are independent, so showEmptyView can be called twice when both cursors
        // are empty.
        if (cursor1 == null || cursor1.getCount() == 0) {
            photoFragment.showEmptyView();
        }

        if (cursor2 == null || cursor2.getCount() == 0) {
            photoFragment.showEmptyView();

        }
        // Both cursors must be non-null for the swap. A pair of empty but non-null cursors is
        // still swapped in.
        if (cursor1 != null && cursor2 != null) {
            ((PhotoAdapter) photoFragment.mAdapter).swapCursor(data);
            photoFragment.selectAll(false);
        }
    }
}
