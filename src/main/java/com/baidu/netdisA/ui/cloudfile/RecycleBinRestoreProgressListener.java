/*
 * OK on the restore progress dialog posts a progress notification with the fragment's current
 * mProgress and then dismisses the dialog, so progress keeps showing after the dialog closes.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.util.NotificationHelper;

class RecycleBinRestoreProgressListener implements DialogCtrListener {
    RecycleBinRestoreProgressListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        String restoreText = fragment.getString(R.string.cloudfile_recycle_bin_restore_text);
        NotificationHelper.showFileProgressNotification(fragment.getActivity(),
                restoreText, fragment.mProgress, 3);
        fragment.dismissAsyncProgressDialog();
    }
}
