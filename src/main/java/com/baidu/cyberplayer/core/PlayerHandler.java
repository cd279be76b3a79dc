/*
 * Runs CyberPlayer's preparation in two messages on the player's event thread, so the metadata
 * probe never blocks the caller. Message 0 marks the player as reading metadata, fetches it only
 * when auto transcoding is on, and posts message 1. Message 1 gives the source to the chosen
 * engine, rewriting an http(s) source into a signed transcoding URL when the video is too large
 * for the device, then applies scaling and decode mode and starts asynchronous preparation.
 */
package com.baidu.cyberplayer.core;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.cyberplayer.utils.PlayerLog;
import com.baidu.cyberplayer.utils.MediaIdUtil;

import java.io.IOException;

class PlayerHandler extends Handler {
	final CyberPlayer player;

	public PlayerHandler(CyberPlayer p, Looper looper) {
		super(looper);
		player = p;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			player.state = PlayerState.PLAYER_SNIFFERMETADATA;

			// Cleared first so metadata from an earlier source is never reused.
			player.metaData = null;

			if (player.autoVideoCloudTranscoding && player.playerCore != null) {
				player.metaData = player.playerCore.nativeGetMetaData(player.dataSource);
			}

			sendEmptyMessage(1);
			break;
		case 1:
			player.state = PlayerState.PLAYER_PREPARING;

			PlayerLog.log(player.logTag,
					"current decode mode = "
							+ (player.decodeMode == CyberPlayer.DECODE_HW ? "hw decode"
									: "sw decode"));
			PlayerLog.log(player.logTag,
					"get metadata "
							+ (player.metaData == null ? "fail" : "success"));

			if (player.decodeMode == CyberPlayer.DECODE_HW) {
				if (player.mediaPlayer != null) {
					// Failures are only printed here; prepareAsync below then fails, and that failure
					// reaches the error listener.
					try {
						player.mediaPlayer.setDataSource(player.dataSource);
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					} catch (SecurityException ex) {
						ex.printStackTrace();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			} else {

				if (player.playerCore != null) {
					PlayerLog.log(player.logTag, "auto video cloud transcoding mode = "
							+ player.autoVideoCloudTranscoding);
					// Transcoding needs metadata for the video size and applies only to http(s)
					// sources played by the core.
					if (player.autoVideoCloudTranscoding
							&& player.metaData != null
							&& (player.dataSource.startsWith("http://")
									|| player.dataSource.startsWith("https://"))) {
						String resolutionLevel = player
								.getResolutionLevel(player.metaData.getWidth(),
										player.metaData.getHeight());

						if (resolutionLevel != null) {
							String srcMid = MediaIdUtil
									.hash(player.dataSource);
							// Signs the hash of the source, the level and the source, joined by
							// underscores, with the secret.
							String sign = CyberPlayer.buildSignature(srcMid
									+ "_" + resolutionLevel + "_"
									+ player.dataSource, CyberPlayer.bAESecret);

							// The wrapped URL replaces dataSource itself, and the original source
							// is appended after src= URL-encoded.
							player.dataSource = "http://transcoding.example/video?ak="
									+ CyberPlayer.bAEKey
									+ "&sign="
									+ sign
									+ "&src_media_id="
									+ srcMid
									+ "&output_format="
									+ resolutionLevel
									+ "&src="
									+ Uri.encode(player.dataSource);
						}
						PlayerLog.log(
								player.logTag,
								"video resolution = "
										+ player.metaData.getWidth()
										+ "x"
										+ player.metaData.getHeight()
										+ (resolutionLevel == null ? ", noneed transcoding"
												: ", need transcoding"));
					}
				}

				// The core gets the possibly rewritten source, and start later checks the license
				// against that URL; since dataSource itself changed, a new setDataSource is needed
				// before preparing the original source again.
				if (player.playerCore != null) {
					player.playerCore.setDataSource(player.dataSource);
				}
			}

			if (player.decodeMode == CyberPlayer.DECODE_HW) {
				if (player.mediaPlayer != null) {
					try {
						if (Build.VERSION.SDK_INT >= 16) {
							player.mediaPlayer
									.setVideoScalingMode(player.scalingMode);
						}
						player.mediaPlayer.prepareAsync();
					} catch (Exception ex) {
						ex.printStackTrace();
						player.onError(player.mediaPlayer, CyberPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				}
			} else {
				if (player.playerCore != null) {
					player.playerCore.setDisplayMode(player.scalingMode);
					player.playerCore.setDecodeMode(player.decodeMode);
					player.playerCore.prepareAsync();
				}
			}
			break;
		}
	}
}
