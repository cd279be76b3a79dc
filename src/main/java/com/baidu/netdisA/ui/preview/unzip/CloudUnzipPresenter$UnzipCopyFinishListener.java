package com.baidu.netdisA.ui.preview.unzip;

import android.os.Bundle;

/**
 * Outcome of a copy request: done, failed with a message id, or still running under a task id.
 */
public interface CloudUnzipPresenter$UnzipCopyFinishListener {
    void onUnzipCopySuccess();
    void onUnzipCopyFailed(Bundle result, int stringResId);
    void onUnzipCopyOperating(String taskId);
}
