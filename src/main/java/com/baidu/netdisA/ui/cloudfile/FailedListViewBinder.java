/*
 * Binds each row of the failed list. On every call, the path comes from column 1 and the directory
 * flag from column 2, whatever columnIndex the adapter passes. The icon view gets a thumbnail or a
 * type icon. The name view gets the last path segment.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.file.FileUtils;

class FailedListViewBinder implements SimpleCursorAdapter.ViewBinder {
    final FileManagerFailedListActivity activity;

    private FailedListViewBinder(FileManagerFailedListActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored. This constructor only forwards to the private one.
     */
    FailedListViewBinder(FileManagerFailedListActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        String fullPath = cursor.getString(1);
        String name = FileUtils.getFileName(fullPath);
        switch (view.getId()) {
        case R.id.icon_dst:
            ImageView imageView = (ImageView) view;
            // Only a value of 1 counts as a directory. Any other value is treated as a file when
            // choosing the icon.
            int isDir = cursor.getInt(2);
            int folderIcon = CloudFileUtils.getFolderIcon(name, isDir == 1,
                    FileUtils.joinPath(fullPath, fullPath));
            if (FileType.hasThumbnail(name)) {
                ImageLoaderManager.getInstance().displayThumbnail(fullPath, folderIcon,
                        0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE,
                        imageView, null);
            } else {
                ImageLoaderManager.getInstance().displayImageById(folderIcon,
                        imageView);
            }
            break;

        case R.id.name_path_dst:
            ((TextView) view).setText(name);
            break;

        default:
        }
        // Always returns true, so SimpleCursorAdapter skips its default binding for every view.
        // Views with other IDs are left as they are.
        return true;
    }
}
