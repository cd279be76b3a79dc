/*
 * Handles the result of the video plugin install prompt for a transfer item. On success it plays
 * the item's local file with the adapter's context and passes itself again as the install
 * callback. On failure it shows a toast, and a cancel does nothing.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.util.ToastHelper;

class TransferVideoPluginInstallCallback implements IVideoPluginInstallCallbacker {
    final P2PShareTransferListAdapter adapter;

    final VideoPlayerLauncher previewer;

    final BaseTransferTask transferItem;

    TransferVideoPluginInstallCallback(P2PShareTransferListAdapter adapter, VideoPlayerLauncher previewer,
                                  BaseTransferTask transferItem)
    {
        this.adapter = adapter;
        this.previewer = previewer;
        this.transferItem = transferItem;
    }

    @Override
    public void onInstallCancel() {
    }

    @Override
    public void onInstallFail() {
        ToastHelper.showToast(2131166956);
    }

    @Override
    public void onInstallSuccess() {
        previewer.playLocalVideo(adapter.mContext,
                transferItem.filePath, this);
    }
}
