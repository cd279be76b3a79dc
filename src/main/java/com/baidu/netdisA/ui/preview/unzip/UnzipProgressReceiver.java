/*
 * Shows the unzip file-list progress broadcast as a percentage in the activity's list-progress
 * label, storing the value in the activity's mUnzipListProgress field and consuming the broadcast.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnzipProgressReceiver extends BroadcastReceiver {
    final UnzipShowDialogActivity unzipActivity;

    UnzipProgressReceiver(UnzipShowDialogActivity activity) {
        unzipActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (unzipActivity.isDestroying()) {
            return;
        }
        // A broadcast without the extra resets the stored value and the label to 0%.
        unzipActivity.mUnzipListProgress = intent.getIntExtra(
                "extra_unzip_list_progress", 0);
        new StringBuilder("mUnzipListReceiver mUnzipListProgress: ").append(unzipActivity.mUnzipListProgress)
                .append(" taskid: ").append(unzipActivity.mCurrentTaskId);
        unzipActivity.mUnzipListProgressText.setText(unzipActivity.mUnzipListProgress + "%");
        abortBroadcast();
    }
}
