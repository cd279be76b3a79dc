/*
 * Receives the cursor pair that the cluster loader produces: the photo cursor first and the date
 * group cursor second. It passes the pair to the timeline adapter and ends the loading state. It
 * also fills in the location labels. Loader 2 acts as a first pass: when it delivers, the timeline
 * loader is started, and when any other loader delivers, loader 2 is destroyed.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.text.MessageFormat;

class ClusterLoaderCallbacks implements LoaderManager.LoaderCallbacks<Pair<Cursor, Cursor>> {
    final TimelineFragment fragment;

    ClusterLoaderCallbacks(TimelineFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * A null pair is ignored completely, including the loader 2 hand-off below.
     */
    public void handleLoadResult(Loader<Pair<Cursor, Cursor>> loader, Pair<Cursor, Cursor> result) {
        if (result != null) {
            // The diffing tip is hidden only after the first diff has finished, so it stays
            // visible through early empty results.
            if (fragment.isFirstDiffFinished()) {
                fragment.mTimelineDiffingTip.setVisibility(View.GONE);
            }
            
            final Cursor cursor = result.first;
            final Cursor picDateGroup = result.second;
            if (cursor != null && picDateGroup != null) {
                // The adapter receives the whole pair, so it can build its sections from the
                // second cursor.
                fragment.mAdapter.swapCursor(result);

                // 不为空并且有数据就认为加载完成
                if (PersonalConfigStore.getInstance().getBoolean("has_diffed_cloud_image_success")) {
                    // Loading stops only once a cloud image diff has succeeded. Even then, an
                    // empty date group result from loader 2 does not stop it, and the later loader
                    // decides instead. A non-empty result from loader 2, for example 7 groups,
                    // calls stopLoading(7).
                    if (!(picDateGroup.getCount() == 0 && loader.getId() == 2)) {
                        fragment.stopLoading(picDateGroup.getCount());
                    }
                }
                if (fragment.mLocationdDetailView != null && fragment.mLocationdImageCountView != null) {
                    fragment.mLocationdDetailView.setText(fragment.formatLocationDetail());
                    fragment.mLocationdImageCountView.setText(MessageFormat.format(fragment.getString(R.string.text_location_image_count),picDateGroup.getCount()));
                }
            }
            // This runs even when one of the cursors was null. Either the timeline loader is
            // started, or the first-pass loader is torn down.
            if (loader.getId() == 2) {
                fragment.initTimelineLoader();
            } else {
                fragment.getLoaderManager().destroyLoader(2);
            }
        }
    }

    @Override
    public Loader<Pair<Cursor, Cursor>> onCreateLoader(int id, Bundle args) {
        // Every id gets the same cluster loader from the fragment, so the id only tells the
        // results apart in handleLoadResult.
        TimelineCursorLoader loader = fragment.buildClusterLoader();
        // Content changes are delivered at most once every 100 ms.
        loader.setUpdateThrottle(100);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Pair<Cursor, Cursor>> loader, Pair<Cursor, Cursor> data) {
        handleLoadResult(loader, data);
    }
 
    @Override
    public void onLoaderReset(Loader<Pair<Cursor, Cursor>> loader) {
    }
}
