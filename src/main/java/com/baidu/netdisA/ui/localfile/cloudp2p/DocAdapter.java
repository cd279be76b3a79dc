/*
 * Binds a cursor of document rows into selectable list rows. The cursor provides FILE_NAME,
 * FILE_PATH and SIZE columns. Each row shows the name, a type icon chosen from the file name and a
 * formatted size. Selection is keyed by cursor position, and getSelectedFile maps a position back
 * to a FileItem for its FILE_PATH.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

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
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.ui.localfile.baseui.LocalFileBaseCursorAdapter;

public class DocAdapter extends LocalFileBaseCursorAdapter {

    private static final String TAG = DocAdapter.class.getSimpleName();


    public DocAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final int position = cursor.getPosition();
        // Reapplied on every bind because rows are recycled, with the cursor position serving as
        // the list position.
        view.findViewById(R.id.loc_file_photo_item_check).setSelected(isSelected(position));

        String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));

        TextView tv = (TextView) view.findViewById(R.id.loc_file_doc_item_tv_title);
        tv.setText(fileName);

        String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        ImageView doc = (ImageView) view.findViewById(R.id.thumbnail);
        
        // The icon depends only on the name given to FileType.getIconId. It is shown by resource
        // id through the image loader, not as a file thumbnail.
        int drawableId = FileType.getIconId(fileName);
        ImageLoaderManager.getInstance().displayImageById(drawableId,doc);

        long fileSize = cursor.getLong(cursor.getColumnIndex("SIZE"));
        String formatedFileSize = FileSizeFormatter.formatFileSize(fileSize);
        tv = (TextView) view.findViewById(R.id.loc_file_photo_item_fileSize);
        tv.setText(formatedFileSize);
    }

    @Override
    public FileItem getSelectedFile(int position) {
        // getItem positions the adapter's cursor on this row, so FILE_PATH is read from it.
        final Cursor cursor = (Cursor) getItem(position);
        String filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        return new FileItem(filePath);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with no parent view. bindView fills it for any document row.
        View view = LayoutInflater.from(context).inflate(R.layout.loc_file_doc_item, null);
        return view;
    }

}
