/*
 * Handles clicks on a row's check control. It switches the list to multiple choice, checks the row
 * stored in the view's tag and refreshes the edit status.
 */
package com.baidu.netdisA.backup.ui;

import android.view.View;
import android.widget.ListView;

class ListItemCheckClickListener implements View.OnClickListener {

    final BackupFileListActivity.CustomViewBinder binder;

    ListItemCheckClickListener(BackupFileListActivity.CustomViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View view) {
        binder.activity.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The binder must have stored an Integer position in the tag, because a missing tag would
        // fail when unboxed.
        Integer position = (Integer) view.getTag();
        binder.activity.mListView.setCurrentItemChecked(position);
        binder.activity.updateEditStatus();
    }

}
