/*
 * Binds a cursor of file records to the rows of a search results list. Each row shows the file
 * name and an icon; image files get a thumbnail loaded from their path, with the folder/file icon
 * as the default. Other files just show that icon.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.file.FileUtils;

/**
 * 搜索功能用到的适配类。
 */
@SuppressWarnings("deprecation")
public class SearchAdapter extends CursorAdapter {

    private static final String TAG = "SearchAdapter";
    private final LayoutInflater inflater;

    public SearchAdapter(Context ctx) {
        // It starts with no cursor and without auto-requery; a cursor has to be supplied later
        // before rows appear.
        super(ctx, null, false);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView tv = (TextView) view.findViewById(R.id.search_file_name);
        ImageView iv = (ImageView) view.findViewById(R.id.search_file_icon);

        // Column 3 decides whether the row is a directory, column 9 is used as the path and column
        // 11 as the name. The query feeding this adapter must keep that column order.
        boolean isDir = CloudFileContract.isDirectory(cursor.getInt(3));
        String path = cursor.getString(9);
        String name = cursor.getString(11);
        tv.setText(name);

        // The icon is chosen from the name, the directory flag, and the joined full path.
        int defaultIconResId = CloudFileUtils.getFolderIcon(name, isDir, FileUtils.joinPath(path, name));
        if (FileType.isImageFile(name)) {
            ImageLoaderManager.getInstance().displayThumbnail(path, defaultIconResId, 0, 0, true, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, iv, null);
        } else {
            ImageLoaderManager.getInstance().displayImageById(defaultIconResId, iv);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.search_list_item, parent,false);
    }
}
