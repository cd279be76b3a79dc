/*
 * Binds MediaStore video rows: a check mark from the selection at that cursor position, the title,
 * a thumbnail looked up by media id with a video icon as fallback, and the formatted size.
 * getSelectedFile turns a row into a FileItem built from its DATA path.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseCursorAdapter;

public class VideoAdapter extends LocalFileBaseCursorAdapter {

    private static final String TAG = "VideoAdapter";

    public VideoAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View layout, Context context, Cursor cursor) {
        // Selection is keyed by cursor position, the same index VideoFragment passes to add and
        // removeSelectedPosition.
        int position = cursor.getPosition();
        // 选择按钮
        View checkView = layout.findViewById(R.id.iv_selected);
        checkView.setSelected(isSelected(position));

        // 文件名
        String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
        TextView itemName = (TextView) layout.findViewById(R.id.tv_video_name);
        itemName.setText(fileName);

        // 缩略图
        long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        ImageView icon = (ImageView) layout.findViewById(R.id.iv_local_file_icon);
        // The thumbnail is looked up by the row's _ID, and the default video drawable is shown
        // until or unless it loads.
        ImageLoaderManager.getInstance().displayMediaThumbnail(videoId, icon, R.drawable.gen_icon_file_video);

        // 文件大小
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
        // MediaStore SIZE is in bytes; the formatter turns it into display text.
        String sizeText = FileSizeFormatter.formatFileSize(size);
        TextView fileSize = (TextView) layout.findViewById(R.id.tv_file_size);
        fileSize.setText(sizeText);
    }

    @Override
    public FileItem getSelectedFile(int position) {
        Cursor cursor = (Cursor) getItem(position);
        // DATA holds the video's file path, which becomes the selected FileItem.
        String fullPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        return new FileItem(fullPath);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.video_browser_item, null);
    }

}
