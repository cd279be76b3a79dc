/*
 * Shows a toast when an image download started from the preview footer succeeds; a failure is
 * ignored.
 */
package com.baidu.netdisA.ui.personalpage;

import android.os.Handler;

import com.baidu.netdisA.R;
import com.baidu.netdisA.transfer.task.TaskResultReceiver;
import com.baidu.netdisA.util.ToastHelper;

class DownloadResultReceiver extends TaskResultReceiver {
    /**
     * The click listener that started the download; its fragment is reached through it.
     */
    final ImageDownloadClickListener listener;

    DownloadResultReceiver(ImageDownloadClickListener caller, Object target, Handler handler) {
        super(target, handler);
        listener = caller;
    }

    @Override
    public void onSuccess() {
        listener.fragment.getContext();
        ToastHelper.showToast(R.string.key_view_page_download_success);
    }

    @Override
    public void onFailed() {

    }

}
