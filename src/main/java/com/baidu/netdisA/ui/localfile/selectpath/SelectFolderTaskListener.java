package com.baidu.netdisA.ui.localfile.selectpath;

import com.baidu.netdisA.transfer.transmitter.util.RepeatableTask;

/**
 * Calls the activity's diff() each time the activity's CountdownTimer runs it.
 */
class SelectFolderTaskListener extends RepeatableTask {
    final SelectFolderActivity activity;

    SelectFolderTaskListener(SelectFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.diff();
    }
}
