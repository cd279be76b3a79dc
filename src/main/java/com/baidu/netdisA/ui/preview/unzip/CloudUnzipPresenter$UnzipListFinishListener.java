package com.baidu.netdisA.ui.preview.unzip;

import android.os.Bundle;

/**
 * Outcome of a list request: listed, failed with a message id, or still running under a task id.
 */
public interface CloudUnzipPresenter$UnzipListFinishListener {
    void onUnzipListSuccess(String path, int size);
    void onUnzipListFailed(Bundle result, int stringResId);
    void onUnzipListOperating(String taskId);
}
