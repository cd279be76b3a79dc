/*
 * Finds document files on the device's primary and secondary storage and builds two cursors for
 * the upload document screen. loadInBackground lists each readable storage root through
 * FileTypeFilter, joins the results with primary entries first, walks them recursively with
 * traversalFile, and orders the collected files with FileNameComparator. The first cursor holds
 * every collected file; the second holds only those whose path is not already queued for upload.
 * The pair goes to PairTwoMatrixCursorLoader, which closes it when it is replaced or reset.
 */
package com.baidu.netdisA.localfile.expansioncursorloader;

import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import android.content.Context;
import android.database.MatrixCursor;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.localfile.FileInfoColumns;
import com.baidu.netdisA.localfile.filter.FileTypeFilter;
import com.baidu.netdisA.localfile.utility.FileNameComparator;
import com.baidu.netdisA.localfile.utility.FilterType;
import com.baidu.netdisA.transfer.task.UploadTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 读取手机中的所有文档
 */
public class UploadFileDocumentLoader extends PairTwoMatrixCursorLoader {

    private static final String TAG = "UploadFileDocumentLoader";

    /** 不让加载该文件夹中的文件 */
    private static final String ANDROID = "android";

    public UploadFileDocumentLoader(Context context) {
        super(context);
    }

    @Override
    public Pair<MatrixCursor, MatrixCursor> loadInBackground() {
        DeviceFileCache cache = DeviceFileCache.getInstance(getContext());
        File primary = null;
        File[] files1 = null;
        // A storage is used only if it is both present and readable; otherwise its array stays
        // null.
        if (cache.hasPrimaryStorage() && cache.isPrimaryReadable()) {
            primary = cache.getPrimaryDirectory();
            files1 = primary.listFiles(new FileTypeFilter());
        }

        File secondary = null;
        File[] files2 = null;
        if (cache.hasSecondaryStorage() && cache.isSecondaryReadable()) {
            secondary = cache.getSecondaryDirectory();
            files2 = secondary.listFiles(new FileTypeFilter());
        }

        File[] masterFiles = null;
        // If neither root could be listed (absent, unreadable, or listFiles returned null), null
        // is returned and no cursors are built.
        if (files1 != null || files2 != null) {
            if (files1 != null && files2 != null) {
                // With both roots, e.g. 3 primary and 2 secondary entries give a 5-slot array with
                // the secondary entries at indices 3 and 4.
                masterFiles = new File[files1.length + files2.length];
                System.arraycopy(files1, 0, masterFiles, 0, files1.length);
                System.arraycopy(files2, 0, masterFiles, files1.length, files2.length);
            } else if (files1 != null) {
                masterFiles = files1;
            } else {
                masterFiles = files2;
            }
            List<File> list = new ArrayList<File>();
            traversalFile(masterFiles, list);
            Collections.sort(list, new FileNameComparator());

            UploadTaskManager uploadManager = new UploadTaskManager(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid());
            HashSet<String> uploadTasks = uploadManager.getFilteredLocalUrls(FilterType.EDocument);

            MatrixCursor matrixCursor = new MatrixCursor(FileInfoColumns.PROJECTION);
            MatrixCursor matrixCursor2 = new MatrixCursor(FileInfoColumns.PROJECTION);

            // realIndex numbers every row of the first cursor and index only the rows kept in the
            // second, so both run from 0 without gaps; e.g. files A, B, C with B queued give 0, 1,
            // 2 in the first and A=0, C=1 in the second.
            int realIndex = 0;
            int index = 0;
            for (File masterFile : list) {
                // Row values are the number, name, absolute path, a constant 0 and the size in
                // bytes, in FileInfoColumns.PROJECTION order.
                matrixCursor.addRow(new Object[] { realIndex, masterFile.getName(), masterFile.getAbsolutePath(), 0, masterFile.length() });

                if (!uploadTasks.contains(masterFile.getPath())) {
                    matrixCursor2.addRow(new Object[] { index, masterFile.getName(), masterFile.getAbsolutePath(), 0, masterFile.length() });
                    index++;
                }
                realIndex++;
            }
            return new Pair<MatrixCursor, MatrixCursor>(matrixCursor, matrixCursor2);
        }
        // Null reaches deliverResult, which closes any cached pair and stores null.
        return null;
    }

    /**
     * Depth-first walk that appends files to list; directories are expanded with the same
     * FileTypeFilter, and a null or empty array returns at once.
     */
    private void traversalFile(File[] masterFiles, List<File> list) {
        if (masterFiles == null || masterFiles.length == 0) {
            return;
        }
        // Hidden entries and any entry named android in any letter case, such as Android, are
        // skipped together with everything under them.
        for (File file : masterFiles) {
            // 不让加载该文件夹中的文件
            if (!file.isHidden() && !file.getName().toLowerCase().equals(ANDROID)) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles(new FileTypeFilter());
                    traversalFile(files, list);
                } else {
                    // Zero-length files are left out.
                    if (file.length() > 0) {
                        list.add(file);
                    }
                }
            }
        }
    }

}
