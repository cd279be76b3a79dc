package com.baidu.netdisA.ui.localfile.selectpath;

import com.baidu.netdisA.transfer.transmitter.util.RepeatableTask;

/**
 * Forwards every diff change reported by the repeating task to the activity's diff().
 */
class SelectFolderTaskListener extends RepeatableTask {
    final SelectFolderActivity activity;

    SelectFolderTaskListener(SelectFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDiffChanged() {
        activity.diff();
    }
}
