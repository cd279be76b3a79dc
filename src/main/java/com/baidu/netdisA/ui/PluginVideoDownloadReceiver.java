/*
 * Updates the download progress dialog from plugin video broadcasts whose actions are the app
 * package name plus a fixed suffix. A progress action shows the percentage, and install start
 * changes the title and hides the percentage. Download success or close finishes the activity, and
 * other actions are ignored.
 */
package com.baidu.netdisA.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.netdisA.R;

class PluginVideoDownloadReceiver extends BroadcastReceiver {
    final DownloadProgressDialogActivity activity;

    PluginVideoDownloadReceiver(DownloadProgressDialogActivity downloadProgressDialogActivity) {
        this.activity = downloadProgressDialogActivity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = this.activity.getPackageName();
        if ((packageName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS").equals(action)) {
            // A missing progress extra shows 0%; an extra of 42 shows "42%".
            this.activity.mContentTextView.setText(intent.getIntExtra("EXTRA_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS", 0) + "%");
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_START_INSTALL").equals(action)) {
            this.activity.mTitleTextView.setText(R.string.notify_download_plugin_video_install);
            // GONE takes the percentage out of the layout once install starts.
            this.activity.mContentTextView.setVisibility(View.GONE);
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS").equals(action)) {
            // Success and close share the same handling.
            this.activity.finish();
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_CLOSE").equals(action)) {
            this.activity.finish();
        }
    }
}
