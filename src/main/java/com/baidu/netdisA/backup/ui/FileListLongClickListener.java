/*
 * A long press on a row puts the list into multiple-choice mode, checks that row and refreshes the
 * edit status.
 */
package com.baidu.netdisA.backup.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class FileListLongClickListener implements AdapterView.OnItemLongClickListener {

    final BackupFileListActivity activity;

    FileListLongClickListener(BackupFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        activity.mListView.setCurrentItemChecked(position);
        activity.updateEditStatus();

        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

}
