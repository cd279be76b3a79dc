package com.baidu.netdisA.backup.ui;

import android.database.Cursor;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class FileListDeleteListener implements DialogCtrListener {

    final FileListItemClickListener outer;

    final int position;

    FileListDeleteListener(FileListItemClickListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onOkBtnClick() {
        // Reads local_path from the adapter's cursor at the stored position when OK is pressed.
        Cursor cursor = (Cursor) outer.activity.mAdapter.getItem(position);
        String path = cursor.getString(cursor.getColumnIndex("local_path"));
        // If the service is not bound, confirming removes nothing.
        if (outer.activity.mFileBackupManager != null) {
            outer.activity.mFileBackupManager.onPathRemoved(path);
        }
    }

    @Override
    public void onCancelBtnClick() {

    }

}
