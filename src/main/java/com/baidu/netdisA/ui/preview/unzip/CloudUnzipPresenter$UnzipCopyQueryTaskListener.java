package com.baidu.netdisA.ui.preview.unzip;

import android.os.Bundle;

/**
 * Result of polling a copy task. successSize is -1 when the service sent none.
 */
public interface CloudUnzipPresenter$UnzipCopyQueryTaskListener {
    void onUnzipCopyQueryTaskSuccess(String taskStatus, int errno, int successSize);
    void onUnzipCopyQueryTaskFailed(Bundle result, int stringResId);
}
