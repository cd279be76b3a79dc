package com.baidu.netdisA.ui.preview.unzip;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Maps copy results as 1 success, 2 failure, and 3 still running with a task id to poll. Other
 * codes are ignored.
 */
class CloudUnzipPresenter$UnzipCopyResultReceiver extends WeakRefResultReceiver<CloudUnzipPresenter> {

        CloudUnzipPresenter$UnzipCopyResultReceiver(CloudUnzipPresenter presenter, Handler h) {
            super(presenter, h);
        }

        @Override
        protected void onResult(@NonNull CloudUnzipPresenter presenter, int resultCode, Bundle resultData) {
            // Results arriving after the activity is gone or finishing are dropped.
            if (presenter.activity == null || presenter.activity.isFinishing()) {
                return;
            }
            switch (resultCode) {
                case 1:
                    if (presenter.copyFinishListener != null) {
                        presenter.copyFinishListener.onUnzipCopySuccess();
                    }
                    break;
                case 2:
                    if (presenter.copyFinishListener != null) {
                        presenter.copyFinishListener.onUnzipCopyFailed(resultData, 2131167765);
                    }
                    break;
                case 3:
                    // The bundle is read before the listener check, so code 3 needs non-null
                    // resultData.
                    String taskId = resultData.getString("com.baidu.netdisA.extra.UNZIP_TASKID");
                    if (presenter.copyFinishListener != null) {
                        presenter.copyFinishListener.onUnzipCopyOperating(taskId);
                    }
                    break;
            }
        }
    }
