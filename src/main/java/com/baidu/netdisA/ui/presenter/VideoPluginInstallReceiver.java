/*
 * Turns video plugin download broadcasts into calls on the install presenter's view. Progress,
 * install start, success and failure each map to one view method, and success also switches to
 * video playback. The action strings are rebuilt from the receiving context's package name on
 * every call.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VideoPluginInstallReceiver extends BroadcastReceiver {
    final VideoPluginInstallPresenter presenter;

    VideoPluginInstallReceiver(VideoPluginInstallPresenter videoPluginInstallPresenter) {
        this.presenter = videoPluginInstallPresenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = context.getPackageName();
        if ((packageName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS").equals(action)) {
            // A missing progress extra reads as 0, and a missing error code in the failure branch
            // also reads as 0.
            this.presenter.view.onUpdateDownloadProgress(intent.getIntExtra("EXTRA_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS", 0));
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_START_INSTALL").equals(action)) {
            this.presenter.view.onStartInstall();
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS").equals(action)) {
            this.presenter.view.onInstallSuccess();
            // The view hears about success before the page switch, which finishes the activity.
            this.presenter.switchToVideoPage();
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_FAILED").equals(action)) {
            this.presenter.view.onInstallFailed(intent.getIntExtra("EXTRA_PLUGIN_VIDEO_ERROR", 0));
        } else if ("ACTION_FILE_PROPERTY".equals(action)) {
            this.presenter.title = intent.getStringExtra("KEY_FILE_PROPERTY_TITLE");
            this.presenter.dlink = intent.getStringExtra("KEY_FILE_PROPERTY_DLINK");
            this.presenter.path = intent.getStringExtra("KEY_FILE_PROPERTY_PATH");
        }
    }
}
