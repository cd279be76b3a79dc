package com.baidu.netdisA.ui.preview.unzip;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Handles polling of a list task. Code 1 passes the status and errno on, and 2 reports failure
 * with the list error message.
 */
class CloudUnzipPresenter$UnzipListTaskResultReceiver extends WeakRefResultReceiver<CloudUnzipPresenter> {

        CloudUnzipPresenter$UnzipListTaskResultReceiver(CloudUnzipPresenter presenter, Handler h) {
            super(presenter, h);
        }

        @Override
        protected void onResult(@NonNull CloudUnzipPresenter presenter, int resultCode, Bundle resultData) {
            // Results are skipped once the activity is finishing.
            if (presenter.activity == null || presenter.activity.isFinishing()) {
                return;
            }
            switch (resultCode) {
                case 1:
                    String taskStatus = resultData.getString("com.baidu.netdisA.extra.UNZIP_TASK_STATUS");
                    int errno = resultData.getInt("extra_unzip_task_errno");
                    if (presenter.listQueryListener != null) {
                        presenter.listQueryListener.onUnzipListQueryTaskSuccess(taskStatus, errno);
                    }
                    break;
                case 2:
                    if (presenter.listQueryListener != null) {
                        presenter.listQueryListener.onUnzipListQueryTaskFailed(resultData, 2131167780);
                    }
                    break;
            }
        }
    }
