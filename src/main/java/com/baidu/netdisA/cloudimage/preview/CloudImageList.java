/*
 * Preview loader for a list of cloud images: instances come only from newInstance because the
 * constructor is private, and wrapCursor turns each database row into a FileWrapper through
 * CloudImageFileWrapper.FACTORY, which reads the image columns by position.
 */
package com.baidu.netdisA.cloudimage.preview;

import android.database.Cursor;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileCursor;
import com.baidu.netdisA.cloudimage.CloudImageFileWrapper;
import com.baidu.netdisA.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisA.preview.image.FileListPreviewBeanLoader;

import java.util.ArrayList;

public class CloudImageList extends FileListPreviewBeanLoader {
    private CloudImageList(final int pos, final ArrayList<FileWrapper> files) {
        super(pos, files);
    }

    public static CloudImageList newInstance(final int pos, final ArrayList<FileWrapper> files) {
        return new CloudImageList(pos, files);
    }

    @Override
    protected ObjectCursor wrapCursor(final Cursor cursor) {
        return new CloudFileCursor(cursor, CloudImageFileWrapper.FACTORY);
    }
}
