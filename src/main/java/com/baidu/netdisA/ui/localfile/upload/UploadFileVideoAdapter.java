/*
 * Binds rows of a media-store video cursor to list items showing each video's title, a check box
 * for its selection state and an icon picked by file type. It turns a selected row back into a
 * FileItem for the upload result. Selection is tracked by cursor position in the base adapter, so
 * bindView and getSelectedFile both depend on the cursor's row order.
 */
package com.baidu.netdisA.ui.localfile.upload;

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
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.UploadFileBaseCursorAdapter;

import java.io.File;

public class UploadFileVideoAdapter extends UploadFileBaseCursorAdapter {

    private static final String TAG = "UploadFileVideoAdapter";

    public UploadFileVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int nPos = cursor.getPosition();

        View selectView = view.findViewById(R.id.check_box);
        // Selection is kept by cursor position, so swapping in a new cursor is what makes it out
        // of date.
        boolean isSelected = isSelected(nPos);
        selectView.setSelected(isSelected);

        String strTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
        TextView videoNameView = (TextView) view.findViewById(R.id.doc_title);
        videoNameView.setText(strTitle);

        String strFileName = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.VideoColumns.DATA));
        File file = new File(strFileName);

        // The icon is chosen from the file name's type, not from a video frame thumbnail.
        Integer extId = FileType.getFileTypeIconId(file.getName());
        ImageView videoImageView = (ImageView) view.findViewById(R.id.doc_thumb);
        ImageLoaderManager.getInstance().displayImageById(extId, videoImageView);
    }

    @Override
    public FileItem getSelectedFile(int position) {
        // getItem moves the shared cursor to this position before the column read below.
        Cursor cursor = (Cursor)getItem(position);
        String strFileName = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.VideoColumns.DATA));

        File file = new File(strFileName);
        // Returns null when the file is no longer on disk; the activity's result loop skips null
        // items.
        if (file == null || !file.exists()) {
            return null;
        }

        return new FileItem(file);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Reuses the audio row layout, which provides the check box, title and thumbnail views
        // that bindView looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_audio_file, null);
        return view;
    }

}
