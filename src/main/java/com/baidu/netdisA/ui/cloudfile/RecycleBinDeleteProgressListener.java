/*
 * OK on the delete progress dialog moves progress reporting into a notification: it posts one with
 * the fragment's current mProgress value, then dismisses the dialog.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.manager.DialogCtrListener;
import com.baidu.netdisA.util.NotificationHelper;

class RecycleBinDeleteProgressListener implements DialogCtrListener {
    RecycleBinDeleteProgressListener(RecycleBinFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinFragment fragment;

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        String deleteText = fragment.getString(R.string.cloudfile_recycle_bin_del_text);
        // mProgress holds the last value stored by RecycleBinTaskReceiver; the restore listener
        // makes the same call with 3 instead of 4.
        NotificationHelper.showFileProgressNotification(fragment.getActivity(),
                deleteText, fragment.mProgress, 4);
        fragment.dismissAsyncProgressDialog();
    }
}
