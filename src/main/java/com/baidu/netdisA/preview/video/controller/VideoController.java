/*
 * Gathers the three things a player needs from an IVideoSource through asynchronous callbacks: a
 * play URL, a title and a resume position. initPlayer resets state and asks the source for offline
 * info and the title. The offline path decides between a local file and an online URL lookup, and
 * the arrival of the title starts the history lookup. Each callback sets its ready flag and calls
 * notifyIfReady, which hands the combined FinalVideoPlayInfo to the status listener once all three
 * flags are set. The quality is either the caller's fixed choice or is picked from what exists
 * offline or from the source's online default.
 */
package com.baidu.netdisA.preview.video.controller;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.NetworkUtils;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoInfoError;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoType;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;
import com.baidu.netdisA.preview.video.model.SubtitleLocalInfo;
import com.baidu.netdisA.preview.video.source.IVideoSource;
import com.baidu.netdisA.transfer.file.CmsParams;

public class VideoController extends AbstractVideoController {
	private Context context;
	private IVideoStatusListener statusListener;
	private IVideoSource videoSource;
	private FinalVideoPlayInfo playInfo;
	private VideoPlayerConstants.VideoPlayQuality playQuality;
	/**
	 * Set by onVideoPathFinish for a local file or by onOnlineUrlFinish. All three flags are reset
	 * in initPlayer.
	 */
	private boolean urlReady = false;
	private boolean titleReady = false;
	private boolean historyReady = false;

	/**
	 * Called after every callback, so the callbacks may arrive in any order; it acts only once all
	 * three flags are true.
	 */
	private void notifyIfReady() {
		if (urlReady && titleReady && historyReady) {
			if (statusListener != null) {
				if (playInfo != null) {
					// Source details are copied in at delivery time rather than when each callback
					// arrives.
					playInfo.setMd5(videoSource.getVideoMd5(context));
					playInfo.setSourcePath(videoSource.getServerPath());
					playInfo.setSmoothPath(videoSource.getSmoothFormat());
					playInfo.setSubtitlePath(videoSource.getOwnerUk(context));
					playInfo.setLocalPath(String.valueOf(AccountUtils
							.getInstance().getUk()));
					playInfo.setDuration(videoSource.getP2pWebType());
					statusListener.onInfoReady(playInfo);
				} else {
					statusListener.onError2(VideoPlayerConstants.VideoType.TYPE_UNKNOW,
							VideoPlayerConstants.VideoInfoError.UNKNOW_ERROR, 0, "null info");
				}
			}
		}
	}

	private void resolvePlayUrl(FinalVideoPlayInfo videoInfo) {
		String url = videoInfo.getUrl();
		if (!TextUtils.isEmpty(url)) {
			// Reads the quality from the playInfo field; the only caller passes that same object.
			switch (playInfo.getQuality()) {
			case ORIGINAL:
				// Uses "&" if the URL already has a query string, and otherwise starts one with
				// "?".
				url += (url.contains("?")) ? "&" : "?";
				url += "user=1";
				url = CmsParams.addUserParam(url);
				break;
			case SMOOTH:
				url += (url.contains("?")) ? "&" : "?";
				url += "esl=1&isplayer=1";
				break;
			}

			url = NetworkUtils.appendSignature(url,
					AccountUtils.getInstance().getBduss(), AccountUtils
							.getInstance().getUid());

			if (context != null) {
				url = NetworkUtils.appendNetworkType(context, url);
			}

			videoInfo.setUrl(url);
		}
	}

	@Override
	public void onVideoHistoryFinish(int lastPosition,
			SubtitleLocalInfo lastSubtitle) {
		new StringBuilder("video RF_DBG onGetVideoHistoryFinish lastPosition:")
				.append(lastPosition).append("   lastSubtitle:")
				.append(lastSubtitle);
		playInfo.setLastPosition(lastPosition);
		playInfo.setLastSubtitle(lastSubtitle);
		historyReady = true;
		notifyIfReady();
	}

	@Override
	public void onError(VideoPlayerConstants.VideoType type, VideoPlayerConstants.VideoInfoError error, int errorCode,
			String description) {
		if (statusListener != null) {
			statusListener.onError2(type, error, errorCode, description);
		}
	}

