/*
 * Serves as loader callbacks that collect the server URLs of offline resources whose download is
 * complete but which have no usable fsid. They then ask CloudFileOperator to fetch file metadata
 * for those URLs. Results return through an OfflineResourcesPresenter.FileMetaResultReceiver built
 * with serverPath and category. Whenever the presenter is still present, loader 112 is destroyed
 * in a finally block after handling.
 */
package com.baidu.netdisA.ui.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class OfflineUrlLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private String serverPath;
    private int category;
    /**
     * The reference is weak, so a load that finishes after the presenter is gone does nothing.
     */
    private WeakReference<OfflineResourcesPresenter> presenterRef;

    OfflineUrlLoaderCallbacks(OfflineResourcesPresenter offlineResourcesPresenter, String serverPath, int category) {
        this.presenterRef = new WeakReference<>(offlineResourcesPresenter);
        this.serverPath = serverPath;
        this.category = category;
    }

    public void handleCursor(Cursor cursor) {
        OfflineResourcesPresenter offlineResourcesPresenter = this.presenterRef.get();
        if (offlineResourcesPresenter != null) {
            try {
                // A null cursor only stops progress 4, and the finally block still destroys loader
                // 112.
                if (cursor == null) {
                    offlineResourcesPresenter.view.stopProgress(4);
                    return;
                }
                ArrayList<String> serverUrls = new ArrayList<>();
                // Rows with a null or empty server_url are skipped. For example, three rows of
                // which one is empty yield two URLs.
                while (cursor.moveToNext()) {
                    String serverUrl = cursor.getString(cursor.getColumnIndex("server_url"));
                    if (!TextUtils.isEmpty(serverUrl)) {
                        serverUrls.add(serverUrl);
                    }
                }
                // With no usable URL, progress is stopped and error code -1000 is shown. Progress
                // is not stopped in the other branch.
                if (CollectionUtils.isCollectionEmpty(serverUrls)) {
                    offlineResourcesPresenter.view.stopProgress(4);
                    offlineResourcesPresenter.view.showError(-1000);
                } else {
                    // The new Handler() is bound to the looper of the thread running this
                    // callback.
                    CloudFileOperator.getFileMeta(offlineResourcesPresenter.view.getContext(), new OfflineResourcesPresenter.FileMetaResultReceiver(offlineResourcesPresenter, new Handler(), this.serverPath, this.category), serverUrls);
                    new StringBuilder("OfflineDBMetaLoader::onLoadFinished::serverPaths ").append(serverUrls.size());
                }
            } finally {
                // Runs on every exit, including the early return for a null cursor and any
                // exception thrown above.
                offlineResourcesPresenter.loaderManager.destroyLoader(112);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        OfflineResourcesPresenter offlineResourcesPresenter = this.presenterRef.get();
        // Returns null when the presenter is gone or its view is being destroyed, so no query is
        // created.
        if (offlineResourcesPresenter == null || offlineResourcesPresenter.view.isDestroying()) {
            return null;
        }
        Uri uri = (Uri) bundle.getParcelable("com.baidu.netdisA.EXTRA_URI");
        new StringBuilder().append("uri=").append(uri);
        // The selection matches rows whose status equals DOWNLOAD_COMPLETE's value and whose fsid
        // is NULL, empty or "0", and it returns only the server_url column.
        return new SafeCursorLoader(offlineResourcesPresenter.view.getContext(), uri, new String[]{"server_url"}, "status=? AND (fsid IS NULL OR fsid=? OR fsid=? )", new String[]{String.valueOf(OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf()), "", "0"}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        handleCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
