/*
 * Shows a failed or waiting BT download status on the UI thread: the status code picks a message,
 * the progress view is stopped and hidden, the status text is set and the cancel button restyled.
 */
package com.baidu.netdisA.ui;

import android.view.View;
import com.baidu.netdisA.R;

class BTDownloadStatusRunnable implements Runnable{
    final BTDownloadStatusCallback owner;
    final int statusCode;
    BTDownloadStatusRunnable(BTDownloadStatusCallback callback, int status) {
        owner = callback;
        statusCode = status;
    }

    @Override
    public void run() {
        // The activity may have finished between posting and running, so its views are left alone
        // then.
        if (owner.activity.isFinishing() || owner.activity.getContext() == null) {
            return;
        }

        // 按状态码选择提示文字，部分失败状态显示重试按钮
        int res;
        // Codes 101, 102 and any unlisted code also show the retry button; 2000, 2001 and 2007
        // only change the text. For example, 2001 shows the not-exist message with no retry
        // button.
        switch (statusCode) {
            case 101:
            case 102:
                res = R.string.antivirus_download_failed;
                owner.activity.mRetryBtn.setVisibility(View.VISIBLE);
                break;
            case 2000:
                res = R.string.bt_download_status_failed;
                break;
            case 2001:
                res = R.string.bt_download_status_not_exist;
                break;
            case 2007:
                res = R.string.bt_download_status_waiting;
                break;
            default:
                res = R.string.bt_download_status_unknown;
                owner.activity.mRetryBtn.setVisibility(View.VISIBLE);
                break;
        }
        owner.activity.mProgressView.clearAnimation();
        owner.activity.mProgressView.setVisibility(View.GONE);
        owner.activity.mDownloadStatus.setText(res);
        owner.activity.changeCancelBtnStyle();
    }
}
