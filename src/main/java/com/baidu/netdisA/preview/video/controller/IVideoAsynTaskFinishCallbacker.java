/*
 * Callbacks that asynchronous video lookups call when they finish. They deliver an error with its
 * type, kind, code and text, the saved play position and subtitle, the offline file path, the
 * online play URL, or the title. VideoController overrides all five and combines their results.
 */
package com.baidu.netdisA.preview.video.controller;

import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoInfoError;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoType;
import com.baidu.netdisA.preview.video.model.SubtitleLocalInfo;

public interface IVideoAsynTaskFinishCallbacker {
	/*
	 * 出现错误
	 */
	public void onError(VideoPlayerConstants.VideoType type, VideoPlayerConstants.VideoInfoError error, int errorCode, String description);
	
	/*
	 * 获取到视频播放历史信息
	 */
	public void onVideoHistoryFinish(int lastPosition, SubtitleLocalInfo lastSubtitle);

	/*
	 * 获取到离线下载路径结束
	 */
	public void onVideoPathFinish(String path);

	/*
	 * 获取到在线播放路径结束
	 */
	public void onOnlineUrlFinish(String url);

	/*
	 * 获取到播放的视频的标题
	 */
	public void onVideoTitleFinish(String title);
}
