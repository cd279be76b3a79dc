/*
 * Prepares the video view for playback on the looper passed in, then hands control back to the UI
 * handler. For what 10000 it blocks until the presenter's status is idle and builds the cookie
 * header and user agent. It may then set P2P parameters through a local proxy port, applies the
 * user level and global cache flags, and finally sets the video path. The status, lock, view and
 * transfer task are fields shared with VideoPlayerPresenter, and the wait has no timeout, so
 * whichever thread sets the status to idle must notify mLock for this step to go on.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigVideoPlay;
import com.baidu.netdisA.base.network.BdussEncoder;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.file.CmsParams;

import java.lang.ref.WeakReference;

class PlayerSetupHandler extends Handler {
	private WeakReference<VideoPlayerPresenter> presenterRef;

	PlayerSetupHandler(Looper looper, VideoPlayerPresenter presenter) {
		super(looper);
		presenterRef = new WeakReference<>(presenter);
	}

	@Override
	public void handleMessage(Message msg) {
		VideoPlayerPresenter presenter = presenterRef.get();
		if(presenter == null) return;
		switch (msg.what) {
		case 10000:
			// Status is read under the lock and rechecked after every wake-up, so an end notified
			// between the check and the wait is not missed. An interrupt is swallowed and the loop
			// keeps waiting.
			synchronized (presenter.mLock) {
				while (presenter.mPlayerStatus != VideoPlayerPresenter.PLAYER_STATUS.PLAYER_IDLE) {
					try {
						presenter.mLock.wait();
					} catch (InterruptedException e) {
						new StringBuilder().append("播放器控制锁状态异常:").append(e.toString());
					}
				}
			}
			// 设置播放参数
			final String bduss = AccountUtils.getInstance().getBduss();
			// The header is a single line. For bduss abc it starts as Cookie: BDUSS=abc, the
			// encoder appends further cookies, and a level of 3 then adds "; vip:3" followed by
			// the closing \r\n.
			String header = "Cookie: BDUSS=" + bduss;
			BdussEncoder encoder = new BdussEncoder(bduss);
			header = encoder.appendPanpscCookie(header);
			header = encoder.appendStokenCookie(header);
			header = encoder.appendSboxtknCookie(header);

			// Without a context no level is added, and the line ending is added only when the
			// header is non-empty.
			if (presenter.mContext != null) {
				header += (TextUtils.isEmpty(header) ? "" : "; ") +
						"vip:" + AccountUtils.getInstance().getLevel() + "\r\n";
			} else if (!TextUtils.isEmpty(header)) {
				header += "\r\n";
			}

			// The same cache flag goes to the statistics log as 1 or 0 and to setUserLevel below.
			boolean cacheenable = presenter.shouldUseMediaCache();
			NetdiskStatisticsLogForMutilFields.getInstance().addField("video_play_cache_enabled", cacheenable?"1":"0");
			presenter.mVideoView.setCustomHttpHeader(header);
			presenter.mVideoView.setUserAgent(RequestCommonParams.getCachedParamA());
			new StringBuilder().append(" VideoPlayerDBG add http head ").append(header).append(" and User-Agent:").append(RequestCommonParams.getCachedParamA());
			final int level = AccountUtils.getInstance().getLevel();
			final ConfigVideoPlay videoPlayConfig = (ConfigVideoPlay) AccountUtils.getInstance().getPrivilege("video_play");
			String uk_puk[] = presenter.getVideoResolutions();

			// The port stays -1 when there is no transfer task or it cannot start P2P, which makes
			// both quality branches below skip the P2P parameters.
			String localProxyServerPortStr = null;
			int localProxyServerPort = -1;
			if (null != presenter.mTransferTask && presenter.mTransferTask.canStartP2P()) {
				// P2P is initialised only if the task is not already running; its HTTP server port
				// then becomes the proxy address on the loopback host.
				if (!presenter.mTransferTask.isRunning())
					presenter.mTransferTask.initP2P(BaseApplication.getAppContext());
				localProxyServerPort = presenter.mTransferTask.getHttpServerPort();
				localProxyServerPortStr = "127.0.0.1:" + localProxyServerPort;
			}
			// 原画播放
			if (presenter.getCurrentQuality() == VideoPlayQuality.ORIGINAL && localProxyServerPort > 0 && videoPlayConfig.originalP2pPlayEnabled) {
				String cms = CmsParams.getCms();
				String base64Dlink = Base64Codec.encode(presenter.mVideoSourceKey);
				String video_path_origin = Uri.encode(presenter.getVideoUrl());
				presenter.mVideoView.setP2pParamOrigin(video_path_origin, presenter.getVideoDuration(), base64Dlink, uk_puk[0], uk_puk[1], cms, localProxyServerPortStr);
				new StringBuilder().append(" VideoPlayerDBG setP2pParamOriginal serverPath: ").append(presenter.getVideoUrl())
						.append(" webtype:").append(presenter.getVideoDuration())
						.append(" dlink:").append(presenter.mVideoSourceKey)
						.append(" dlinkbase64:").append(base64Dlink)
						.append(" UK:").append(uk_puk[0]).append(" PUK:").append(uk_puk[1])
						.append(" cms:").append(cms);
			} else if (presenter.getCurrentQuality() == VideoPlayQuality.SMOOTH && localProxyServerPort > 0 && videoPlayConfig.smoothP2pPlayEnabled) {
				String video_path = Uri.encode(presenter.getVideoUrl());
				String video_cover_path = presenter.getVideoCoverUrl();
				presenter.mVideoView.setP2pParamSmooth(null, presenter.getVideoFileName(), presenter.getVideoDuration(), uk_puk[0], uk_puk[1], localProxyServerPortStr, video_path, video_cover_path);
				new StringBuilder().append(" VideoPlayerDBG setP2pParamSmooth md5: ").append(presenter.getVideoFileName())
						.append("  webtype:").append(presenter.getVideoDuration())
						.append("  UK:").append(uk_puk[0])
						.append("  PUK:").append(uk_puk[1]);
			}
			// Saved resolution ids are passed only when checkAndInitClutter returns true;
			// otherwise both values are 0.
			if(presenter.checkAndInitClutter()){
				int[] resolutionsId = presenter.getSavedResolution();
				presenter.mVideoView.setUserLevel(level, cacheenable, 0, resolutionsId[0], resolutionsId[1]);
				new StringBuilder().append(" VideoPlayerDBG setUserLevel clutterInfo[0] ").append(resolutionsId[0]).append("  clutterInfo[1]:").append(resolutionsId[1]);
			}else {
				presenter.mVideoView.setUserLevel(level, cacheenable, 0, 0, 0);
			}
			SystemLimitConfig config = SystemLimitConfig.getInstance();
			// These setters are static, so they are class-wide rather than tied to this view, and
			// they are applied before the path is set.
			BVideoView.setEnableHLSLocalCache(config.videoHlsLocalCacheEnable);
			BVideoView.setEnableLongConnection(config.videoLongConnectionEnable);

			// Setting the path is the last setup step. Only afterwards is the same what value
			// posted to the static sUiHandler, so setup is complete before a start step such as
			// PlaybackStartHandler's handling of 10000 runs.
			presenter.mVideoView.setVideoPath(presenter.mVideoSourceKey);
			new StringBuilder().append("VideoPlayerDBG mVideoPath:").append(presenter.mVideoSourceKey);
			VideoPlayerPresenter.sUiHandler.sendEmptyMessage(msg.what);
			break;
		default:
			break;
		}
	}

}
