/*
 * Serves as loader callbacks for OfflineResourcesPresenter. onCreateLoader queries the cloud-file
 * table for the row whose fid matches fileId, and onLoadFinished passes the cursor to
 * handleCursor, which drives the view's error, progress and open steps. While the presenter is
 * still reachable, every path through handleCursor destroys loader 111, either before returning or
 * before it starts loader 113. The presenter is held weakly, so results that arrive after it is
 * gone are dropped.
 */
package com.baidu.netdisA.ui.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.storage.db.SafeCursorLoader;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.ui.preview.FileOpenHelper;

import java.lang.ref.WeakReference;

/**
 * Looks up one cloud file by fid. It then previews the file, opens it with a recommended app, or,
 * for category 2, chains loader 113 keyed by the file's server path.
 */
class FileInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private String fileId;
    /**
     * Only the value 2 changes the path taken in handleCursor.
     */
    private int category;
    /**
     * The reference is weak so that a pending loader does not keep the presenter alive. Each
     * callback re-reads it and does nothing once it has been cleared.
     */
    private WeakReference<OfflineResourcesPresenter> presenterRef;

    public FileInfoLoaderCallbacks(OfflineResourcesPresenter offlineResourcesPresenter, String fileId, int category) {
        this.presenterRef = new WeakReference<>(offlineResourcesPresenter);
        this.fileId = fileId;
        this.category = category;
    }

    public void handleCursor(Cursor cursor) {
        OfflineResourcesPresenter offlineResourcesPresenter = this.presenterRef.get();
        if (offlineResourcesPresenter != null) {
            // A missing cursor, or one with no first row, means no row matched the fid. The
            // failure text is shown, loader 111 is dropped and progress 4 is stopped.
            if (cursor == null || !cursor.moveToFirst()) {
                offlineResourcesPresenter.view.showError(offlineResourcesPresenter.view.getContext().getResources().getString(R.string.download_file_failed));
                offlineResourcesPresenter.loaderManager.destroyLoader(111);
                offlineResourcesPresenter.view.stopProgress(4);
                return;
            }
            // Only the first row is read, and any further rows with the same fid are ignored.
            String serverPath = cursor.getString(cursor.getColumnIndex("server_path"));
            long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
            // Only category 2 with a non-empty server path takes the chained-loader branch. All
            // other cases stop progress here.
            if (2 != this.category || TextUtils.isEmpty(serverPath)) {
                offlineResourcesPresenter.view.stopProgress(4);
                // This is reached for any category other than 2, or for an empty path. An empty
                // path is an error whatever the category: for example, category 2 with an empty
                // server_path lands here and shows the failure text.
                if (TextUtils.isEmpty(serverPath)) {
                    offlineResourcesPresenter.view.showError(offlineResourcesPresenter.view.getContext().getResources().getString(R.string.download_file_failed));
                    offlineResourcesPresenter.loaderManager.destroyLoader(111);
                    return;
                }
                // Column 1 of the projection is taken as the fid, so this depends on the column
                // order of CloudFileContract.Query.PROJECTION.
                String fid = cursor.getString(1);
                // Videos go through the presenter's download-and-preview path with their size and
                // fid. Anything else is wrapped as a FileWrapper from the current cursor row and
                // opened with a recommended app.
                if (FileType.isVideo(serverPath)) {
                    offlineResourcesPresenter.downloadAndPreview(serverPath, fileSize, fid);
                } else {
                    new FileOpenHelper().openFileWithRecommend(new ObjectCursor<FileWrapper>(cursor, FileWrapper.FACTORY).create(), offlineResourcesPresenter.view.getContext(), false, null);
                }
                // Loader 111 is destroyed only after the open call above has read the cursor row.
                offlineResourcesPresenter.loaderManager.destroyLoader(111);
            } else {
                // For category 2 with a path, the path and the account's getBduss() value build a
                // server-path URI. That URI is stored under the same EXTRA_URI key that
                // onCreateLoader here reads.
                Bundle bundle = new Bundle();
                bundle.putParcelable("com.baidu.netdisA.EXTRA_URI", CloudFiles.buildServerPathUri(serverPath, AccountUtils.getInstance().getBduss()));
                offlineResourcesPresenter.loaderManager.destroyLoader(111);
                // The size and path reach the next callbacks through their constructor, not
                // through the bundle.
                offlineResourcesPresenter.loaderManager.initLoader(113, bundle, new OfflineFileLoaderCallbacks(offlineResourcesPresenter, serverPath, fileSize));
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        OfflineResourcesPresenter offlineResourcesPresenter = this.presenterRef.get();
        // Returns null when the presenter is gone or its view is being destroyed, so no query is
        // created for a closing screen.
        if (offlineResourcesPresenter == null || offlineResourcesPresenter.view.isDestroying()) {
            return null;
        }
        // The URI comes from the bundle given to initLoader, and the selection binds fileId as the
        // only fid argument, with no sort order.
        return new SafeCursorLoader(offlineResourcesPresenter.view.getContext(), (Uri) bundle.getParcelable("com.baidu.netdisA.EXTRA_URI"), CloudFileContract.Query.PROJECTION, "fid=?", new String[]{this.fileId}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        handleCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