	@Override
	public void onVideoPathFinish(String path) {
		// With no fixed quality, a local original file at path wins, then a local smooth copy. If
		// neither exists, the info is marked online and the URL comes later through
		// onOnlineUrlFinish. The smooth check runs even when path is empty.
		if (playQuality == null) {
			if (!TextUtils.isEmpty(path)
					&& videoSource.checkOfflineFileExistByQuality(context,
							path, VideoPlayerConstants.VideoPlayQuality.ORIGINAL)) {
				playInfo.setQuality(VideoPlayerConstants.VideoPlayQuality.ORIGINAL);
				playInfo.setUrl(path);
				urlReady = true;
			} else if (videoSource.checkOfflineFileExistByQuality(context,
					path, VideoPlayerConstants.VideoPlayQuality.SMOOTH)) {
				playInfo.setQuality(VideoPlayerConstants.VideoPlayQuality.SMOOTH);
				playInfo.setUrl(videoSource.getOfflineSmoothPath(context));
				urlReady = true;
			} else {
				playInfo.setOnline(true);
			}
		} else {
			// A fixed quality is kept: only a local file of that quality is used, and otherwise
			// the video is fetched online at that same quality.
			playInfo.setQuality(playQuality);
			switch (playQuality) {
			case ORIGINAL:
				if (!TextUtils.isEmpty(path)
						&& videoSource.checkOfflineFileExistByQuality(context,
								path, playQuality)) {
					playInfo.setUrl(path);
					urlReady = true;
				} else {
					playInfo.setOnline(true);
				}
				break;
			case SMOOTH:
				if (videoSource.checkOfflineFileExistByQuality(context, path,
						playQuality)) {
					playInfo.setUrl(videoSource.getOfflineSmoothPath(context));
					urlReady = true;
				} else {
					playInfo.setOnline(true);
				}
				break;
			}
		}

		// The online lookup reports back through onOnlineUrlFinish, and urlReady stays false until
		// that callback sets it.
		if (playInfo.isOnline()) {
			videoSource.getOnlineVideoInfo(context, this);
		}

		notifyIfReady();
	}

	@Override
	public void initPlayer(Context context, IVideoSource source,
			IVideoStatusListener listener, VideoPlayerConstants.VideoPlayQuality quality) {
		if (context != null) {
			this.context = context;
		}

		if (source != null) {
			this.videoSource = source;
		}

		if (listener != null) {
			this.statusListener = listener;
		}

		// A null quality keeps any earlier one. For example, start() after
		// startWithQuality(SMOOTH) still plays SMOOTH.
		if (quality != null) {
			this.playQuality = quality;
		}

		// Each call replaces playInfo, so values gathered for an earlier start are dropped.
		this.playInfo = new FinalVideoPlayInfo();

		if (listener != null) {
			listener.onPrepare();
		}

		// The flags are cleared before the source is asked for anything, so readiness counts only
		// this round's callbacks.
		urlReady = false;
		titleReady = false;
		historyReady = false;

		// Uses the argument, not the field, so a null source requests nothing and no info is
		// delivered.
		if (source != null) {
			source.getOfflineVideoInfo(context, this);

			source.getVideoTitle(context, this);
		}
	}

	@Override
	public void onOnlineUrlFinish(String url) {
		// Without a fixed quality, the source's online default decides. For example, a SMOOTH
		// default swaps url for the source's online smooth path.
		VideoPlayerConstants.VideoPlayQuality q = playQuality;
		if (playQuality == null) {
			q = videoSource.getOnlinePlayDefaultQuality(context);
		}

		switch (q) {
		case ORIGINAL:
			playInfo.setQuality(q);
			playInfo.setUrl(url);
			break;
		case SMOOTH:
			playInfo.setQuality(q);
			playInfo.setUrl(videoSource.getOnlineSmoothPath(context));
			break;
		}

		// Signing and the extra parameters are applied only to online URLs; local paths from
		// onVideoPathFinish are used as they are.
		resolvePlayUrl(playInfo);
		urlReady = true;
		notifyIfReady();
	}

	@Override
	public void onVideoTitleFinish(String title) {
		playInfo.setTitle(title);
		titleReady = true;
		// The history lookup takes the title, so it starts only here, and the position arrives
		// later through onVideoHistoryFinish.
		videoSource.getVideoPlayHistory(context, title, this);
		notifyIfReady();
	}
}
