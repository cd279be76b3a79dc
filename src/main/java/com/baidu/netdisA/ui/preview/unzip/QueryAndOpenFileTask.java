/*
 * Looks up one file by its exact server path in the current account's local file table on a
 * background thread, then opens it on the main thread according to its type. Images go to the
 * fragment's image viewer, videos to its player, archives to a new unzip preview, and all other
 * files to FileOpenHelper. When no row matches and the request came from the unzip list, it opens
 * the unzip list screen instead. The cursor produced in doInBackground is consumed and closed in
 * openQueriedFile.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.content.Intent;
import android.database.Cursor;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

class QueryAndOpenFileTask extends BaseAsyncTask<Void, Void, Cursor> {
    final UnzipFileListFragment fragment;
    final String serverPath;
    /**
     * Used only when no file row matches: true opens the unzip list screen, false shows the "not
     * found" toast.
     */
    final boolean fromList;
    final ArrayList fileList;
    final String filePath;

    QueryAndOpenFileTask(UnzipFileListFragment unzipFileListFragment, String serverPath, boolean fromList, ArrayList fileList, String filePath) {
        this.fragment = unzipFileListFragment;
        this.serverPath = serverPath;
        this.fromList = fromList;
        this.fileList = fileList;
        this.filePath = filePath;
    }

    protected Cursor doInBackground(Void... params) {
        // Exact match on server_path, with no LIKE or escaping, restricted to files.
        String selection = "isdir=0 AND " + "server_path=?";
        String arg = this.serverPath;
        String[] args = new String[]{arg};
        new StringBuilder("addDownloadList::selection = ").append(selection).append(" arg: ").append(arg);
        try {
            return NetDiskApplication.getAppContext().getContentResolver().query(CloudFiles.buildFilesUri(AccountUtils.getInstance().getBduss()), CloudFileContract.Query.PROJECTION, selection, args, null);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    protected void onPostExecute(Cursor result) {
        openQueriedFile(result);
    }

    protected void openQueriedFile(Cursor result) {
        ObjectCursor fwCursor = null;
        try {
            if (result != null && result.getCount() != 0) {
                fwCursor = new ObjectCursor(result, FileWrapper.FACTORY);
                // Only the first matching row is used, even if several rows share the path.
                if (fwCursor.moveToFirst()) {
                    // These indexes are positions in CloudFileContract.Query.PROJECTION.
                    // Reordering that projection breaks these reads.
                    String fileName = fwCursor.getString(11);
                    String serverPath = fwCursor.getString(9);
                    String serverMd5 = fwCursor.getString(12);
                    long size = fwCursor.getLong(4);
                    String parentPath = FileUtils.getMiddlePath(serverPath);
                    new StringBuilder("fw::parentPath = ").append(parentPath).append(" name: ").append(fileName).append(" serverPath: ").append(serverPath).append(" size:").append(size).append(" serverMd5:").append(serverMd5);
                    // Image is tested before video and archive, so a name that FileType treats as
                    // an image always opens in the viewer.
                    if (FileType.isImage(fileName)) {
                        this.fragment.viewImage(parentPath, serverPath);
                    } else if (FileType.isVideo(fileName) || fwCursor.getInt(15) == 1) {
                        this.fragment.playVideo((FileWrapper) fwCursor.create());
                    } else if (FileType.isArchive(fileName)) {
                        // Opens the archive's preview at its root path (FileUtils.SEPARATOR),
                        // passing the size and MD5 read from the row.
                        Intent intent = new FileOpenHelper().buildUnzipShowIntent(this.fragment.getActivity(), 1, serverPath, FileUtils.SEPARATOR, size, "netdisk", null, 0L, 0L, null, serverMd5);
                        this.fragment.startActivity(intent);
                    } else {
                        new FileOpenHelper().openFile((FileWrapper) fwCursor.create(), this.fragment.getActivity());
                    }
                } else {
                    ToastHelper.showLongToast(R.string.file_open_not_found);
                }
            } else if (this.fromList) {
                // Because startActivityForResult is called on the activity, the result for request
                // code 104 is delivered to the activity's onActivityResult, not the fragment's.
                Intent intent = new FileOpenHelper().buildUnzipListIntent(this.fragment.getActivity(), 5, this.fragment.mPath, this.fileList, this.filePath, this.fragment.mProduct, this.fragment.mFsid, this.fragment.mPrimaryId, this.fragment.mUk, this.fragment.mExtra);
                this.fragment.getActivity().startActivityForResult(intent, 104);
            } else {
                ToastHelper.showLongToast(R.string.file_open_not_found);
            }
            // Both the raw cursor and its wrapper are closed on every path, including when the
            // result was empty.
            if (result != null) {
                result.close();
            }
            if (fwCursor != null) {
                fwCursor.close();
            }
        } catch (Exception e) {
            e.getMessage();
            if (result != null) {
                result.close();
            }
            if (fwCursor != null) {
                fwCursor.close();
            }
        } catch (Throwable th) {
            if (result != null) {
                result.close();
            }
            if (fwCursor != null) {
                fwCursor.close();
            }
            throw th;
        }
    }
}
