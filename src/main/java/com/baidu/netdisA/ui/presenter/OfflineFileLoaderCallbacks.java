/*
 * Loader callbacks that look up one cloud file by its server path and open it when the row
 * arrives. A row whose column 3 is 1 opens serverPath through openNetdiskDir. A video goes to the
 * presenter's downloadAndPreview with the URL from column 1. Any other file is built into a
 * FileWrapper from the row and opened with the recommended app. The presenter is held weakly, and
 * loader 113 is destroyed after each result handled while it is alive.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.ui.preview.FileOpenHelper;

import java.lang.ref.WeakReference;

class OfflineFileLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    private WeakReference<OfflineResourcesPresenter> presenterRef;

    private String serverPath;

    /**
     * Passed with the path to downloadAndPreview when the file is a video.
     */
    private long fileId;

    public OfflineFileLoaderCallbacks(OfflineResourcesPresenter presenter, String path, long fileId) {
        presenterRef = new WeakReference<OfflineResourcesPresenter>(presenter);
        serverPath = path;
        this.fileId = fileId;
    }

    public void handleCursor(Cursor c) {
        OfflineResourcesPresenter presenter = presenterRef.get();
        if (null == presenter) {
            return;
        }
        // Progress is stopped before the cursor is checked, so it ends on both the error and the
        // success paths.
        presenter.view.stopProgress(4);
        // A null or empty cursor means no row matched serverPath, so the meta-failed message is
        // shown and the loader is torn down.
        if (c == null || !c.moveToFirst()) {
            Resources res = presenter.view.getContext().getResources();
            presenter.view.showError(res.getString(R.string.offline_file_meta_failed));
            presenter.loaderManager.destroyLoader(113);
            return;
        }

        // Columns are read by position, so these indexes depend on the order of
        // CloudFileContract.Query.PROJECTION requested in onCreateLoader.
        if (1 == c.getInt(3)) {
            new FileOpenHelper().openNetdiskDir(presenter.view.getActivity(), serverPath);
        } else {
            String url = c.getString(1);
            // Videos are played from the server first (downloadAndPreview), using the url from column 1.
            // Other types are opened directly from the current cursor row.
            if (FileType.isVideo(serverPath)) {
                presenter.downloadAndPreview(serverPath, fileId, url);
            } else {
                // create() is called while the cursor is still on the first row selected by
                // moveToFirst.
                FileWrapper file = new ObjectCursor<FileWrapper>(c, FileWrapper.FACTORY).create();
                new FileOpenHelper().openFileWithRecommend(file, presenter.view.getContext(),
                        false, null);
            }
        }
        presenter.loaderManager.destroyLoader(113);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        OfflineResourcesPresenter presenter = presenterRef.get();
        if (null == presenter || presenter.view.isDestroying()) {
            return null;
        }
        Uri uri = args.getParcelable("com.baidu.netdisA.EXTRA_URI");
        // The query matches server_path exactly with no sort order, and handleCursor uses only the
        // first row.
        return new SafeCursorLoader(presenter.view.getContext(), uri,
                CloudFileContract.Query.PROJECTION, "server_path=?",
                new String[] {
                    serverPath
                }, null);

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
