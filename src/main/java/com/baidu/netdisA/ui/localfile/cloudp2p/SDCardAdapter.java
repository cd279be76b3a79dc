/*
 * Binds rows of a file-browser cursor that has FILE_NAME, FILE_PATH and IS_DIR columns.
 * Directories hide their check mark, the roots of the primary and secondary storage show a device
 * icon, image files get a thumbnail and other files a type icon. Selection assumes directory rows
 * come first and skips the first mFileTypeCount.directoryCount positions. Both that check and the
 * selectable total depend on setFileTypeCount having been called: until then nothing can be
 * selected and the total is 0.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.localfile.model.FileTypeCount;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseCursorAdapter;

import java.io.File;

public class SDCardAdapter extends LocalFileBaseCursorAdapter {

    private static final String TAG = "SDCardAdapter";

    /**
     * Absolute path of the primary storage directory, or null when the cache has none; bindView
     * compares row paths against it.
     */
    private final String DEFAULT_STORAGE_FILE_PATH;

    /**
     * Same as the primary root, for the secondary storage directory.
     */
    private final String SECOND_STORAGE_FILE_PATH;

    private FileTypeCount mFileTypeCount;

    public void setFileTypeCount(FileTypeCount fileTypeCount) {
        mFileTypeCount = fileTypeCount;
    }

    public SDCardAdapter(Context context) {
        super(context);
        DeviceFileCache cache = DeviceFileCache.getInstance(context);
        File file = cache.getPrimaryDirectory();
        DEFAULT_STORAGE_FILE_PATH = file == null ? null : file.getAbsolutePath();

        file = cache.getSecondaryDirectory();
        SECOND_STORAGE_FILE_PATH = file == null ? null : file.getAbsolutePath();
    }

    @Override
    public int getSelectableCount() {
        return mFileTypeCount == null ? 0 : mFileTypeCount.selectableCount;
    }

    @Override
    public void addSelectedPosition(int position) {
        // Positions inside the leading directory block are ignored, e.g. with 3 directories
        // positions 0 to 2 are rejected and 3 onward are accepted; a null count rejects every
        // position.
        if (mFileTypeCount != null && (position + 1) > mFileTypeCount.directoryCount) {
            super.addSelectedPosition(position);
        }
    }

    @Override
    public void bindView(View layout, Context context, Cursor cursor) {
        int position = cursor.getPosition();
        View checkView = layout.findViewById(R.id.iv_selected);
        boolean isDir = isDir(position);
        if (isDir) {
            checkView.setVisibility(View.GONE);
        } else {
            checkView.setVisibility(View.VISIBLE);
            checkView.setSelected(isSelected(position));
        }

        String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
        TextView itemName = (TextView) layout.findViewById(R.id.tv_item_name);
        itemName.setText(fileName);

        String fileFullPath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));

        ImageView icon = (ImageView) layout.findViewById(R.id.iv_local_file_icon);
        // String.equals with a null root is false, so a storage device that is absent never
        // matches.
        if (fileFullPath.equals(DEFAULT_STORAGE_FILE_PATH) || fileFullPath.equals(SECOND_STORAGE_FILE_PATH)) {
            // 存储设备根目录显示设备图标
            ImageLoaderManager.getInstance().displayImageById(R.drawable.gen_icon_file_device, icon);
        } else {
            int typeIconId = FileType.getIconType(fileName, isDir);
            if (FileType.isImage(fileName)) {
                // Image files load a thumbnail from their path, with the type icon shown as the
                // placeholder.
                ImageLoaderManager.getInstance().displayExifImage(fileFullPath, icon, typeIconId, null);
            } else {
                ImageLoaderManager.getInstance().displayImageById(typeIconId, icon);
            }
        }
    }

    @Override
    public FileItem getSelectedFile(int position) {
        // The fragment also uses this to obtain a directory's path when opening it, not only for
        // selected files.
        Cursor cursor = (Cursor) getItem(position);
        String fullPath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        return new FileItem(fullPath);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.sdcard_browser_item, null);
    }

    public boolean isDir(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // A row is a directory only when IS_DIR holds exactly 1.
        return cursor.getInt(cursor.getColumnIndex("IS_DIR")) == 1;
    }

}
