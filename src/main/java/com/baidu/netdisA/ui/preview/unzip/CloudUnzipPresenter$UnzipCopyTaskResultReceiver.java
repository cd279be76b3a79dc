package com.baidu.netdisA.ui.preview.unzip;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class CloudUnzipPresenter$UnzipCopyTaskResultReceiver extends WeakRefResultReceiver<CloudUnzipPresenter> {

        CloudUnzipPresenter$UnzipCopyTaskResultReceiver(CloudUnzipPresenter presenter, Handler h) {
            super(presenter, h);
        }

        @Override
        protected void onResult(@NonNull CloudUnzipPresenter presenter, int resultCode, Bundle resultData) {
            if (presenter.activity == null || presenter.activity.isFinishing()) {
                return;
            }

            // Code 1 means the query itself succeeded. The copy's own state is carried in
            // taskStatus and errno.
            switch (resultCode) {
                case 1:
                    String taskStatus = resultData.getString("com.baidu.netdisA.extra.UNZIP_TASK_STATUS");
                    // A missing errno reads as 0. successSize defaults to -1 so callers can tell
                    // "absent" from zero.
                    int errno = resultData.getInt("extra_unzip_task_errno");
                    int successSize = resultData.getInt("com.baidu.netdisA.extra.UNZIP_COPY_SUCCESS_FILE_SIZE", -1);
                    if (presenter.copyQueryListener != null) {
                        presenter.copyQueryListener.onUnzipCopyQueryTaskSuccess(taskStatus, errno, successSize);
                    }
                    break;
                case 2:
                    if (presenter.copyQueryListener != null) {
                        presenter.copyQueryListener.onUnzipCopyQueryTaskFailed(resultData, 2131167765);
                    }
                    break;
            }
        }
    }
