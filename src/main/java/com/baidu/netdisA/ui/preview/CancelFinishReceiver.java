/*
 * Reacts to the cancel-finish broadcast that UpdatePreviewTaskRunnable sends after a preview
 * record is deleted, telling the dialog view to go on with its download; PreviewTaskManager
 * creates this receiver and registers it.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class CancelFinishReceiver extends BroadcastReceiver {
    final PreviewTaskManager mManager;

    CancelFinishReceiver(PreviewTaskManager manger) {
        mManager = manger;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = mManager.mView.getActivity();
        // A missing or finishing activity gets no callback, so a broadcast that arrives late
        // cannot drive a closed dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new StringBuilder("receive cancel finish broadcast start download action:").append(intent.getAction());
        if (TextUtils.equals("com.baidu.netdisA.ACTION_CANCEL_PREVIEW_TASK_FINISH", intent.getAction())) {
            mManager.mView.onDownloadProcess();
        }
    }
}
