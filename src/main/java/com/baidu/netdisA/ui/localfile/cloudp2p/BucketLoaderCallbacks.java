/*
 * Picks a video bucket loader or a general bucket loader from the fragment's mIsVideoBackup flag
 * and routes the resulting MatrixCursor to the BucketFragment's adapter and selection state.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisA.localfile.basecursorloader.BucketCursorLoader;
import com.baidu.netdisA.localfile.basecursorloader.VideoBucketCursorLoader;

class BucketLoaderCallbacks implements LoaderManager.LoaderCallbacks<MatrixCursor> {

    final BucketFragment bucketFragment;

    BucketLoaderCallbacks(BucketFragment bucketFragment) {
        this.bucketFragment = bucketFragment;
    }

    @Override
    public Loader<MatrixCursor> onCreateLoader(int id, Bundle args) {
        // mIsVideoBackup is read only when LoaderManager asks for a new loader, so a later change
        // to the flag takes effect only after the loader is restarted.
        return bucketFragment.mIsVideoBackup ? new VideoBucketCursorLoader(bucketFragment.getContext()) : new
                BucketCursorLoader(bucketFragment.getContext());
    }

    @Override
    public void onLoadFinished(Loader<MatrixCursor> loader, MatrixCursor data) {
        onBucketCursorLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<MatrixCursor> loader) {
    }


    /**
     * Unlike the other callbacks here, this does not call selectAll. initSelectedItem runs even
     * when the cursor is null, so it receives null in that case.
     */
    public void onBucketCursorLoaded(MatrixCursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            bucketFragment.showEmptyView();
        }
        if (cursor != null) {
            bucketFragment.mAdapter.swapCursor(cursor);
        }
        bucketFragment.initSelectedItem(cursor);
    }
}
