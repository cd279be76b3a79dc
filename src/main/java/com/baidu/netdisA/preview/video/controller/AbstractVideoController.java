/*
 * Base for video controllers that also serve as async-task callbacks. start and startWithQuality
 * are final entry points that both forward to the subclass's initPlayer. start passes a null
 * quality.
 */
package com.baidu.netdisA.preview.video.controller;

import android.content.Context;

import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.source.IVideoSource;

public abstract class AbstractVideoController implements IVideoAsynTaskFinishCallbacker{

	// 初始化播放器
	public abstract void initPlayer(Context context, IVideoSource videoSource,
			IVideoStatusListener listener, VideoPlayerConstants.VideoPlayQuality quality);

	/**
	 * A null quality leaves the choice to the subclass. VideoController then picks a quality from
	 * what exists offline or from the source's online default.
	 */
	public final void start(Context context, IVideoSource videoSource,
			IVideoStatusListener listener) {
		startWithQuality(context, videoSource, listener, null);
	}

	public final void startWithQuality(Context context,
			IVideoSource videoSource, IVideoStatusListener listener,
			VideoPlayerConstants.VideoPlayQuality quality) {
		initPlayer(context, videoSource, listener, quality);
	}
}
