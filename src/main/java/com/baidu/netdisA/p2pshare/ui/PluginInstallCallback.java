package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.R;
import com.baidu.netdisA.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisA.ui.preview.VideoPlayerLauncher;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Handles video plugin install results for the inbox fragment. On success and on cancel it plays
 * the video that fragment.mVideoPath named when this was made (the fragment clears the field right
 * after) and passes itself as the callback.
 */
class PluginInstallCallback implements IVideoPluginInstallCallbacker {

	final BaseInBoxFragment fragment;
	final VideoPlayerLauncher pluginLoader;
	final String videoPath;

	PluginInstallCallback(BaseInBoxFragment fragment,
			VideoPlayerLauncher pluginLoader) {
		super();
		this.fragment = fragment;
		this.pluginLoader = pluginLoader;
		this.videoPath = fragment.mVideoPath;
	}

	@Override
	public void onInstallSuccess() {
		fragment.getActivity();
		ToastHelper.showToast(R.string.p2pshare_install_successful);
		pluginLoader.playLocalVideo(fragment.getActivity(), videoPath, this);
	}

	@Override
	public void onInstallFail() {
	}

	@Override
	public void onInstallCancel() {
		pluginLoader.playLocalVideo(fragment.getActivity(),
				videoPath, this);
	}
}
