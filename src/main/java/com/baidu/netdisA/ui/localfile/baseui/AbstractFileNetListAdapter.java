package com.baidu.netdisA.ui.localfile.baseui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;

/**
 * Rows of one cloud folder from the cloud file table, shown as the type icon and the name. The
 * pickers read the row's server path (index 2) and parent path (index 3) by position.
 */
public class AbstractFileNetListAdapter extends CursorAdapter {

    public interface Query {
        String[] PROJECTION = {"_id", "file_name", "server_path", "parent_path", "isdir"};

        int FILE_NAME = 1;

        int ISDIR = 4;
    }

    public AbstractFileNetListAdapter(Context context) {
        super(context, null, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.file_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String fileName = cursor.getString(Query.FILE_NAME);
        boolean isDir = CloudFileContract.isDirectory(cursor.getInt(Query.ISDIR));
        ((TextView) view.findViewById(R.id.file_content_name)).setText(fileName);
        ((ImageView) view.findViewById(R.id.file_content_icon)).setImageResource(
                FileType.getIconType(fileName, isDir));
    }
}
