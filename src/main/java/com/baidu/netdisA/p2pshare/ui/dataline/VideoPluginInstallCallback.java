/*
 * Reacts to the outcome of a video plugin install for one transfer item. Success shows a toast and
 * failure does nothing. Cancel plays the item's local file through the preview helper, passing
 * this same callback again.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.app.Activity;

import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.util.ToastHelper;

class VideoPluginInstallCallback implements IVideoPluginInstallCallbacker {

    final P2PShareDataLineTransferListAdapter adapter;

    final VideoPlayerLauncher previewHelper;

    final BaseTransferTask transferItem;

    VideoPluginInstallCallback(P2PShareDataLineTransferListAdapter adapter,
            VideoPlayerLauncher previewHelper, BaseTransferTask transferItem) {
        this.adapter = adapter;
        this.previewHelper = previewHelper;
        this.transferItem = transferItem;
    }

    @Override
    public void onInstallSuccess() {
        Activity activity = adapter.mContext;
        ToastHelper.showToast(R.string.video_plugin_install_success);
    }

    @Override
    public void onInstallFail() {
    }

    @Override
    public void onInstallCancel() {
        // Passing this as the callback means any further install prompt from that call reports
        // back to this object.
        previewHelper
                .playLocalVideo(adapter.mContext, transferItem.filePath, this);
    }

}
