package com.baidu.netdisA.backup.ui;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.R;

import java.io.File;

/**
 * Row binder: the path view shows only the last path segment, and the button is tagged with its
 * row position. Returning true skips SimpleCursorAdapter's default binding for these two views.
 */
public class BackupFileListActivity$CustomViewBinder implements
SimpleCursorAdapter.ViewBinder {
final BackupFileListActivity activity;

public BackupFileListActivity$CustomViewBinder(BackupFileListActivity activity) {
    this.activity = activity;
}

@Override
public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
    boolean result = false;
    switch (view.getId()) {
        case R.id.path_item: {
            String path = cursor.getString(cursor.getColumnIndex("local_path"));
            TextView tv = (TextView) view;
            File f = new File(path);
            tv.setText(f.getName());
        }
            result = true;
            break;
        case android.R.id.button1:
            // The tag lets ListItemCheckClickListener know which row was clicked.
            view.setTag(Integer.valueOf(cursor.getPosition()));
            view.setOnClickListener(new ListItemCheckClickListener(this));
            result = true;
            break;
    }
    return result;
}
}
