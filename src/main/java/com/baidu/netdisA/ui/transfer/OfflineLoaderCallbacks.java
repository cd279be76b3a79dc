/*
 * Loader callbacks for the offline task list. They create a throttled cursor loader for the URI
 * passed in the args bundle and forward each delivered or reset cursor to the fragment. Deliveries
 * and resets are applied only for loader id 11. The fragment is held weakly, so once it has been
 * collected every callback does nothing and onCreateLoader returns null.
 */
package com.baidu.netdisA.ui.transfer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;

import java.lang.ref.WeakReference;

/**
 * 离线的Loader回调<br/>
 * 
 * 
 */
class OfflineLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * 依赖的对象
     */
    private final WeakReference<OfflineListFragment> fragmentRef;

    /**
     * 构造方法
     */
    OfflineLoaderCallbacks(final OfflineListFragment fragment) {
        super();
        this.fragmentRef = new WeakReference<OfflineListFragment>(fragment);
    }

    /**
     * 离线列表Loader回调
     */
    public void deliverCursor(final Loader<Cursor> loader, final Cursor newData) {
        final OfflineListFragment fragment = fragmentRef.get();
        if (null != fragment
                && 11 == loader.getId()) {
            fragment.refreshData(newData);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int loaderId, final Bundle args) {
        SafeCursorLoader loader = null;
        final OfflineListFragment fragment = fragmentRef.get();
        if (null != fragment) {
            // args must be non-null and must hold the URI under this key; a null bundle would
            // throw here.
            final Uri baseUri = args.getParcelable("com.baidu.netdisA.EXTRA_URI");
            new StringBuilder("uri=").append(baseUri);
            loader = new SafeCursorLoader(fragment.getContext(), baseUri, null,
                    null, null, OfflineListFragment.SORT_INDEX);
            // Reloads caused by content changes are delivered at most once every 500 ms.
            loader.setUpdateThrottle(500L);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor newData) {
        deliverCursor(loader, newData);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        final OfflineListFragment fragment = fragmentRef.get();
        if (null != fragment
                && 11 == loader.getId()) {
            // Passing null lets the fragment let go of the cursor that is being reset.
            fragment.refreshData(null);
        }
    }
}
