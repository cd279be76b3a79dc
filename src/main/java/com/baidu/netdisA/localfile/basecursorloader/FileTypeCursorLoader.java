/*
 * Collects, in the background, every non-empty, non-hidden file under the primary and secondary
 * storage roots that passes the given filter, sorts the files by name and exposes them as a
 * MatrixCursor. loadInBackground lists both roots, merges the two arrays and walks them with
 * traversalFile. The other methods follow the loader lifecycle. They keep the last cursor in
 * mCursor, close replaced, canceled or reset cursors, and reload when started without a cursor or
 * after a content change.
 */
package com.baidu.netdisA.localfile.basecursorloader;

import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import android.content.Context;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;

import com.baidu.netdisA.localfile.FileInfoColumns;
import com.baidu.netdisA.localfile.utility.FileNameComparator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads all non-empty files matching a filter from the device storages into a cursor.
 */
public class FileTypeCursorLoader extends AsyncTaskLoader<MatrixCursor> {
    private static final String TAG = "DocumentCursorLoader";
    private MatrixCursor mCursor = null;
    private static final String ANDROID = "android";
    private FileFilter mFileFilter = null;

    /**
     * constructor of FileTypeCursorLoader.
     *
     * @param context the context
     * @param fileFilter the filter applied when listing files
     */
    public FileTypeCursorLoader(Context context, FileFilter fileFilter) {
        super(context);
        mFileFilter = fileFilter;
    }

    /**
     * Recurses depth-first, and the filter is applied to every directory listing, so a
     * subdirectory is entered only if the filter accepts it. Null listings, as returned for
     * unreadable directories, are skipped.
     */
    private void traversalFile(File[] files, List<File> allFiles) {
        if (null == files || files.length == 0) {
            return;
        }
        for (File file : files) {
            // filter the hide files and "android" folder
            if (file.isHidden() || file.getName().toLowerCase().equals(ANDROID)) {
                continue;
            }

            if (file.isDirectory()) {
                traversalFile(file.listFiles(mFileFilter), allFiles);
            } else {
                if (file.length() > 0) {
                    allFiles.add(file);
                }
            }
        }
    }

    @Override
    public void deliverResult(MatrixCursor cursor) {
        if (isReset()) {
            // An async query came in while the loader is reset
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The old cursor is closed only after the new one is delivered, so clients never hold a
        // closed cursor in between. It is not closed when the same cursor is delivered again.
        MatrixCursor oldCursor = mCursor;
        mCursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public MatrixCursor loadInBackground() {
        final DeviceFileCache storageDirectories = DeviceFileCache.getInstance(getContext());
        
        MatrixCursor cursor = null;
        File[] storageFiles1 = null;
        File[] storageFiles2 = null;
        
        if(storageDirectories.hasPrimaryStorage()  && storageDirectories.isPrimaryReadable()) {
            storageFiles1 = storageDirectories.getPrimaryDirectory().listFiles(mFileFilter);    
        }
        if(storageDirectories.hasSecondaryStorage() && storageDirectories.isSecondaryReadable()) {
            storageFiles2 = storageDirectories.getSecondaryDirectory().listFiles(mFileFilter);
        }
        
        File[] storageFiles = null;
        // If neither storage is present and readable, or both listings fail, null is returned
        // rather than an empty cursor.
        if (null != storageFiles1 || null != storageFiles2) {
            if (null != storageFiles1 && null != storageFiles2) {
                // Primary entries come first, but the order does not matter because the full list
                // is sorted afterwards.
                storageFiles = new File[storageFiles1.length + storageFiles2.length];
                System.arraycopy(storageFiles1, 0, storageFiles, 0, storageFiles1.length);
                System.arraycopy(storageFiles2, 0, storageFiles, storageFiles1.length, storageFiles2.length);
            } else if (null == storageFiles1) {
                storageFiles = storageFiles2;
            } else {
                storageFiles = storageFiles1;
            }

            List<File> allFiles = new ArrayList<File>();
            traversalFile(storageFiles, allFiles);
            
            // sort the file
            Collections.sort(allFiles, new FileNameComparator());

            cursor = new MatrixCursor(FileInfoColumns.PROJECTION);
            int i = 0;
            for (File file : allFiles) {
                // Each row holds positional values for FileInfoColumns.PROJECTION: a running
                // index, the name, the absolute path, a constant 0 and the size in bytes. The
                // index follows sorted order, so the first file by name gets 0.
                cursor.addRow(new Object[] { i, file.getName(), file.getAbsolutePath(), 0, file.length() });
                i++;
            }
        }
        return cursor;
    }

    @Override
    public void onCanceled(MatrixCursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        // A cached cursor is delivered at once, and a new load runs only if no cursor exists yet
        // or a content change was flagged.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
}
