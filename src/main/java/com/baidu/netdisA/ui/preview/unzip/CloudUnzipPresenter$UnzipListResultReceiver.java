package com.baidu.netdisA.ui.preview.unzip;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

/**
 * Maps list results as 1 path and file count, 2 failure, and 3 a task id to poll. Other codes are
 * ignored.
 */
class CloudUnzipPresenter$UnzipListResultReceiver extends WeakRefResultReceiver<CloudUnzipPresenter> {

        CloudUnzipPresenter$UnzipListResultReceiver(CloudUnzipPresenter presenter, Handler h) {
            super(presenter, h);
        }

        @Override
        protected void onResult(@NonNull CloudUnzipPresenter presenter, int resultCode, Bundle resultData) {
            // Results arriving after the activity is gone or finishing are dropped, so listeners
            // never touch a closed screen.
            if (presenter.activity == null || presenter.activity.isFinishing()) {
                return;
            }
            switch (resultCode) {
                case 1:
                    String path = resultData.getString("com.baidu.netdisA.RESULT");
                    // A missing file count reads as 0.
                    int dirFileNum = resultData.getInt("com.baidu.netdisA.extra.UNZIP_TASK_FILES_SIZE");
                    new StringBuilder("mUnzipListResultReceiver parentPath: ").append(path).append(" size: ")
                            .append(dirFileNum);
                    if (presenter.listFinishListener != null) {
                        presenter.listFinishListener.onUnzipListSuccess(path, dirFileNum);
                    }
                    break;
                case 2:
                    if (presenter.listFinishListener != null) {
                        presenter.listFinishListener.onUnzipListFailed(resultData, 2131167780);
                    }
                    break;
                case 3:
                    String taskId = resultData.getString("com.baidu.netdisA.extra.UNZIP_TASKID");
                    if (presenter.listFinishListener != null) {
                        presenter.listFinishListener.onUnzipListOperating(taskId);
                    }
                    break;
            }
        }
    }
