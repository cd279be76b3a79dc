/*
 * Handles taps on rows of the backup file list. In multiple-choice mode a tap only refreshes the
 * edit status. Otherwise it opens a confirm dialog with leave and keep buttons, whose OK action
 * removes the tapped row's path through FileListDeleteListener.
 */
package com.baidu.netdisA.backup.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogHelper;

class FileListItemClickListener implements AdapterView.OnItemClickListener {

    final BackupFileListActivity activity;

    FileListItemClickListener(BackupFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multiple-choice mode the list has already changed the row's check state, so only the
        // edit bar needs updating.
        if (activity.mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            activity.updateEditStatus();
        } else {
            String strBtn1 = activity.getString(R.string.file_list_dialog_button_leave);
            String strBtn2 = activity.getString(R.string.file_list_dialog_button_keep);
            String strTitle = activity.getString(R.string.dialog_title_prompt);
            String strText = activity.getString(R.string.file_list_leave_edit_message);

            DialogHelper dialog = new DialogHelper();
            dialog.createConfirmDialog(activity, strTitle, strText, strBtn1, strBtn2);
            // The row position is captured now and resolved against the adapter when OK is
            // pressed.
            dialog.setListener(new FileListDeleteListener(this, position));
        }
    }

}
