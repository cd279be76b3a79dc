/*
 * Handles install outcomes the same way as PluginInstallFallbackCallback. The difference is that
 * cancel retries playTransmitVideo with filePath as its extra argument.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class PluginInstallOpenFileCallback implements IVideoPluginInstallCallbacker {

    final TransferListFragment fragment;

    final String filePath;

    final VideoPlayerLauncher launcher;

    final String transmitKey;

    PluginInstallOpenFileCallback(TransferListFragment f, String fPath, VideoPlayerLauncher l,
            String trKey) {
        this.fragment = f;
        this.filePath = fPath;
        this.launcher = l;
        this.transmitKey = trKey;
    }

    @Override
    public void onInstallSuccess() {
        // Success and failure share this path, so the file opens either way.
        fragment.openFileWithoutPlugin(filePath);
    }

    @Override
    public void onInstallFail() {
        fragment.openFileWithoutPlugin(filePath);
    }

    @Override
    public void onInstallCancel() {
        // This callback is passed again, so each cancel loops back into the same retry.
        launcher.playTransmitVideo(fragment.getContext(), transmitKey, filePath, this);
    }

}
