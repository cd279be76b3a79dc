/*
 * Handles the buttons of the failure confirm dialog built by ProgressBroadcastReceiver. It keeps
 * that broadcast's intent so the extras can be forwarded, and the failed type to choose where to
 * go. Each button finishes the progress screen through the receiver's activity.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class ProgressFailedDialogListener implements DialogCtrListener {
    final ProgressBroadcastReceiver receiver;
    final Intent intent;
    final Dialog dialog;
    final int failedType;

    ProgressFailedDialogListener(ProgressBroadcastReceiver progressBroadcastReceiver, Intent intent, Dialog dialog, int failedType) {
        this.receiver = progressBroadcastReceiver;
        this.intent = intent;
        this.dialog = dialog;
        this.failedType = failedType;
    }

    @Override
    public void onCancelBtnClick() {
        this.dialog.dismiss();
        this.receiver.activity.finish();
        // The receiver has already sent type 2 to the duplicate screen, so here only type 3 opens
        // it. Every other type marks the file-manager status as succeeded.
        if (this.failedType == 3) {
            Intent duplicationIntent = new Intent(this.receiver.activity, FileManagerDupFilesActivity.class);
            // Forwards the original broadcast extras so the duplicate screen reads the same
            // result.
            duplicationIntent.putExtras(intent.getExtras());
            this.receiver.activity.startActivity(duplicationIntent);
        } else {
            FileManagerStatus fileMangStatus = new FileManagerStatus();
            fileMangStatus.markSuccess();
        }
    }

    @Override
    public void onOkBtnClick() {
        // The positive button opens the failed list with the broadcast's extras and the failed
        // type the list reads (type 3 goes on to the duplicates), then finishes.
        Intent failedListIntent = new Intent(this.receiver.activity,
                FileManagerFailedListActivity.class);
        failedListIntent.putExtras(this.intent.getExtras());
        failedListIntent.putExtra("extra_file_manager_failed_type", this.failedType);
        this.receiver.activity.startActivity(failedListIntent);
        this.receiver.activity.finish();
    }
}
