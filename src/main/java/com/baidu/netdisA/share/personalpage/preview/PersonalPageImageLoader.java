/*
 * Supplies image preview beans for the personal page from a list of CloudFile entries. The list is
 * either handed in by the caller with a start position or loaded on first use from a cursor query,
 * where the row matching a target file id sets the start position. loadInitial fills the list when
 * none was given; then the base PagedPreviewBeanLoader uses getTotalCount and addItem to turn list
 * positions into beans, skipping files not typed as images. cancel empties the list in place.
 */
package com.baidu.netdisA.share.personalpage.preview;

import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.Thumbs;
import com.baidu.netdisA.kernel.storage.db.cursor.CursorUtils;
import com.baidu.netdisA.preview.image.ImagePreviewBean;
import com.baidu.netdisA.preview.image.PagedPreviewBeanLoader;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;

import java.util.ArrayList;

public class PersonalPageImageLoader extends PagedPreviewBeanLoader {
    private ArrayList<CloudFile> mCloudFiles;
    private PreviewBeanLoaderParams mLoaderParams;
    private String mTargetFileId;

    public PersonalPageImageLoader(ArrayList<CloudFile> cloudFiles, int initPos) {
        super(initPos);
        mCloudFiles = cloudFiles;
    }

    public PersonalPageImageLoader(PreviewBeanLoaderParams loaderParams, String targetFileId) {
        // The start position stays -1 here until loadAlbumFiles finds the target row.
        super(-1);
        mLoaderParams = loaderParams;
        mTargetFileId = targetFileId;
    }

    @Override
    public int getCacheSize() {
        return 1003;
    }

    @Override
    protected int addItem(int position, int total, boolean addFront) {
        // Files whose type is not IMAGE add no bean and leave total unchanged. For example, total
        // 5 stays 5 for a video, but becomes 6 for an image.
        if (mCloudFiles != null) {
            CloudFile cloudFile = mCloudFiles.get(position);
            FileType fileType = FileType.getFileType(cloudFile.filename, false);
            if (FileType.IMAGE == fileType) {
                synchronized (beans) {
                    if (addFront) {
                        beans.add(0, new ImagePreviewBean(cloudFile));
                    } else {
                        beans.add(new ImagePreviewBean(cloudFile));
                    }
                    total += 1;
                }
            }
        }
        return total;
    }

    @Override
    protected int getTotalCount() {
        return mCloudFiles != null ? mCloudFiles.size() : 0;
    }

    /**
     * Reads the files from the query cursor and uses the position of the target file as initial position.
     */
    protected void loadAlbumFiles(PreviewBeanLoaderParams params) {
        int i = 0;
        Cursor cursor = queryCursor(params);
        mCloudFiles = new ArrayList<CloudFile>();
        // mTargetFileId must be a decimal number string; Long.parseLong throws
        // NumberFormatException otherwise.
        long targetFileId = Long.parseLong(mTargetFileId);

        try {
            if (CursorUtils.hasRow(cursor)) {
                do {
                    CloudFile tempFile = new CloudFile();
                    tempFile.filename = cursor.getString(3);
                    tempFile.dlink = cursor.getString(2);
                    tempFile.thumbs = new Thumbs();
                    tempFile.thumbs.url1 = cursor.getString(9);
                    tempFile.thumbs.url3 = tempFile.thumbs.url1;
                    tempFile.size = cursor.getLong(8);
                    tempFile.path = Uri.decode(cursor.getString(6));
                    tempFile.id = cursor.getLong(4);
                    // If the target id appears more than once, the last matching row sets
                    // initialPosition.
                    if (tempFile.id == targetFileId) {
                        initialPosition = i;
                    }
                    i++;
                    mCloudFiles.add(tempFile);

                    new StringBuilder("tempFile::").append(tempFile.toString());
                } while (cursor.moveToNext());
            }
        } finally {
            // Closes the cursor even if reading a row throws.
            CursorUtils.closeQuietly(cursor);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (mCloudFiles != null) {
            mCloudFiles.clear();
        }
    }

    @Override
    public int loadInitial() {
        // Loads only while the list is null. After cancel the list is empty but not null, so a
        // later call does not reload it.
        if (mCloudFiles == null) {
            loadAlbumFiles(mLoaderParams);
        }
        return super.loadInitial();
    }
}
