/*
 * Callback for a video plugin install started from the transfer list. Success and failure both
 * open the file at filePath without the plugin. Cancel calls playTransmitVideo again with the
 * stored key and extra.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class PluginInstallFallbackCallback implements IVideoPluginInstallCallbacker {

    final TransferListFragment fragment;

    final String filePath;

    final VideoPlayerLauncher launcher;

    final String transmitKey;

    final String transmitExtra;

    PluginInstallFallbackCallback(TransferListFragment f, String fPath, VideoPlayerLauncher l,
            String trKey, String trExtra) {
        this.fragment = f;
        this.filePath = fPath;
        this.launcher = l;
        this.transmitKey = trKey;
        this.transmitExtra = trExtra;
    }

    @Override
    public void onInstallSuccess() {
        fragment.openFileWithoutPlugin(filePath);
    }

    @Override
    public void onInstallFail() {
        fragment.openFileWithoutPlugin(filePath);
    }

    @Override
    public void onInstallCancel() {
        // Passing this callback again means a later cancel repeats the same retry.
        launcher.playTransmitVideo(fragment.getContext(), transmitKey, transmitExtra, this);
    }

}
