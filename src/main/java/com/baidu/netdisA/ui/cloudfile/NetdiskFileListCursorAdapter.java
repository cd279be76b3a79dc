/*
 * Binds cursor rows to cloud-file list items, reading columns by fixed index: 3 holds a type flag,
 * 4 the size, 6 a time in seconds, and 9 and 11 two path strings. Directories get no size text and
 * no selection, while files get a formatted size and multiple-choice selection. Names found to be
 * images by FileType get a thumbnail, and every other row shows a default icon from
 * CloudFileUtils.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.ui.widget.CheckableItemLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetdiskFileListCursorAdapter extends CursorAdapter {
    private static final String TAG = NetdiskFileListCursorAdapter.class
            .getSimpleName();

    private LayoutInflater mInflater;

    public NetdiskFileListCursorAdapter(Context context) {
        // Starts with a null cursor and no auto-requery. CursorAdapter shows no rows until a
        // cursor is supplied later.
        super(context, null, false);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private String getName(String path, String localPath) {
        // Both steps take localPath as their second argument. The prefix is stripped first, and
        // the result is then passed to getLocalizedName.
        String local = CloudFileUtils.stripPrefix(path, localPath);
        String name = CloudFileUtils.getLocalizedName(local, localPath);
        return name;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        //文件或目录
        boolean isDir = CloudFileContract.isDirectory(cursor.getInt(3));
        // Stays empty for directories, so a recycled view does not keep a file size from an
        // earlier row.
        String fileSize = "";
        //选择的图标
        CheckableItemLayout child = (CheckableItemLayout) view;
        if (isDir) {
            child.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
        else {
            fileSize = FileSizeFormatter.formatFileSize(cursor.getLong(4));
            child.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }

        view.findViewById(R.id.preview_ll);
        TextView title = (TextView) view.findViewById(R.id.cloudfile_list_item_title);
        TextView size = (TextView) view.findViewById(R.id.cloudfile_list_item_size);
        TextView time = (TextView) view.findViewById(R.id.cloudfile_list_item_time);

        ImageView imageView = (ImageView) view.findViewById(R.id.cloudfile_list_item_image);
        ImageButton button = (ImageButton) view.findViewById(android.R.id.button1);
        // The button1 view is hidden on every row.
        button.setVisibility(View.GONE);

        String sizeStr = fileSize;
        size.setText(sizeStr);
        // Column 6 is in seconds, and multiplying by 1000 gives the milliseconds Date expects. For
        // example, 1500 becomes 1,500,000 ms.
        long dateLong = cursor.getLong(6);
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd  HH:mm:ss", Locale.getDefault());
        String date = sdf.format(new Date(dateLong * 1000));
        time.setText(date);

        String serverFileName = cursor.getString(11);
        String localPath = cursor.getString(9);
        // localFile is the column 9 value with the column 11 value passed as the prefix to strip.
        // It feeds the title, the icon choice and the thumbnail key.
        String localFile = CloudFileUtils.stripPrefix(localPath, serverFileName);
        String name = getName(localFile, serverFileName);
        title.setText(name);

        // defId is the placeholder while a thumbnail loads, and the only image for rows that are
        // not images.
        int defId = CloudFileUtils.getFolderIcon(serverFileName, isDir,
                localFile);
        // Whether the row is an image is decided from the column 11 value alone.
        if (FileType.isImage(serverFileName)) {
            ImageLoaderManager.getInstance().displayThumbnail(
                    localFile, 
                    defId, 
                    0, 
                    0, 
                    true, 
                    ThumbnailSizeType.LIST_THUMBNAIL_SIZE, 
                    imageView, 
                    null);
        } else {
            ImageLoaderManager.getInstance().displayImageById(defId, imageView);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with parent and attachToRoot false applies the parent's layout params without
        // adding the view. The adapter adds it itself.
        View v = mInflater.inflate(R.layout.cloudfile_list_item, parent, false);
        return v;
    }

}
