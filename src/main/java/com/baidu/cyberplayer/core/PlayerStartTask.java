/*
 * Runs on the thread prepareAsync starts: it waits for or checks the video surface, turns the
 * request map and CyberPlayerCore's static settings into a flat key/value array, and calls
 * nativeInitpath. Every failure sets IDLE, clears playing and posts message 100 with 304, -1101 or
 * 301. For matching m3u8 URLs with ffmpeg p2p enabled it starts the local p2p server and routes
 * the URL through it.
 */
package com.baidu.cyberplayer.core;

import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyberplayer.media.ffmpeg.Base64Util;
import com.baidu.cyberplayer.media.ffmpeg.FFMpegPlayer;
import com.baidu.cyberplayer.utils.BaseUris;

class PlayerStartTask implements Runnable {
	/**
	 * The core's shared request map, read once at the start of run.
	 */
	private ContentValues requestParams = null;
	final CyberPlayerCore owner;

	public PlayerStartTask(CyberPlayerCore core, ContentValues params) {
		owner = core;
		requestParams = params;
	}

	@Override
	public void run() {
		String url = null;
		String userAgent = null;
		String referer = null;
		String httpHeader = null;

		String subFile = null;
		String savePath = null;

		if (requestParams != null) {
			// A surface that exists but has no buffer yet gets up to 5 seconds to become ready.
			if ((!CyberPlayerCore.surfaceReady)
					&& (CyberPlayerCore.videoSurface != null && CyberPlayerCore.videoSurface
							.getVPBuf() == null)) {
				synchronized (CyberPlayerCore.surfaceLock) {
					try {
						CyberPlayerCore.surfaceLock.wait(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (!CyberPlayerCore.surfaceReady) {
					CyberPlayerCore.playing = false;
					CyberPlayerCore.playerState = PlayerState.PLAYER_IDLE;
					CyberPlayerCore.sendMessage(100, 304, 0);
					Log.e("CyberPlayerCore", "surface create fail 2");
					return;
				}
			} else if ((!CyberPlayerCore.surfaceReady)
					&& (!CyberPlayerCore.keepSurface)) {
				// Without a ready surface it proceeds only when keepSurface is set.
				CyberPlayerCore.playing = false;
				CyberPlayerCore.playerState = PlayerState.PLAYER_IDLE;
				CyberPlayerCore.sendMessage(100, 304, 0);
				Log.e("CyberPlayerCore", "surface create fail 3");
				return;
			}
			if (CyberPlayerCore.videoSurface == null) {
				CyberPlayerCore.playing = false;
				CyberPlayerCore.playerState = PlayerState.PLAYER_IDLE;
				CyberPlayerCore.sendMessage(100, -1101, 0);
			} else {
				// The surface is initialised and given the display mode before native starts.
				CyberPlayerCore.videoSurface.init();
				CyberPlayerCore.videoSurface.setDisplayMode(owner.displayMode);

				url = requestParams.getAsString("path");

				userAgent = requestParams.getAsString("User-Agent");
				referer = requestParams.getAsString("Referer");
				httpHeader = requestParams.getAsString("http-header");

				subFile = requestParams.getAsString("subfile");
				savePath = requestParams.getAsString("savepath");

				// Key/value pairs handed to the native player
				String[] params = new String[38];

				// Array slots come in key/value pairs; slots 0 and 1 stay null without a header,
				// and slots after the last pair stay null.
				if (httpHeader != null) {
					params[0] = "key-http-header";
					params[1] = httpHeader;
				}

				params[2] = "key-android-version";
				params[3] = String.valueOf(Build.VERSION.SDK_INT);

				params[4] = "key-decode-mode";
				params[5] = String.valueOf(CyberPlayerCore
						.getDecodeMode());

				params[6] = "key-enable-dolby";
				if (CyberPlayerCore.dolbyEnabled)
					params[7] = "1";
				else {
					params[7] = "0";
				}
				// Optional pairs are packed from slot 8, or from 10 when a subtitle pair is
				// present; all pairs together use at most 32 of the 38 slots.
				int i = 8;
				if (subFile != null) {
					params[8] = "key-ext-subfile";
					params[9] = subFile;
					i = 10;
				}
				if (savePath != null) {
					params[(i++)] = "key-file-savepath";
					params[(i++)] = savePath;
				}
				if (CyberPlayerCore.userLevel > 0) {
					params[(i++)] = "key-user-level";
					params[(i++)] = String.valueOf(CyberPlayerCore.userLevel);
				}
				if (CyberPlayerCore.newCacheFlag) {
					params[(i++)] = "key-newCache-flag";
					params[(i++)] = String.valueOf(CyberPlayerCore.newCacheFlag);
				}
				if (CyberPlayerCore.limitedSpeedKb > 0) {
					params[(i++)] = "key-limited-speedkb";
					params[(i++)] = String.valueOf(CyberPlayerCore.limitedSpeedKb);
				}
				if (CyberPlayerCore.pauseSecond > 0) {
					params[(i++)] = "key-pause-second";
					params[(i++)] = String.valueOf(CyberPlayerCore.pauseSecond);
				}
				if (CyberPlayerCore.pauseDuration > 0) {
					params[(i++)] = "key-pause-duration";
					params[(i++)] = String.valueOf(CyberPlayerCore.pauseDuration);
				}
				if (CyberPlayerCore.p2pMediaInfo != null) {
					params[(i++)] = "key-p2p-mediainfo";
					params[(i++)] = CyberPlayerCore.p2pMediaInfo;
					// The p2p settings are used once and cleared, so a later prepare needs a fresh
					// setP2pParam call.
					CyberPlayerCore.p2pMediaInfo = null;
					if (CyberPlayerCore.p2pIpPort != null) {
						params[(i++)] = "key-p2p-ip-port";
						params[(i++)] = CyberPlayerCore.p2pIpPort;
						CyberPlayerCore.p2pIpPort = null;
						Log.i("CyberPlayerCore", "set mP2pIpPort");
					}

					else {
						Log.i("CyberPlayerCore", "mP2pIpPort is NULL");
					}

					// 1 after setP2pParam succeeded, 0 after setVerifiedP2pParam succeeded.
					params[(i++)] = "key-p2p-modeflag";
					params[(i++)] = String.valueOf(CyberPlayerCore.p2pOriginal ? 1 : 0);

					Log.i("CyberPlayerCore", "set key-p2p-modeflag");
				}

				params[(i++)] = "key-enable-hls-local-cache";

				params[(i++)] = String
						.valueOf(CyberPlayerCore.hlsLocalCacheEnabled ? 1 : 0);

				params[(i++)] = "key-enable-long-connection";

				params[(i++)] = String
						.valueOf(CyberPlayerCore.longConnectionEnabled ? 1 : 0);

				if (url != null) {
					// The loopback prefix with the p2p server port is put before the URL.
					if ((CyberPlayerCore.ffmpegPlayer != null)
							&& (owner.isQiyiM3u8Url(url))
							&& (CyberPlayerCore.ffmpegP2pEnabled)) {
						FFMpegPlayer.initP2p(CyberPlayerCore.p2pCacheDir, 10,
								CyberPlayerCore.cacheDir, 0);
						int port = FFMpegPlayer.getPort();
						FFMpegPlayer.startP2p();
						String urlPrefix = "http://127.0.0.1:" + port;
						url = urlPrefix + url;

						if ((!TextUtils.isEmpty(url))
								&& (url.toLowerCase().startsWith("http"))) {
							// The Base64 session id is appended with "?" or "&", depending on
							// whether a query is already present.
							String str = url.indexOf("?") > -1 ? url + "&"
									: url + "?";
							url = str
									+ "msessionid="
									+ Base64Util.encode(
											BaseUris.getSessionId(CyberPlayerCore.mNativeContext)
													.getBytes(), 0)
											.replace("\n", "").trim();
						}
					}
					// The URL stored here is what getCurrentPlayingUrl returns and release checks.
					owner.dataSource = url;
					CyberPlayerCore.subtitleText = owner.dataSource;

					// Hardware decoding needs the output surface before init
					if ((Build.VERSION.SDK_INT >= 16)
							&& (CyberPlayerCore.decodeMode != CyberPlayer.DECODE_SW)
							&& (CyberPlayerCore.decodeMode != CyberPlayer.DECODE_HW)) {
						while (CyberPlayerCore.videoSurface.getSurface() == null) {
							;
						}
					}

					if ((Build.VERSION.SDK_INT >= 16)
							&& (CyberPlayerCore.decodeMode != CyberPlayer.DECODE_SW)
							&& (CyberPlayerCore.decodeMode != CyberPlayer.DECODE_HW)) {
						// The surface is handed to MediaCodecAdapter before native init on this
						// decode path.
						MediaCodecAdapter
								.setConfigSurface(CyberPlayerCore.videoSurface.getSurface());
					}
					// Native then reports progress through callbacks 11, 5, 6 or 7, which move
					// playerState.
					owner.nativeInitpath(0, url, userAgent, referer, params);
				} else {
					CyberPlayerCore.playing = false;
					CyberPlayerCore.playerState = PlayerState.PLAYER_IDLE;
					CyberPlayerCore.sendMessage(100, 301, 0);
				}
			}
		}
	}
}
