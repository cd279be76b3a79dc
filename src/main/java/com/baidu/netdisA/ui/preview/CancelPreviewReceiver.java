/*
 * Turns cancel broadcasts into view calls: the plain cancel action cancels the current preview,
 * while the same-task action passes on the task ids carried under "cancel_task_ids".
 * PreviewTaskManager creates it and registers it with the local broadcast manager.
 */
package com.baidu.netdisA.ui.preview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

class CancelPreviewReceiver extends BroadcastReceiver {
    final PreviewTaskManager mManager;

    CancelPreviewReceiver(PreviewTaskManager manger) {
        mManager = manger;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = mManager.mView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final String action = intent.getAction();
        if (TextUtils.equals(action, "com.baidu.netdisA.ACTION_CANCEL_PREVIEW_TASK")) {
            mManager.mView.onCancelPreview();
        } else if (TextUtils.equals(action, "com.baidu.netdisA.ACTION_CANCEL_SAME_PREVIEW_TASK")) {
            // getIntegerArrayListExtra returns null when the sender left the extra out, and that
            // null is handed to the view as is.
            ArrayList<Integer> cancelTaskIds = intent.getIntegerArrayListExtra("cancel_task_ids");
            mManager.mView.onCancelPreview(cancelTaskIds);
        }
    }
}
