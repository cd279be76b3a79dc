/*
 * Cursor adapter over audio rows that reads the MediaStore title and data columns. Each row shows
 * a check mark from the base class's selection, the title, and an icon picked from the file name.
 * getSelectedFile turns a position back into a FileItem only when the row's path is set and the
 * file exists on disk.
 */
package com.baidu.netdisA.ui.localfile.upload;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.UploadFileBaseCursorAdapter;

import java.io.File;

public class UploadFileAudioAdapter extends UploadFileBaseCursorAdapter {
    private static final String TAG = "UploadFileAudioAdapter";

    public UploadFileAudioAdapter(final Context context) {
        super(context);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // Selection is looked up by cursor position, so the check state follows the row index.
        int position = cursor.getPosition();
        View checkImageView = view.findViewById(R.id.check_image_view);
        checkImageView.setSelected(isSelected(position));

        int columnIndex = cursor.getColumnIndex(Media.TITLE);
        String title = cursor.getString(columnIndex);
        TextView textView = (TextView) view.findViewById(R.id.audio_name);
        textView.setText(title);

        Integer fileType;
        columnIndex = cursor.getColumnIndex(Media.DATA);
        String string = cursor.getString(columnIndex);
        // The icon comes from the file name's type when a path is present; rows without a path
        // fall back to the music icon.
        if (!TextUtils.isEmpty(string)) {
            File file = new File(string);
            fileType = com.baidu.netdisA.base.utils.FileType.getTypeByName(file.getName()).iconResId;
        } else {
            fileType = com.baidu.netdisA.base.utils.FileType.MUSIC.iconResId;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.audio_image_view);
        // The icon is a resource id passed to the image loader, not a thumbnail of the file.
        ImageLoaderManager.getInstance().displayImageById(fileType, imageView);
    }

    @Override
    public FileItem getSelectedFile(final int position) {
        FileItem item = null;
        // CursorAdapter.getItem moves the cursor to position and returns it, so the column read
        // below belongs to that row.
        Cursor cursor = (Cursor) getItem(position);
        int columnIndex = cursor.getColumnIndex(Media.DATA);
        String string = cursor.getString(columnIndex);
        // Returns null for an empty path or a file that no longer exists, so callers must handle
        // null.
        if (!TextUtils.isEmpty(string)) {
            File file = new File(string);
            if (file.exists()) {
                item = new FileItem(file);
            }
        }
        return item;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every row uses item_audio, inflated without a parent.
        return inflater.inflate(R.layout.item_audio, null);
    }
}
