/*
 * Receives the result of adding a background download task for MagnetFileListActivity; after the
 * base receiver has handled it, a result code of 1 shows a success toast while the view is still
 * alive.
 */
package com.baidu.netdisA.ui.preview;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.receiver.OfflineDownloadResultReceiver;
import com.baidu.netdisA.ui.view.IView;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 将任务添加到后台下载对应的receiver
 *
 */
final class AddRestTaskReceiver extends OfflineDownloadResultReceiver {

    final MagnetFileListActivity activity;

    AddRestTaskReceiver(MagnetFileListActivity host, IView iView) {
        // The base receiver is also given an OfflineFileInfoSuccessReceiver built for the same
        // host and view.
        super(iView, new OfflineFileInfoSuccessReceiver(host, iView));
        this.activity = host;
    }

    @Override
    protected void onResult(@NonNull IView view,
                            int resultCode,
                            Bundle resultData) {
        super.onResult(view, resultCode, resultData);

        // 添加成功，提示用户
        if (!view.isDestroying() && view.getContext() != null) {
            // 1: 成功
            if (resultCode == 1) {
                ToastHelper.showToast(R.string.offline_add_task_success);
            }
        } // if
    }
}
