/*
 * Receives the outcome of the privilege request that MagnetFileListActivity.presentOfflineDownload
 * makes after a task was refused. Success retries addTask with the save path the activity stored
 * on its last attempt. Failure resets the path view and shows the error text the activity recorded
 * before the request.
 */
package com.baidu.netdisA.ui.preview;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.manager.DialogHelper;

/**
 * present offline download privilege result receiver.
 *
 */
class PresentOfflineDownloadPrivilegeResultReceiver extends WeakRefResultReceiver<MagnetFileListActivity> {

    PresentOfflineDownloadPrivilegeResultReceiver(MagnetFileListActivity view,
                                                  Handler handler) {
        super(view, handler);
    }

    @Override
    protected void onResult(@NonNull MagnetFileListActivity activity,
                            int resultCode,
                            Bundle resultData) {
        if (activity.isFinishing()) {
            return;
        }
        // 1: 成功，2: 失败
        if (resultCode == 1) {
            // mSavePath is set at the start of addTask, so it holds the path of the refused task.
            activity.addTask(activity.mSavePath);
        } else if (resultCode == 2) {
            activity.mSelectUploadPathFragment.showError(null);
            new DialogHelper().createSimpleDialogFromRes(activity,
                    R.string.list_file_info_dlg_title_download, activity.mErrorTextRes,
                    R.string.ok);
        }
    }
}
