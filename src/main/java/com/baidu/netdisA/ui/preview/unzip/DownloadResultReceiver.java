/*
 * Relays the outcome of the job started by UnzipShowDialogActivity.diffCloudFile back into that
 * activity, reading and writing its package-private fields directly. Result code 1 completes the
 * flow according to mType. Code 2 calls handleReceiverFailed with a message chosen by type. Other
 * codes are ignored.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class DownloadResultReceiver extends WeakRefResultReceiver<UnzipShowDialogActivity> {

    DownloadResultReceiver(UnzipShowDialogActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull UnzipShowDialogActivity activity, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                if (activity.mType == 4) {
                    // Only the last name segment of mToPath becomes localPath, which is checked
                    // just for emptiness; this path leaves the activity open.
                    String localPath = FileUtils.getFileName(activity.mToPath);
                    activity.addFolder2DownloadList(localPath, activity.mToPath, 1);
                } else if (activity.mType == 5) {
                    // mCurrentTaskId is set only when a task id arrives, which is also when the
                    // progress dialog opens; without one, only the loading dialog needs closing.
                    if (TextUtils.isEmpty(activity.mCurrentTaskId)) {
                        activity.dismissLoadingDialog();
                    } else {
                        activity.mUnzipCopyProgress = 100;
                        if (activity.mUnzipCopyProgressText != null) {
                            activity.mUnzipCopyProgressText.setText(activity.mUnzipCopyProgress + "%");
                        }
                    }
                    activity.setResult(Activity.RESULT_OK, activity.getIntent());
                    activity.finish();
                } else {
                    activity.finish();
                }
                break;
            case 2:
                // Types other than 4 and 5 get no failure handling here.
                if (activity.mType == 4) {
                    activity.handleReceiverFailed(resultData, R.string.unzip_download_failed_message);
                } else if (activity.mType == 5) {
                    activity.handleReceiverFailed(resultData, R.string.diff_cloud_failed_message);
                }
                break;
            default:
                break;
        }
    }
}
