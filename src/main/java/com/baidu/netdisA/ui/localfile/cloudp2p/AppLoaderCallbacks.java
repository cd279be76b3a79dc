/*
 * Loads a list of AppEntry items through AppLoader for the owning AppFragment and hands it to the
 * fragment's adapter. onCreateLoader builds the loader, and onLoadFinished passes the list to
 * onAppListLoaded, which updates the empty view, the adapter data and the selection.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisA.localfile.basecursorloader.AppLoader;
import com.baidu.netdisA.localfile.model.AppEntry;

import java.util.List;

class AppLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<AppEntry>> {

    final AppFragment appFragment;

    AppLoaderCallbacks(AppFragment appFragment) {
        this.appFragment = appFragment;
    }

    @Override
    public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args) {
        return new AppLoader(appFragment.getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<AppEntry>> loader, List<AppEntry> data) {
        onAppListLoaded(data);
    }

    @Override
    public void onLoaderReset(Loader<List<AppEntry>> loader) {
    }

    /**
     * A null or empty list shows the empty view. Any non-null list, even an empty one, still
     * replaces the adapter data and clears the selection, so stale rows do not remain.
     */
    public void onAppListLoaded(List<AppEntry> list) {
        if (list == null || list.size() == 0) {
            appFragment.showEmptyView();
        }
        if (list != null) {
            appFragment.mAdapter.swapData(list);
            appFragment.selectAll(false);
        }
    }
}
