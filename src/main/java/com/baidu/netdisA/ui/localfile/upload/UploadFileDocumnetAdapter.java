/*
 * Binds document rows from a cursor into list items and turns a row back into a FileItem for
 * upload. bindView fills the name from FILE_NAME, the icon from the type of the file named in
 * FILE_PATH, and the selection mask from isSelected. getSelectedFile reads FILE_PATH for a given
 * adapter position and checks the file on disk.
 */
package com.baidu.netdisA.ui.localfile.upload;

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
import com.baidu.netdisA.ui.localfile.baseui.UploadFileBaseCursorAdapter;

import java.io.File;

/**
 * 文档上传Adapter
 */
public class UploadFileDocumnetAdapter extends UploadFileBaseCursorAdapter {
    private static final String TAG = "UploadFileDocumnetAdapter";

    public UploadFileDocumnetAdapter(Context context) {
        super(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                R.layout.upload_file_document_item, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The cursor has already been moved to the row being bound, so its position equals the
        // adapter position that isSelected checks; a recycled view therefore gets the mask state
        // of its new row.
        int position = cursor.getPosition();
        View select = view
                .findViewById(R.id.select_mask);

        select.setSelected(isSelected(position));
        String fileName = cursor.getString(cursor
                .getColumnIndex("FILE_NAME"));

        TextView docName = (TextView) view
                .findViewById(R.id.doc_name_text);

        docName.setText(fileName);

        String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        // Only the last path segment decides the icon: "/sdcard/docs/report.pdf" gives
        // "report.pdf".
        String fileTitle = new File(filePath).getName();
        Integer fileThumbId = FileType.getIconResId(fileTitle);
        ImageLoaderManager.getInstance().displayImageById(fileThumbId,
                (ImageView) view.findViewById(R.id.icon));
    }

    @Override
    public FileItem getSelectedFile(int position) {
        FileItem selectedFileItem = null;
        Cursor cursor = (Cursor) getItem(position);
        String filepath = cursor.getString(cursor
                .getColumnIndex("FILE_PATH"));
        File file = new File(filepath);
        if (file != null) {
            // A path whose file no longer exists on disk yields null rather than a FileItem, so
            // callers must handle a null result.
            if (!file.exists()) {
                file = null;
            }

            if (file != null) {
                selectedFileItem = new FileItem(file);
            }
        }

        return selectedFileItem;
    }

}
