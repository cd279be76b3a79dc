/*
 * Confirm-dialog callback for one list row. On OK it reads the row's local_path column and reports
 * that path as removed to the file backup manager. Cancel does nothing.
 */
package com.baidu.netdisA.backup.ui;

import android.database.Cursor;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class FileListDeleteListener implements DialogCtrListener {

    final FileListItemClickListener clickListener;

    final int position;

    FileListDeleteListener(FileListItemClickListener clickListener, int position) {
        this.clickListener = clickListener;
        this.position = position;
    }

    @Override
    public void onOkBtnClick() {
        // The row is looked up when OK is pressed, not when the dialog opens, so position must
        // still be valid in the adapter's cursor at that time.
        Cursor cursor = (Cursor) clickListener.activity.mAdapter.getItem(position);
        String path = cursor.getString(cursor.getColumnIndex("local_path"));
        if (clickListener.activity.mFileBackupManager != null) {
            clickListener.activity.mFileBackupManager.onPathRemoved(path);
        }
    }

    @Override
    public void onCancelBtnClick() {

    }

}
