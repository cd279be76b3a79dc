/*
 * Player-side listener that a controller calls with onPrepare before fetching, with onInfoReady
 * once the play info is assembled, or with onError2 on failure.
 */
package com.baidu.netdisA.preview.video.controller;

import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoInfoError;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoType;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;

/**
 * 负责提供播放器所需要的信息，播放器状态回掉，不负责播放器的控制
 */

public interface IVideoStatusListener {
	/**
	 * 通知播放器准备开始获取视频播放信息
	 */
	public void onPrepare();

	/**
	 * 视频可以播放了
	 */
	public void onInfoReady(FinalVideoPlayInfo info);
	
	/**
	 * Takes the same four error values as the async-task onError; VideoController forwards them
	 * unchanged.
	 */
	public void onError2(VideoPlayerConstants.VideoType type, VideoPlayerConstants.VideoInfoError error, int errorCode, String description);
}
