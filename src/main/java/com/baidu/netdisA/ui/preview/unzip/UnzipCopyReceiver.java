/*
 * Receives unzip-task progress broadcasts for an open UnzipShowDialogActivity and writes the
 * percentage into the activity's copy-progress label, closing the activity for task types it does
 * not handle. It reads and updates the activity's mUnzipCopyProgress field, so the shown value
 * carries over from one broadcast to the next.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnzipCopyReceiver extends BroadcastReceiver {
    final UnzipShowDialogActivity unzipActivity;

    UnzipCopyReceiver(UnzipShowDialogActivity activity) {
        unzipActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the activity is being torn down are ignored, so its views
        // are not touched.
        if (unzipActivity.isDestroying()) {
            return;
        }
        int jobType = intent
                .getIntExtra("extra_unzip_task_type", 0);
        String status = intent
                .getStringExtra("extra_unzip_task_status");
        int innerType = intent.getIntExtra("extra_unzip_job_type", 0);
        // Type 2 takes the percentage straight from the intent; types 4 and 5 do so only when the
        // job type extra is 1.
        if (jobType == 2) {
            if ("running".equals(status)) {
                unzipActivity.mUnzipCopyProgress = intent.getIntExtra(
                        "extra_unzip_task_progress", 0);
                unzipActivity.mUnzipCopyProgressText.setText(unzipActivity.mUnzipCopyProgress + "%");
            }
        } else if (jobType == 4
                || jobType == 5) {
            if ("running".equals(status)) {
                if (innerType == 1) {
                    unzipActivity.mUnzipCopyProgress = intent.getIntExtra(
                            "extra_unzip_task_progress", 0);
                    unzipActivity.mUnzipCopyProgressText.setText(unzipActivity.mUnzipCopyProgress + "%");
                } else if (innerType == 2) {
                    // advance halfway towards 100%
                    unzipActivity.mUnzipCopyProgress = (int) ((100 - unzipActivity.mUnzipCopyProgress)
                            * 0.5)
                            + unzipActivity.mUnzipCopyProgress;
                    // Worked numbers: 40 becomes 40 + (int)(60 × 0.5) = 70; at 99, (int)(1 × 0.5)
                    // is 0, so this step alone never reaches 100.
                    unzipActivity.mUnzipCopyProgressText.setText(unzipActivity.mUnzipCopyProgress + "%");
                }
            }
        } else {
            // Any other task type closes the dialog activity, including a missing extra, which
            // defaults to 0.
            unzipActivity.finish();
        }
        new StringBuilder("registerUnzipDialogBroadcast Progress: ").append(unzipActivity.mUnzipCopyProgress)
                .append(" taskid: ").append(unzipActivity.mCurrentTaskId)
                .append(" status: ").append(status).append(" type: ").append(jobType);
        // For an ordered broadcast this stops delivery to lower-priority receivers.
        abortBroadcast();
    }
}
