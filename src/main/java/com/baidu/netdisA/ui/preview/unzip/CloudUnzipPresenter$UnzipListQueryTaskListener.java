package com.baidu.netdisA.ui.preview.unzip;

import android.os.Bundle;

/**
 * Result of polling a list task. A missing errno arrives as 0.
 */
public interface CloudUnzipPresenter$UnzipListQueryTaskListener {
    void onUnzipListQueryTaskSuccess(String taskStatus, int errno);
    void onUnzipListQueryTaskFailed(Bundle result, int stringResId);
}
