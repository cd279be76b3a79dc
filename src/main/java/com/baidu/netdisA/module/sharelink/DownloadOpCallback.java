/*
 * Handles the three outcomes of the download-confirmation dialog on the share-link download
 * screen. Confirming and cancelling each build a DownloadProcessorFactory from a file-info
 * generator, a task generator and a listener that records created tasks. Each then asks the
 * download service to start the fragment's chosen items, with a result receiver attached. On
 * success a receiver clears the fragment's selection, opens the transfer list, shows a toast and
 * finishes the activity. On failure, or when the dialog is dismissed, only the download button is
 * re-enabled. All state is read from the DownloadOPFragment held here.
 */
package com.baidu.netdisA.module.sharelink;

import android.os.Handler;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.ui.personalpage.download.CloudFileTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.DownloadFileInfoGenerator;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8WapFileDownloadDialogCallback;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.netdisA.util.ToastHelper;

class DownloadOpCallback implements IM3u8WapFileDownloadDialogCallback {
    /**
     * Fragment whose user key, share id, chosen items, arguments and download button every path
     * reads or writes.
     */
    final DownloadOPFragment downloadOp;

    DownloadOpCallback(DownloadOPFragment f) {
        downloadOp = f;
    }

    /**
     * Finishes the host activity only when the fragment is not being destroyed and is still
     * attached, so a callback arriving after detach skips finishing.
     */
    final void finishIfAlive() {
        if (!downloadOp.isDestroying() && downloadOp.getActivity() != null) {
            downloadOp.getActivity().finish();
        }
    }

    /**
     * Confirming starts the chosen items with mode 1 generators. Finished items are recorded
     * through PersonalSaveListener, and results go to ConfirmedDownloadResultReceiver.
     */
    @Override
    public void onWapDownloadConfirmed() {
        DownloadFileInfoGenerator fileInfoGenerator = new DownloadFileInfoGenerator(
                downloadOp.getActivity(), downloadOp.mUserKey, downloadOp.mShareID,
                "", 0L, 1, 1, true);

        CloudFileTaskGenerator taskGenerator = new CloudFileTaskGenerator(
                downloadOp.mChoosedItem, downloadOp.mUserKey,
                downloadOp.mShareID, "", 1);

        // The value from getBduss is handed to the listener as its username, which selects the DAO
        // that created tasks are recorded in.
        String username = AccountUtils.getInstance().getBduss();
        // The factory must exist before the service call, because startDownloadsWithReceiver takes
        // it together with the chosen items.
        DownloadProcessorFactory factory = new DownloadProcessorFactory(fileInfoGenerator,
                taskGenerator, new PersonalSaveListener(DownloadOpCallback.this, username),
                new FlowAlertAddTaskListener());

        ((DownloadTaskManager) downloadOp.getService("download_service"))
                .startDownloadsWithReceiver(
                        downloadOp.mChoosedItem,
                        factory,
                        new ConfirmedDownloadResultReceiver(DownloadOpCallback.this, downloadOp,
                                new Handler()),
                        0
                );
    }

    /**
     * Cancelling still starts a download, but with mode 2 generators and the private key. Finished
     * items go through PersonalDownloadListener, and results go to CancelledDownloadResultReceiver.
     */
    @Override
    public void onWapDownloadCancelled() {
        DownloadFileInfoGenerator fileInfoGenerator = new DownloadFileInfoGenerator(
                downloadOp.getActivity(), downloadOp.mUserKey, downloadOp.mShareID,
                "", 0L, 2, 1, true, downloadOp.mPrivateKey);

        CloudFileTaskGenerator taskGenerator = new CloudFileTaskGenerator(
                downloadOp.mChoosedItem, downloadOp.mUserKey,
                downloadOp.mShareID, "", 2);

        String username = AccountUtils.getInstance().getBduss();
        DownloadProcessorFactory factory = new DownloadProcessorFactory(fileInfoGenerator,
                taskGenerator, new PersonalDownloadListener(DownloadOpCallback.this, username),
                new FlowAlertAddTaskListener());

        ((DownloadTaskManager) downloadOp.getService("download_service"))
                .startDownloadsWithReceiver(
                        downloadOp.mChoosedItem,
                        factory,
                        new CancelledDownloadResultReceiver(DownloadOpCallback.this, downloadOp,
                                new Handler()),
                        0
                );
    }

    @Override
    public void onWapDownloadDismissed() {
        // Dismissing without choosing re-enables the download button, the same reset the receivers
        // perform on failure.
        downloadOp.mDownloadButton.setEnabled(true);
    }

    /**
     * Reports the outcome of downloads started on the confirm path. It is built with a new Handler
     * on the calling thread and passes the fragment to TaskResultReceiver as the receiver object.
     */
    static class ConfirmedDownloadResultReceiver extends TaskResultReceiver {
        final DownloadOpCallback callback;

        ConfirmedDownloadResultReceiver(DownloadOpCallback callback, Object receiver, Handler handler) {
            super(receiver, handler);
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            // A result can arrive after the screen is gone, so nothing runs when the activity is
            // detached or already finishing.
            if (callback.downloadOp.getActivity() == null || callback.downloadOp.getActivity().isFinishing()) {
                return;
            }

            // Selection is cleared before navigating. A value of 1 for arg_key_fromwhere opens
            // startDownloadActivityPage; any other value, including 0 when the key is absent
            // because Bundle.getInt defaults to 0, opens startDownloadActivity.
            callback.downloadOp.clearItems();
            if (callback.downloadOp.getArguments().getInt("arg_key_fromwhere") == 1) {
                TransferListTabActivity.startDownloadActivityPage(callback.downloadOp.getActivity());
            } else {
                TransferListTabActivity.startDownloadActivity(callback.downloadOp.getActivity());
            }
            ToastHelper.showDefaultCustomToast();
            // Closes the share-link activity only after navigation has been started, going through
            // the destroy and attach check.
            callback.finishIfAlive();
        }
        @Override
        public void onFailed() {

            // On failure nothing is cleared; only the button is re-enabled so the user can try
            // again.
            callback.downloadOp.mDownloadButton.setEnabled(true);
        }
    }

    /**
     * Same handling as ConfirmedDownloadResultReceiver; onSuccess checks that the activity
     * is still alive before using it.
     */
    static class CancelledDownloadResultReceiver extends TaskResultReceiver {
        final DownloadOpCallback callback;

        CancelledDownloadResultReceiver(DownloadOpCallback callback, Object receiver, Handler handler) {
            super(receiver, handler);
            this.callback = callback;
        }
        @Override
        public void onSuccess() {
            if (callback.downloadOp.getActivity() == null || callback.downloadOp.getActivity().isFinishing()) {
                return;
            }
            // Same order as the confirm receiver: clear, navigate by arg_key_fromwhere, toast,
            // then finish.
            callback.downloadOp.clearItems();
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
            callback.downloadOp.mDownloadButton.setEnabled(true);
        }
    }
}
