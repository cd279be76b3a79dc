/*
 * Fills the duplicate-conflict dialog with details of the two files in the cursor's current row,
 * plus how many conflicts remain. bindViews must run on the dialog before bindData, because
 * bindData writes into the views it looks up. Both files go through the same steps: name, icon (a
 * thumbnail when the file type supports one, otherwise the resource from getFolderIcon), size or
 * folder label, and time. The date formatter comes from the activity.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;

import java.util.Date;

class DupFileViewHolder {
    ImageView fromIcon;
    TextView fromName;
    TextView fromSize;
    TextView fromSizeLabel;
    TextView fromTime;
    ImageView toIcon;
    TextView toName;
    TextView toSize;
    TextView toSizeLabel;
    TextView toTime;
    TextView remainingCount;
    View countContainer;
    final FileManagerDupFilesActivity activity;

    private DupFileViewHolder(FileManagerDupFilesActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored. This constructor only forwards to the private one.
     */
    DupFileViewHolder(FileManagerDupFilesActivity activity, byte unused) {
        this(activity);
    }

    /**
     * The from-fields are bound to the *_dst views and the to-fields to the *_src views. bindData
     * relies on exactly this pairing.
     */
    public void bindViews(Dialog dialog) {
        this.fromSizeLabel = (TextView) dialog.findViewById(R.id.size_label_dst);
        this.fromIcon = (ImageView) dialog.findViewById(R.id.icon_dst);
        this.fromName = (TextView) dialog.findViewById(R.id.name_path_dst);
        this.fromSize = (TextView) dialog.findViewById(R.id.value_size_dst);
        this.fromTime = (TextView) dialog.findViewById(R.id.value_mtime_dst);
        this.toSizeLabel = (TextView) dialog.findViewById(R.id.size_label_src);
        this.toIcon = (ImageView) dialog.findViewById(R.id.icon_src);
        this.toName = (TextView) dialog.findViewById(R.id.name_path_src);
        this.toSize = (TextView) dialog.findViewById(R.id.value_size_src);
        this.toTime = (TextView) dialog.findViewById(R.id.value_mtime_src);
        this.remainingCount = (TextView) dialog.findViewById(R.id.ondup_remaining_count);
        this.countContainer = dialog.findViewById(R.id.ondup_count_container);
    }

    public void bindData(Cursor cursor, boolean isDirDst, boolean isDirSrc) {
        String path = cursor.getString(cursor.getColumnIndex("from_file_path"));
        String name = FileUtils.getFileName(path);
        this.fromName.setText(name);
        // The icon resource is used in both branches: as the image itself, or handed to
        // displayThumbnail along with the path.
        int folderIcon = CloudFileUtils.getFolderIcon(name, isDirDst,
                FileUtils.joinPath(path, path));
        if (FileType.hasThumbnail(name)) {
            ImageLoaderManager.getInstance().displayThumbnail(path, folderIcon,
                    0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE,
                    this.fromIcon, null);
        } else {
            ImageLoaderManager.getInstance().displayImageById(folderIcon, this.fromIcon);
        }
        // For a directory, the size view is hidden and the size column is not read. The label
        // shows the folder text instead.
        if (isDirDst) {
            this.fromSize.setVisibility(View.GONE);
            this.fromSizeLabel.setText(R.string.manager_theme_folder);
        } else {
            String size = FileSizeFormatter.formatFileSize(
                    cursor.getLong(cursor.getColumnIndex("from_file_size")));
            this.fromSize.setText(size);
            this.fromSizeLabel.setText(R.string.size);
        }
        long timeL = cursor.getLong(cursor.getColumnIndex("from_file_ctime"));
        // The column holds seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects. For example, 1000000000 becomes 1000000000000. A value of zero or less leaves
        // the time view untouched.
        if (timeL > 0) {
            this.fromTime.setText(this.activity.sDateFormat.format(new Date(timeL * 1000)));
        }
        String path2 = cursor.getString(cursor.getColumnIndex("to_file_path"));
        // The name is taken after the last '/'. For example, "/a/b.txt" gives "b.txt". A path with
        // no '/' gives lastIndexOf -1, so the substring starts at 0 and keeps the whole string.
        String name2 = path2.substring(path2.lastIndexOf("/") + 1);
        int folderIcon2 = CloudFileUtils.getFolderIcon(name2, isDirSrc,
                FileUtils.joinPath(path2, path2));
        if (FileType.hasThumbnail(name2)) {
            ImageLoaderManager.getInstance().displayThumbnail(path2, folderIcon2,
                    0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE,
                    this.toIcon, null);
        } else {
            ImageLoaderManager.getInstance().displayImageById(folderIcon2, this.toIcon);
        }
        this.toName.setText(name2);
        // A directory on this side hides its size and shows the local-folder label.
        if (isDirSrc) {
            this.toSize.setVisibility(View.GONE);
            this.toSizeLabel.setText(R.string.manager_theme_local_folder);
        } else {
            String size2 = FileSizeFormatter.formatFileSize(
                    cursor.getLong(cursor.getColumnIndex("to_file_size")));
            this.toSize.setText(size2);
            this.toSizeLabel.setText(R.string.size_src);
        }
        long timeL2 = cursor.getLong(cursor.getColumnIndex("to_file_ctime"));
        if (timeL2 > 0) {
            this.toTime.setText(this.activity.sDateFormat.format(new Date(timeL2 * 1000)));
        }
        // Counts the rows after the current one. With 5 rows at position 1, that is 5 - 1 - 1 = 3.
        // On the last row it is 0, so the whole count container is hidden.
        int remain = cursor.getCount() - cursor.getPosition() - 1;
        if (remain <= 0) {
            this.countContainer.setVisibility(View.GONE);
        } else {
            this.remainingCount.setText(this.activity.getString(R.string.ondup_remaining_count,
                    Integer.valueOf(remain)));
        }
    }
}
