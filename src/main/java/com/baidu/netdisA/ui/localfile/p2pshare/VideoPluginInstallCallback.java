/*
 * Callback for the video plugin install prompt. A successful install shows a toast, a failed one
 * does nothing, and a cancelled one plays the stored path with the local player, passing this same
 * object back as the callback.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import com.baidu.netdisA.R;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 用户选择取消下载插件后实际播放视频
 */
class VideoPluginInstallCallback implements IVideoPluginInstallCallbacker {
    /**
     * 关联的fragment
     */
    final P2PShareVideoFragment fragment;
    /**
     * 播放控制类
     */
    final VideoPlayerLauncher controller;
    /**
     * 播放视频的地址
     */
    final String path;

    VideoPluginInstallCallback(P2PShareVideoFragment fragment, VideoPlayerLauncher controller, String path) {
        this.fragment = fragment;
        this.controller = controller;
        this.path = path;
    }

    @Override
    public void onInstallSuccess() {
        fragment.getActivity();
        ToastHelper.showToast(R.string.plugin_installed_tip);
    }

    @Override
    public void onInstallFail() {
    }

    @Override
    public void onInstallCancel() {
        // Cancelling still plays the video, using the fragment's current activity as the context.
        controller.playLocalVideo(fragment.getActivity(), path, this);
    }
}
