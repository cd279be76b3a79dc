/*
 * Handles the dialog shown by the failed-list screen. OK dismisses the dialog and finishes the
 * screen, then reads the failed type from the intent that launched it. Type 3 forwards all of that
 * intent's extras to the duplicate-files screen. Any other type marks the file-manager status as
 * succeeded. Cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class FailedListDialogListener implements DialogCtrListener {
    final FileManagerFailedListActivity activity;
    final Dialog dialog;

    FailedListDialogListener(FileManagerFailedListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        this.dialog.dismiss();
        activity.finish();

        try {
            Intent intent;
            int failedType = this.activity.getIntent()
                                          .getIntExtra("extra_file_manager_failed_type", 1);
            switch (failedType) {
            case 3:
                intent = new Intent(this.activity, FileManagerDupFilesActivity.class);
                intent.putExtras(activity.getIntent().getExtras());
                activity.startActivity(intent);
                break;

            default:
                FileManagerStatus status = new FileManagerStatus();
                status.markSuccess();
            }

        } catch (Exception e) {
        }
    }
}
