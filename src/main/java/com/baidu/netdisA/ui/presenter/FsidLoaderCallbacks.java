/*
 * Loader callbacks that query, newest first, the fsid of each completed offline resource in task
 * category 3, then start a ShareResourceTask with the usable fsids. The presenter is held weakly
 * so a pending load does not keep it alive, and each callback stops early once it is gone. When
 * the presenter is still reachable, handleCursor destroys loader 112 in a finally block, whatever
 * the outcome.
 */
package com.baidu.netdisA.ui.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class FsidLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    private WeakReference<OfflineResourcesPresenter> presenterRef;

    String sourceTag;

    FsidLoaderCallbacks(OfflineResourcesPresenter presenter, String tag) {
        presenterRef = new WeakReference<OfflineResourcesPresenter>(presenter);
        sourceTag = tag;
    }

    public void handleCursor(Cursor c) {
        OfflineResourcesPresenter presenter = presenterRef.get();
        if (null == presenter) {
            return;
        }

        try {
            if (null == c) {
                presenter.view.stopProgress(4);
                return;
            }
            List<String> fsids = new ArrayList<String>();
            while (c.moveToNext()) {
                String fsid = c.getString(c.getColumnIndex("fsid"));
                // Empty values and the string "0" are dropped; for example rows "12", "0" and ""
                // yield the single fsid "12".
                if (!TextUtils.isEmpty(fsid) && !fsid.equals("0")) {
                    fsids.add(fsid);
                }
            }
            // With no usable fsid, progress is stopped and error -1000 is shown instead of
            // starting the task.
            if (CollectionUtils.isCollectionEmpty(fsids)) {
                presenter.view.stopProgress(4);
                presenter.view.showError(-1000);
                return;
            }
            new ShareResourceTask(this, presenter, fsids).execute(new Void[0]);

            new StringBuilder("OfflineDBImageLoader::onLoadFinished::fsids ")
            .append(fsids.size());
        } finally {
            // Runs on every path inside the try, including the early returns for a null cursor or
            // an empty list.
            presenter.loaderManager.destroyLoader(112);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        OfflineResourcesPresenter presenter = presenterRef.get();
        // Returning null here means no query is issued once the presenter is gone or the view is
        // being destroyed.
        if (null == presenter || presenter.view.isDestroying()) {
            return null;
        }

        // args must be non-null and carry the query URI under this key.
        final Uri uri = args.getParcelable("com.baidu.netdisA.EXTRA_URI");
        return new SafeCursorLoader(presenter.view.getContext(), uri,
                new String[] {
                    "fsid"
                },
                "status=? AND task_category=?",
                new String[] {
                        String.valueOf(OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf()),
                        "3" },
                "create_time DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor c = (Cursor) data;
        handleCursor(c);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

}
