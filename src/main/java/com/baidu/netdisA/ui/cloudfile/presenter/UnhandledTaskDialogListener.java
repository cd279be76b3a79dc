/*
 * Handles the buttons of the dialog about unhandled file-manager tasks. OK opens one of two list
 * screens from the file view's activity, choosing by type, then dismisses the dialog and logs the
 * view click. Cancel dismisses the dialog and logs the cancel click.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.app.Dialog;
import android.content.Intent;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudfile.FileManagerDupFilesActivity;
import com.baidu.netdisA.ui.cloudfile.FileManagerFailedListActivity;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class UnhandledTaskDialogListener implements DialogCtrListener {
    private final NetdiskFilePresenter presenter;
    private final int type;
    private final Dialog dialog;

    UnhandledTaskDialogListener(NetdiskFilePresenter presenter, int type,
            Dialog dialog) {
        this.presenter = presenter;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onOkBtnClick() {
        // type 2: duplicated files, everything else goes to the failed list
        if (type == 2) {
            Intent intent = new Intent(presenter.fileView.getActivity(),
                    FileManagerDupFilesActivity.class);
            presenter.fileView.getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(presenter.fileView.getActivity(),
                    FileManagerFailedListActivity.class);
            // Only the failed-list screen receives type, under this key. For example, type 1 opens
            // it with the extra set to 1. The duplicate-files screen gets no extras.
            intent.putExtra("extra_file_manager_failed_type", type);
            presenter.fileView.getActivity().startActivity(intent);
        }
        // In both branches the dialog is dismissed after startActivity, and the click is logged
        // last.
        dialog.dismiss();
        NetdiskStatisticsLogForMutilFields.getInstance().logClick(
                "filemanager_unhandled_task_dlg_click_view");
    }

    @Override
    public void onCancelBtnClick() {
        dialog.dismiss();
        NetdiskStatisticsLogForMutilFields.getInstance().logClick(
                "filemanager_unhandled_task_dlg_click_cancel");
    }
}
