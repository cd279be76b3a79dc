/*
 * Lists a folder on a background thread: it reads the entries, drops hidden ones, splits folders
 * from files and sorts each group with FileNameComparator. It writes folders and then files as
 * rows of one MatrixCursor, paired with a FileTypeCount built from the total and the folder count.
 * The pair is cached in mResult, and its cursor is closed when a newer pair replaces it, when a
 * load is cancelled or on reset.
 */
package com.baidu.netdisA.localfile.basecursorloader;

import android.content.Context;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.localfile.FileInfoColumns;
import com.baidu.netdisA.localfile.model.FileTypeCount;
import com.baidu.netdisA.localfile.utility.FileNameComparator;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists one folder of the device into a cursor, folders first, then files, each sorted by name,
 * and counts them. "/" lists the storage roots that can be read. Hidden entries are left out; a
 * filter, when given, picks the entries.
 */
public class FileCursorLoader extends AsyncTaskLoader<Pair<MatrixCursor, FileTypeCount>> {

    private final String mPath;

    private final FileFilter mFileFilter;

    private Pair<MatrixCursor, FileTypeCount> mResult;

    public FileCursorLoader(Context context, String path) {
        this(context, path, null);
    }

    public FileCursorLoader(Context context, String path, FileFilter fileFilter) {
        super(context);
        mPath = path;
        mFileFilter = fileFilter;
    }

    @Override
    public Pair<MatrixCursor, FileTypeCount> loadInBackground() {
        List<File> dirs = new ArrayList<File>();
        List<File> files = new ArrayList<File>();
        // For "/" the readable roots are added primary first and left unsorted, and files stays
        // empty.
        if ("/".equals(mPath)) {
            DeviceFileCache storage = DeviceFileCache.getInstance(getContext());
            if (storage.hasPrimaryStorage() && storage.isPrimaryReadable()) {
                dirs.add(storage.getPrimaryDirectory());
            }
            if (storage.hasSecondaryStorage() && storage.isSecondaryReadable()) {
                dirs.add(storage.getSecondaryDirectory());
            }
        } else {
            // A null path also leads to the null result. Without a filter, listFiles(null) accepts
            // every entry.
            File[] entries = mPath == null ? null : new File(mPath).listFiles(mFileFilter);
            // An unreadable folder gives no cursor.
            if (entries == null) {
                return null;
            }
            for (File entry : entries) {
                // Hidden entries are dropped after the filter, so a filter cannot bring them back.
                if (entry.isHidden()) {
                    continue;
                }
                if (entry.isDirectory()) {
                    dirs.add(entry);
                } else {
                    files.add(entry);
                }
            }
            FileNameComparator comparator = new FileNameComparator();
            Collections.sort(dirs, comparator);
            Collections.sort(files, comparator);
        }

        MatrixCursor cursor = new MatrixCursor(FileInfoColumns.PROJECTION);
        int id = 0;
        for (File dir : dirs) {
            // Folders get IS_DIR 1 and SIZE 0, and files get IS_DIR 0 and their length in bytes.
            cursor.addRow(new Object[]{id++, dir.getName(), dir.getAbsolutePath(), 1, 0});
        }
        for (File file : files) {
            cursor.addRow(new Object[]{id++, file.getName(), file.getAbsolutePath(), 0, file.length()});
        }
        // id now equals the row count: a folder with 2 subfolders and 3 files gives ids 0–4 and
        // FileTypeCount(5, 2).
        return new Pair<MatrixCursor, FileTypeCount>(cursor, new FileTypeCount(id, dirs.size()));
    }

    @Override
    public void deliverResult(Pair<MatrixCursor, FileTypeCount> result) {
        // After reset the new cursor has no receiver, so it is closed here.
        if (isReset()) {
            if (result != null && result.first != null) {
                result.first.close();
            }
            return;
        }
        Pair<MatrixCursor, FileTypeCount> old = mResult;
        mResult = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
        // The old cursor is closed only after the new pair is delivered, and never when the same
        // pair comes again.
        if (old != null && old != result && old.first != null && !old.first.isClosed()) {
            old.first.close();
        }
    }

    @Override
    public void onCanceled(Pair<MatrixCursor, FileTypeCount> result) {
        // A load that finished after being cancelled is never delivered, so its cursor is closed
        // here.
        if (result != null && result.first != null && !result.first.isClosed()) {
            result.first.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        }
        if (takeContentChanged() || mResult == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Reset drops the cached pair and closes its cursor, so the next start loads anew.
        if (mResult != null && mResult.first != null && !mResult.first.isClosed()) {
            mResult.first.close();
        }
        mResult = null;
    }
}
