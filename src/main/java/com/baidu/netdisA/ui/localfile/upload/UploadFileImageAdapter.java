/*
 * Binds image rows into grid cells and maps a selected row back to a MediaFileItem. Both bindView
 * and getSelectedFile read the file path from the MediaStore.Images.Media.DATA column. bindView
 * loads the picture through ImageLoaderManager, and getSelectedFile checks the file on disk before
 * building an item.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.localfile.model.MediaFileItem;
import com.baidu.netdisA.ui.localfile.baseui.UploadFileBaseCursorAdapter;

import java.io.File;

/**
 * 图片上传Adapter
 */
public class UploadFileImageAdapter extends UploadFileBaseCursorAdapter {

    private static final String TAG = "UploadFileImageAdapter";

    public UploadFileImageAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                R.layout.upload_file_image_item, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The row position is matched against the base class's selection to set the cell's
        // selected state.
        int position = cursor.getPosition();
        View select = view
                .findViewById(R.id.id_7f0d05ee);

        select.setSelected(isSelected(position));
        String filePath = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media.DATA));

        ImageView icon = (ImageView) view.findViewById(R.id.id_7f0d0291);
        // The picture is requested from the file path itself, with the cell's image view as target
        // and thumb_default as the drawable argument.
        ImageLoaderManager.getInstance().displayExifImage(filePath, icon,
                R.drawable.thumb_default, null);
    }

    @Override
    public FileItem getSelectedFile(int position) {
        Cursor cursor = (Cursor) getItem(position);
        String filePath = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media.DATA));
        FileItem selectedFileItem = null;
        // Null is returned for a null DATA value or a missing file; otherwise the item gets an
        // icon chosen by FileType from its file name, e.g. "IMG_1.jpg".
        if (filePath != null) {
            File file = new File(filePath);
            if (file != null) {
                if (!file.exists()) {
                    file = null;
                }

                if (file != null) {
                    selectedFileItem = new MediaFileItem(file);
                    ((MediaFileItem) selectedFileItem).setIcon(FileType
                            .getIconResId(selectedFileItem.getFileName()));
                }
            }
        }
        return selectedFileItem;
    }

}
