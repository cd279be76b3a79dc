package com.baidu.netdisA.module.sharelink;

import android.os.Handler;

import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Same handling as DownloadOPFragment$3$2; onSuccess checks that the activity
 * is still alive before using it.
 */
class DownloadOPFragment$3$4 extends TaskResultReceiver {
    final DownloadOpCallback callback;

    DownloadOPFragment$3$4(DownloadOpCallback callback, Object receiver, Handler handler) {
        super(receiver, handler);
        this.callback = callback;
    }
    @Override
    public void onSuccess() {
        if (callback.downloadOp.getActivity() == null || callback.downloadOp.getActivity().isFinishing()) {
            return;
        }
        callback.downloadOp.clearItems();
        // The literal must equal the fragment's ARG_KEY_FROMWHERE value.
        if (callback.downloadOp.getArguments().getInt("arg_key_fromwhere") == 1) {
            TransferListTabActivity.startDownloadActivityPage(callback.downloadOp.getActivity());
        } else {
            TransferListTabActivity.startDownloadActivity(callback.downloadOp.getActivity());
        }
        ToastHelper.showDefaultCustomToast();
        callback.finishIfAlive();

    }
    @Override
    public void onFailed() {
        // Enables the button disabled in onClick again, so the user can retry.
        callback.downloadOp.mDownloadButton.setEnabled(true);
    }
}
