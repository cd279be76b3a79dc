/*
 * Background task that turns selected download task ids into local file paths and opens the P2P
 * share screen with them. onPreExecute shows a loading dialog and doInBackground collects the
 * paths. onPostExecute then dismisses the dialog and either shows a toast when no path qualifies,
 * or logs a count and starts the share activity. The first execute argument must be an
 * ArrayList<Integer> of task ids.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.p2pshare.ui.P2PShareActivity;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;

class SendToP2PShareTask extends BaseAsyncTask {

    final TransferListFragment fragment;

    SendToP2PShareTask(TransferListFragment f) {
        this.fragment = f;
    }

    SendToP2PShareTask(TransferListFragment f, byte unused) {
        this(f);
    }

    @Override
    protected Object doInBackground(Object... args) {
        // This is an unchecked cast, so args[0] must be the id list or a ClassCastException is
        // thrown here.
        ArrayList<Integer> ids = (ArrayList<Integer>) args[0];
        return collectLocalFiles(ids);
    }

    @Override
    protected void onPostExecute(Object result) {
        sendFilesToP2P((ArrayList<String>) result);
    }

    @Override
    protected void onPreExecute() {
        // show loading dialog
        fragment.showDialog(null, fragment.getContext().getString(R.string.p2p_transfer_send_task_dialog_title));
    }

    protected ArrayList<String> collectLocalFiles(ArrayList<Integer>... args) {
        ArrayList<String> files = new ArrayList<String>();

        // ArrayList.clone makes a shallow copy, so the loop is not disturbed if the caller's list
        // changes meanwhile.
        @SuppressWarnings("unchecked")
        ArrayList<Integer> fileIds = (ArrayList<Integer>) args[0].clone();

        // enum local files from ids
        DownloadTaskManager service = (DownloadTaskManager) fragment.getService("download_service");
        for (Integer id : fileIds) {
            TransferTask task = service.getTask(id);
            // Only finished tasks whose local file still exists are kept, and an unknown id (null
            // task) is skipped. For ids [3, 7] where task 7 is still running, only task 3's path
            // is returned.
            if (task != null && task.state == TransferTask.STATE_FINISHED) {
                final File file = new File(task.getLocalUrl());
                if (file.exists()) {
                    files.add(task.getLocalUrl());
                }
            }
        }

        return files;
    }

    protected void sendFilesToP2P(ArrayList<String> files) {
        // dismiss loading dialog
        fragment.dismissDialog();

        // The dialog is dismissed before this check, so it closes in both outcomes; a null or
        // empty result only shows the toast.
        if (files == null || files.isEmpty()) {
            fragment.getActivity();
            ToastHelper.showToast("\u6ca1\u6709\u53ef\u4f20\u8f93\u7684\u6587\u4ef6");
            return;
        }

        // show p2p chooser ui
        NetdiskStatisticsLog.updateCount("MTJ_6_2_0_083");
        P2PShareActivity.startP2PShareMain(fragment.getActivity(), files);
    }
}
