/*
 * When a video plugin install is requested from the copy-by-user flow, this starts an asynchronous
 * plugin update, but only if the plugin manager reports that one is needed; otherwise nothing
 * happens.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.util.VideoPluginManager;

class CopyByUserInstallListener implements VideoPlayDelayedPresenter.HandlerVideoPlayerPluginInstall {
    final CopyByUserPresenter presenter;

    CopyByUserInstallListener(CopyByUserPresenter copyByUserPresenter) {
        this.presenter = copyByUserPresenter;
    }

    @Override
    public void onInstallPluginRequested() {
        if (VideoPluginManager.getInstance().needUpdate()) {
            VideoPluginManager.getInstance().updateAsync();
        }
    }
}
