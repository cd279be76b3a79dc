/*
 * Decides how an offline resource is opened once the video plugin install flow ends. Success and
 * failure both open the remote file through FileOpenHelper, while cancel plays it as a server
 * video instead.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;

class OfflinePluginInstallCallback implements IVideoPluginInstallCallbacker {
    /**
     * Path, size and fid are fixed at construction, so every outcome acts on the same file.
     */
    final long fileSize;
    final String fid;
    final VideoPlayerLauncher player;
    final OfflineResourcesPresenter presenter;
    final String path;

    OfflinePluginInstallCallback(OfflineResourcesPresenter offlineResourcesPresenter, String path, long fileSize, String fid, VideoPlayerLauncher videoPlayerLauncher) {
        this.presenter = offlineResourcesPresenter;
        this.path = path;
        this.fileSize = fileSize;
        this.fid = fid;
        this.player = videoPlayerLauncher;
    }

    @Override
    public void onInstallSuccess() {
        new FileOpenHelper().openRemoteFile(this.presenter.view.getContext(), this.path, this.fileSize, false, this.fid);
    }

    @Override
    public void onInstallFail() {
        new FileOpenHelper().openRemoteFile(this.presenter.view.getContext(), this.path, this.fileSize, false, this.fid);
    }

    @Override
    public void onInstallCancel() {
        // Passes this object as the callback argument, so any result playServerVideo reports comes
        // back to these same three methods.
        this.player.playServerVideo(this.presenter.view.getContext(), this.path, this.fileSize, this);
    }
}
