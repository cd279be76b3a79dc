/*
 * Routes file backup progress to the fragment view through a weak-reference handler. The stage is
 * read from msg.arg1, not msg.what: 1 means prepare, 2 means running and 3 means end, with
 * msg.arg2 passed as the end result. Other values are ignored.
 */
package com.baidu.netdisA.backup.ui;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class FileBackupMessageHandler extends WeakRefHandler<FileBackupFragmentView> {

    public FileBackupMessageHandler(FileBackupFragmentView view) {
        super(view);
    }

    @Override
    protected void handleTargetMessage(FileBackupFragmentView target, Message msg) {
        new StringBuilder("handle Message ").append(msg.arg1);
        switch (msg.arg1) {
            case 1:
                target.handleFileBackupPrepare();
                break;
            case 2:
                target.handleRunning();
                break;
            case 3:
                target.handleFileBackupEnd(msg.arg2, false);
                break;
        }
    }

}
