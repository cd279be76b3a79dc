/*
 * Relays video plugin download broadcasts to the widget view. Progress updates the progress
 * display, and both success and failure reset the download button.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VideoWidgetReceiver extends BroadcastReceiver {
    VideoWidgetPresenter presenter;

    public VideoWidgetReceiver(VideoWidgetPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action strings are built from the receiving context's package name, matching the
        // prefix VideoWidgetPresenter registers.
        String packageName = context.getPackageName();
        String action = intent.getAction();
        // Every broadcast is ignored while either the presenter or its view is null.
        if (this.presenter != null && this.presenter.view != null) {
            int progress;
            if ((packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS").equals(action)) {
                this.presenter.view.reSetDownLoadButton();
            } else if ((packageName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS").equals(action)) {
                // A missing progress extra reads as 0.
                progress = intent.getIntExtra("EXTRA_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS", 0);
                this.presenter.view.reSetDownLoadProgress(progress);
            } else if ((packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_FAILED").equals(action)) {
                progress = intent.getIntExtra("EXTRA_PLUGIN_VIDEO_ERROR", 0);
                this.presenter.view.reSetDownLoadButton();
            }
        }
    }
}
