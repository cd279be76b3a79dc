/*
 * Reacts to numbered messages about a video plugin download and install. Failure and status codes
 * become toasts, code 2 records the total file length, and code 3 turns a downloaded byte count
 * into a percentage. Each progress update that passes the throttle is shown as a notification
 * unless silent mode is set, and is also broadcast locally so other screens can follow it. Code 2
 * must arrive before any code 3, because fileLength starts at -1 and the percentage divides by it.
 */
package com.baidu.netdisA.util;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefHandler;

class DownloadProgressHandler extends WeakRefHandler {
    private long fileLength = -1;
    private long lastUpdateTime = 0L;
    private boolean silent;

    DownloadProgressHandler(final VideoPluginManager manager) {
        super(manager);
    }

    final void setSilent(final boolean silent) {
        this.silent = silent;
    }

    @Override
    protected void handleTargetMessage(Object owner, Message msg) {
        // The owner handed in by WeakRefHandler is cast to VideoPluginManager, so the handler must
        // have been built around one.
        dispatchMessage((VideoPluginManager) owner, msg);
    }

    protected void dispatchMessage(final VideoPluginManager manager, final Message msg) {
        switch (msg.what) {
            case 0:
                ToastHelper.showToast(R.string.plugin_download_failed_no_space);
                break;
            case 1:
                ToastHelper.showToast(R.string.plugin_download_failed);
                break;
            //get file length
            case 2:
                final Long length = (Long) msg.obj;
                fileLength = length;
                new StringBuilder("MSG_GET_FILE_LENGTH:").append(length);
                break;
            case 3:
                final long downloadedSize = (Long) msg.obj;
                final long currentTime = System.currentTimeMillis();
                // Worked case: 512 of 2048 bytes gives 512 * 100 / 2048 = 25. Integer division
                // rounds down, so 2047 of 2048 bytes still gives 99, and 100 appears only once
                // every byte is in.
                final int curProgress = (int) (downloadedSize * 100 / fileLength);
                // throttle updates to one per second, except for completion
                if (curProgress != 100
                        && currentTime - lastUpdateTime <= 1000) {
                    break;
                }
                if (!silent) {
                    NotificationHelper.showProgressNotification(NetDiskApplication.getAppContext(), manager.resId, curProgress);
                }
                lastUpdateTime = currentTime;
                LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).sendBroadcast(
                        new Intent(NetDiskApplication.getAppContext().getPackageName() + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS")
                                .putExtra("EXTRA_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS", curProgress)
                );
                new StringBuilder("MSG_UPDATE_PROGRESS:").append(curProgress).append("%");
                break;
            case 10:
                ToastHelper.showToast(R.string.plugin_installed_tip);
                break;
            case 11:
                ToastHelper.showLongToast(R.string.download_failed);
                break;
            case 12:
                ToastHelper.showToast(R.string.plugin_killed);
                break;
            case 13:
                ToastHelper.showToast(R.string.plugin_install_killed);
                break;
            default:
        }
    }
}
