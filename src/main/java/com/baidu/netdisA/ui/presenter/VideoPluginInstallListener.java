/*
 * Starts an asynchronous video plugin update when a plugin install is requested, but only if the
 * plugin manager says an update is needed; nothing else is done.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.util.VideoPluginManager;

class VideoPluginInstallListener implements VideoPlayDelayedPresenter.HandlerVideoPlayerPluginInstall {
    final VideoPlayDelayedPresenter presenter;

    VideoPluginInstallListener(VideoPlayDelayedPresenter videoPlayDelayedPresenter) {
        this.presenter = videoPlayDelayedPresenter;
    }

    @Override
    public void onInstallPluginRequested() {
        if (VideoPluginManager.getInstance().needUpdate()) {
            VideoPluginManager.getInstance().updateAsync();
        }
    }
}
