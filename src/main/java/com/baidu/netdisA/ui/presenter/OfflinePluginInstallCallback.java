package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

/**
 * Opens the offline video once the plugin install outcome is known.
 */
class OfflinePluginInstallCallback implements IVideoPluginInstallCallbacker {
    final long fileSize;
    final String path;
    final VideoPlayerLauncher player;
    final OfflineResourcesPresenter presenter;
    final String title;

    OfflinePluginInstallCallback(OfflineResourcesPresenter offlineResourcesPresenter, String str, long j, String str2, VideoPlayerLauncher videoPlayerLauncher) {
        this.presenter = offlineResourcesPresenter;
        this.title = str;
        this.fileSize = j;
        this.path = str2;
        this.player = videoPlayerLauncher;
    }

    @Override
    public void onInstallSuccess() {
        // Success and failure both open the file remotely with the same arguments.
        new FileOpenHelper().openRemoteFile(this.presenter.view.getContext(), this.title, this.fileSize, false, this.path);
    }

    @Override
    public void onInstallFail() {
        new FileOpenHelper().openRemoteFile(this.presenter.view.getContext(), this.title, this.fileSize, false, this.path);
    }

    @Override
    public void onInstallCancel() {
        // On cancel, server playback is tried instead, with this object passed as the callback so
        // a later install result comes back here.
        this.player.playServerVideo(this.presenter.view.getContext(), this.title, this.fileSize, this);
    }
}
