/*
 * Receives the result of a video plugin install started from the inbox fragment. Success and
 * cancel both go on to play fragment.mVideoPath through the same VideoPlayerLauncher; failure is
 * ignored.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.R;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.util.ToastHelper;

class InBoxVideoPluginCallback implements IVideoPluginInstallCallbacker {
    final VideoPlayerLauncher videoInstaller;
    final BaseInBoxFragment fragment;

    InBoxVideoPluginCallback(BaseInBoxFragment fragment, VideoPlayerLauncher videoInstaller) {
        this.fragment = fragment;
        this.videoInstaller = videoInstaller;
    }

    @Override
    public void onInstallSuccess() {

        fragment.getActivity();
        // Success shows a toast and plays fragment.mVideoPath, as cancel does.
        ToastHelper.showToast(R.string.video_plugin_install_success);
        // Passes itself again as the install callback for this new playback attempt.
        videoInstaller.playLocalVideo(fragment.getActivity(), fragment.mVideoPath, this);

    }

    @Override
    public void onInstallFail() {
    }

    @Override
    public void onInstallCancel() {
        // A cancelled install still tries playback, but without the success toast.
        videoInstaller.playLocalVideo(fragment.getActivity(), fragment.mVideoPath, this);
    }
}
