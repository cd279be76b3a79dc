/*
 * Wraps two playback engines, the platform MediaPlayer and the native CyberPlayerCore, behind one
 * API and one set of listener types, choosing between them by decodeMode: DECODE_HW routes every
 * call to MediaPlayer and any other mode routes it to the core. The constructor builds both
 * engines and registers this object as the listener of each, so every engine callback is forwarded
 * to the same CyberPlayer listener with this player as the source. Preparation runs on a private
 * HandlerThread through PlayerHandler, which reads decodeMode, dataSource, scalingMode and the
 * transcoding settings straight from this object. The volatile state field gates most calls:
 * setDecodeMode works only while idle, and most getters and controls act only while playing,
 * returning 0, -1 or null otherwise.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.baidu.cyberplayer.utils.AuthManager;
import com.baidu.cyberplayer.utils.CyberLog;
import com.baidu.cyberplayer.utils.PlayerLog;
import com.baidu.cyberplayer.utils.MediaIdUtil;
import com.baidu.cyberplayer.utils.MediaIdUtil.CpuInfo;
import com.baidu.cyberplayer.utils.VersionManager;

import java.net.URLEncoder;

public class CyberPlayer implements MediaPlayer.OnBufferingUpdateListener, 
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, 
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, 
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback, CyberPlayerCore.OnBackupFileFinishListener,
		CyberPlayerCore.OnBufferingUpdateListener, CyberPlayerCore.OnCompletionListener,
		CyberPlayerCore.OnCompletionWithParamListener, CyberPlayerCore.OnErrorListener,
		CyberPlayerCore.OnInfoListener, CyberPlayerCore.OnLogReportListener,
		CyberPlayerCore.OnNetworkSpeedListener, CyberPlayerCore.OnP2pUsedListener,
		CyberPlayerCore.OnPlayingBufferCacheListener, CyberPlayerCore.OnPreparedListener,
		CyberPlayerCore.OnSeekCompleteListener, CyberPlayerCore.OnStatusChangedListener,
		CyberPlayerCore.OnVideoSizeChangedListener {
	/**
	 * Only DECODE_HW selects MediaPlayer; DECODE_SW, DECODE_MHW and DECODE_MHW_AUTO all go to the
	 * core, which receives the exact value through setDecodeMode during preparation.
	 */
	public static final int DECODE_HW = 0;
	public static final int DECODE_SW = 1;
	public static final int DECODE_MHW = 2;
	public static final int DECODE_MHW_AUTO = 3;
	public static final int MEDIA_INFO_UNKNOWN = 1;
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
	public static final int MEDIA_INFO_METADATA_UPDATE = 802;
	public static final int MEDIA_INFO_PLAYING_QUALITY = 850;
	public static final int MEDIA_INFO_MOCK_BUFFERING_START = 703;
	public static final int MEDIA_INFO_MOCK_BUFFERING_END = 704;
	public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
	public static final int MEDIA_INFO_PLAYING_AVDIFFERENCE = 851;
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int MEDIA_ERROR_SERVER_DIED = 100;
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
	public static final int MEDIA_ERROR_NO_INPUTFILE = 301;
	public static final int MEDIA_ERROR_INVALID_INPUTFILE = 302;
	public static final int MEDIA_ERROR_NO_SUPPORTED_CODEC = 303;
	public static final int MEDIA_ERROR_SET_VIDEOMODE = 304;
	public static final int MEDIA_ERROR_EIO = 305;
	public static final int MEDIA_ERROR_UAS_ERRORPARAM = 513;
	public static final int MEDIA_ERROR_UAS_USER_NOT_EXIT = 543;
	public static final int MEDIA_ERROR_UAS_ERR_USER_SIGN = 546;
	public static final int MEDIA_ERROR_MC_EXCEPTION = -2000;
	public static final int MEDIA_ERROR_MC_LOW_SYSTEM_VERSION = -2001;
	public static final int MEDIA_ERROR_MC_NOT_SUPPORT = -2002;
	public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
	public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

	/**
	 * Shared by all players: the constructor hands it to the core, and PlayerHandler puts it in
	 * the transcoding URL.
	 */
	static String bAEKey = "";

	/**
	 * Read only when PlayerHandler signs a transcoding URL through buildSignature.
	 */
	static String bAESecret = "";

	/**
	 * PlayerHandler also logs under this tag.
	 */
	String logTag = CyberPlayer.class.getSimpleName();
	CyberPlayerCore playerCore = null;
	MediaPlayer mediaPlayer = null;

	private Context context = null;

	private HandlerThread eventThread = null;

	int decodeMode = DECODE_SW;
	String dataSource = null;

	boolean autoVideoCloudTranscoding = false;

	private int videoCloudTransLevel = 1073;

	private int screenWidth = 0;

	private int screenHeight = 0;

	private CpuInfo cpuInfo = null;

	/**
	 * Stays 0 when no CPU info is found, and then getResolutionLevel returns null, so no
	 * transcoding happens.
	 */
	private double deviceAbility = 0;

	CBMetaData metaData = null;
	/**
	 * Written by the event thread, by engine callbacks and by the caller's thread, hence volatile;
	 * IDLE, then SNIFFERMETADATA and PREPARING from PlayerHandler, then PLAYING on the prepared
	 * callback, and back to IDLE on completion, error, reset or release.
	 */
	volatile PlayerState state = PlayerState.PLAYER_IDLE;

	/**
	 * Stored even while idle and applied to the engine by PlayerHandler just before it prepares.
	 */
	int scalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;

	private PlayerHandler eventHandler = null;
	private CyberPlayer.OnPreparedListener preparedListener = null;
	private CyberPlayer.OnCompletionListener completionListener = null;
	private CyberPlayer.OnCompletionWithParamListener completionWithParamListener = null;
	private CyberPlayer.OnSeekCompleteListener seekCompleteListener = null;
	private CyberPlayer.OnVideoSizeChangedListener videoSizeChangedListener = null;
	private CyberPlayer.OnBufferingUpdateListener bufferingUpdateListener = null;
	private CyberPlayer.OnPlayingBufferCacheListener playingBufferCacheListener = null;
	private CyberPlayer.OnOnNetworkSpeedListener networkSpeedListener = null;
	private CyberPlayer.OnErrorListener errorListener = null;
	private CyberPlayer.OnInfoListener infoListener = null;
	private CyberPlayer.OnBackupFileFinishListener backupFileFinishListener = null;
	private CyberPlayer.OnP2pUsedListener p2pUsedListener = null;
	private CyberPlayer.OnOnLogReportListener logReportListener = null;

	private final int decodeHw = DECODE_HW;
	private final int decodeSw = DECODE_SW;

	public CyberPlayer(Context context) {
		this.context = context;

		// The thread must be started before getLooper is called, or the handler cannot be built on
		// it.
		eventThread = new HandlerThread("player event handler thread", 10);
		eventThread.start();
		eventHandler = new PlayerHandler(this, eventThread.getLooper());

		// Screen size and CPU info combine into deviceAbility, which later decides whether a
		// network source gets transcoded.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		cpuInfo = MediaIdUtil.getCpuInfo();
		if (cpuInfo != null) {
			deviceAbility = MediaIdUtil.getDeviceAbility(cpuInfo,
					screenWidth, screenHeight);
			PlayerLog.log(logTag, "|cpu type =  " + cpuInfo.cpuType + "|");
			PlayerLog.log(logTag, "|cpu count =  " + cpuInfo.cpuCount + "|");
			PlayerLog.log(logTag, "|cpu max freq =  " + cpuInfo.cpuMaxFreq + "|");
			PlayerLog.log(logTag, "|screen resolution =  " + screenWidth + "x"
					+ screenHeight + "|");
			PlayerLog.log(logTag, "|device ability =  " + deviceAbility + "|");
		}

		// Both engines are always created, whatever decode mode is chosen later, because the mode
		// may still change until prepareAsync.
		if (playerCore == null) {
			playerCore = new CyberPlayerCore(context);
			playerCore.loadLibraries();
			playerCore.setOnBufferingUpdateListener((CyberPlayerCore.OnBufferingUpdateListener) this);
			playerCore.setOnCompletionListener((CyberPlayerCore.OnCompletionListener) this);
			playerCore.setOnCompletionWithParamListener((CyberPlayerCore.OnCompletionWithParamListener) this);
			playerCore.setOnErrorListener((CyberPlayerCore.OnErrorListener) this);
			playerCore.setOnInfoListener((CyberPlayerCore.OnInfoListener) this);
			playerCore.setOnSeekCompleteListener((CyberPlayerCore.OnSeekCompleteListener) this);
			playerCore.setOnPreparedListener((CyberPlayerCore.OnPreparedListener) this);
			playerCore.setOnStatusChangedListener((CyberPlayerCore.OnStatusChangedListener) this);
			playerCore.setOnVideoSizeChangedListener((CyberPlayerCore.OnVideoSizeChangedListener) this);
			playerCore.setOnPlayingBufferCacheListener((CyberPlayerCore.OnPlayingBufferCacheListener) this);
			playerCore.setOnNetworkSpeedListener((CyberPlayerCore.OnNetworkSpeedListener) this);
			playerCore.setOnBackupFileFinishListener((CyberPlayerCore.OnBackupFileFinishListener) this);
			playerCore.setOnP2pUsedListener((CyberPlayerCore.OnP2pUsedListener) this);
			playerCore.setOnLogReportListener((CyberPlayerCore.OnLogReportListener) this);
			// Version queries go to native code, so they are skipped when the native libraries
			// failed to load.
			if (!CyberPlayerCore.nativeLoadFailed) {
				CyberLog.setCoreVersion(playerCore.getVersion());
				VersionManager versionManager = new VersionManager();
				Log.d(logTag, "CorePlayer version[" + playerCore.getVersion() + "]"
						+ ", SDK version[" + versionManager.getCurrentVersion() + "]");
			}
			// The key is read here at construction, so setBAEKey must run before a player is
			// created for the core to get it.
			CyberPlayerCore.setAuthKeys(bAEKey, "");
		}

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();

			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
		}
		AuthManager.getInstance(this.context).init();
		CyberLog.setSdkVersion(VersionManager.getInstance().getCurrentVersion());
		state = PlayerState.PLAYER_IDLE;
	}

	/**
	 * Static, so the keys apply to every player; AuthManager and the log get them at once, the
	 * core only when the next player is constructed.
	 */
	public static void setBAEKey(String aKey, String aSecret) {
		bAEKey = aKey;
		bAESecret = aSecret;
		CyberLog.setAccessKey(bAEKey);
		AuthManager.setKeys(bAEKey, bAESecret);
	}

	/**
	 * These static setters forward to process-wide core settings and so affect every player,
	 * including ones already created.
	 */
	public static void setEnableHLSLocalCache(boolean able) {
		CyberPlayerCore.setHlsLocalCacheEnabled(able);
	}

	public static void setEnableDolby(boolean able) {
		CyberPlayerCore.setDolbyEnabled(able);
	}

	public static void setEnableLongConnection(boolean able) {
		CyberPlayerCore.setLongConnectionEnabled(able);
	}

	public static void setEnableP2p(boolean able) {
		CyberPlayerCore.setFfmpegP2pEnabled(able);
	}

	public static void setCustomHttpHeader(String hs) {
		CyberPlayerCore.setHttpHeader(hs);
	}

	public static void setLogLevel(int logLvl) {
		PlayerLog.setLogLevel(logLvl);
		CyberPlayerCore.setLogLevel(logLvl);
	}

	public static void setUserAgent(String ua) {
		CyberPlayerCore.setUserAgent(ua);
	}

	public static void setNativeLlibsDirectory(String libsdir) {
		CyberPlayerCore.setLibraryDir(libsdir);
	}

	public static void setNativeLibsFileName(String jarPath, String libPath) {
		CyberPlayerCore.setCoreLibPaths(jarPath, libPath);
	}

	public static void setNativeFilesDirectory(String filesdir) {
		CyberPlayerCore.setLibPluginDir(filesdir);
	}

	public static void setNativeBufferSize(long bufSize) {
		CyberPlayerCore.setBufferSize(bufSize);
	}

	public static void setPauseCache(Boolean able) {
		CyberPlayerCore.setAutoStartEnabled(able);
	}

	public static void setRetainLastFrame(boolean able) {
		CyberPlayerCore.setKeepSurface(able);
	}

	public static void setParametKey(String key, String value) {
		CyberPlayerCore.setReferer(key, value);
	}

	public static void setSavePath(String newPath, int offsetMs) {
		CyberPlayerCore.setSavePath(newPath, offsetMs);
	}

	public static void setUserLevel(int type, boolean setFlag, int level,
			int width, int height) {
		CyberPlayerCore.setCacheConfig(type, setFlag, level, width, height);
	}

	public static void setP2pParamOrigin(String dir, int max, String strm,
			String p2pcfg, String tk, String tag, String ver) {
		CyberPlayerCore.setP2pParam(dir, max, strm, p2pcfg, tk, tag, ver);
	}

	public static void setP2pParamSmooth(String main, String reserve, int max,
			String strm, String p2pcfg, String tk, String tag, String ver) {
		CyberPlayerCore.setVerifiedP2pParam(main, reserve, max, strm, p2pcfg, tk, tag, ver);
	}

	public static void setExtSubtitleFile(String filePath) {
		CyberPlayerCore.setSubtitleFile(filePath);
	}

	public static void setP2pCachePath(String dir) {
		CyberPlayerCore.setP2pCacheDir(dir);
	}

	/**
	 * Rejects both unknown modes and any change once preparation has begun, returning false; the
	 * mode only takes effect at the next prepareAsync.
	 */
	public boolean setDecodeMode(int decodeMode) {
		boolean ret = false;

		if (state == PlayerState.PLAYER_IDLE
				&& (decodeMode == DECODE_HW || decodeMode == DECODE_SW
						|| decodeMode == DECODE_MHW || decodeMode == DECODE_MHW_AUTO)) {
			this.decodeMode = decodeMode;
			ret = true;
		}
		return ret;
	}

	/**
	 * A null source is ignored and leaves the previous one in place; the path is only stored here
	 * and reaches an engine during prepareAsync.
	 */
	public void setDataSource(String strDataSource) throws java.io.IOException {
		if (strDataSource != null) {
			dataSource = strDataSource;
		}
	}

	/**
	 * Returns at once; message 0 makes PlayerHandler read metadata and then post message 1, which
	 * sets the source and prepares the engine, and the result arrives through onPrepared or
	 * onError.
	 */
	public void prepareAsync() {
		eventHandler.sendEmptyMessage(0);
	}

	public void start() {
		// PREPARING is accepted too, so start may be called before onPrepared arrives.
		if (state == PlayerState.PLAYER_PREPARING
				|| state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			} else {
				if (playerCore != null) {
					// The license is checked on every core start, not only the first; on failure
					// the core is stopped and no error callback is raised.
					if (!checkAuthentication()) {
						playerCore.stop();
						Log.e(logTag, "Authentication fails!");
					} else {
						playerCore.start();
					}
				}
			}
		}
	}

	public void stop() {
		if (state == PlayerState.PLAYER_PREPARING
				|| state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					// The platform engine gives no completion callback after stop, so this path
					// notifies the completion listener itself; the core path leaves that to the
					// core.
					if (completionListener != null) {
						completionListener.onCompletion(this);
					}
				}
			} else {
				if (playerCore != null) {
					playerCore.stop();
				}
			}
		} else if (state == PlayerState.PLAYER_SNIFFERMETADATA) {
			eventHandler.removeMessages(0);
			state = PlayerState.PLAYER_IDLE;
		}
	}

	public Bitmap takeSnapshot() {
		Bitmap ret = null;

		// Only the core is asked, whatever the decode mode.
		if (state == PlayerState.PLAYER_PLAYING) {
			if (playerCore != null) {
				ret = playerCore.getSnapshot();
			}
		}
		return ret;
	}

	/**
	 * Both engines are reset, whichever one was in use, so the player can take a new source and
	 * decode mode.
	 */
	public void reset() {
		if (state == PlayerState.PLAYER_SNIFFERMETADATA) {
			eventHandler.removeMessages(0);
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		if (playerCore != null) {
			playerCore.reset();
		}
		state = PlayerState.PLAYER_IDLE;
	}

	/**
	 * Afterwards the engines, handler and thread are all null and nothing recreates them, so this
	 * instance cannot be used again.
	 */
	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (playerCore != null) {
			playerCore.release();
			playerCore = null;
		}
		if (eventHandler != null) {
			eventHandler.removeMessages(0);
			eventHandler.removeMessages(1);
			eventHandler = null;
		}
		if (eventThread != null) {
			// Quitting the looper ends the event thread's loop, and join waits for it, so no
			// prepare step runs after this method returns.
			eventThread.getLooper().quit();
			eventThread.quit();
			try {
				eventThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			eventThread = null;
		}
		preparedListener = null;
		completionListener = null;
		completionWithParamListener = null;
		bufferingUpdateListener = null;
		playingBufferCacheListener = null;
		networkSpeedListener = null;
		seekCompleteListener = null;
		videoSizeChangedListener = null;
		errorListener = null;
		infoListener = null;
		state = PlayerState.PLAYER_IDLE;
	}

	public void setOnPreparedListener(CyberPlayer.OnPreparedListener lsn) {
		preparedListener = lsn;
	}

	public void setOnCompletionListener(CyberPlayer.OnCompletionListener lsn) {
		completionListener = lsn;
	}

	public void setOnCompletionWithParamListener(CyberPlayer.OnCompletionWithParamListener lsn) {
		this.completionWithParamListener = lsn;
	}

	public void setOnSeekCompleteListener(CyberPlayer.OnSeekCompleteListener lsn) {
		seekCompleteListener = lsn;
	}

	public void setOnVideoSizeChangedListener(CyberPlayer.OnVideoSizeChangedListener lsn) {
		videoSizeChangedListener = lsn;
	}

	public void setOnBufferingUpdateListener(CyberPlayer.OnBufferingUpdateListener lsn) {
		bufferingUpdateListener = lsn;
	}

  public void setOnPlayingBufferCacheListener(CyberPlayer.OnPlayingBufferCacheListener lsn) {
    playingBufferCacheListener = lsn;
  }

	public void setOnNetworkSpeedListener(CyberPlayer.OnOnNetworkSpeedListener lsn) {
		networkSpeedListener = lsn;
	}

	public void setOnErrorListener(CyberPlayer.OnErrorListener lsn) {
		errorListener = lsn;
	}

	public void setOnInfoListener(CyberPlayer.OnInfoListener lsn) {
		infoListener = lsn;
	}
	public void setOnBackupFileFinishListener(CyberPlayer.OnBackupFileFinishListener lsn) {
		backupFileFinishListener = lsn;
	}
	public void setOnLogReportListener(CyberPlayer.OnOnLogReportListener lsn) {
		logReportListener = lsn;
	}


	public void setOnP2pUsedListener(CyberPlayer.OnP2pUsedListener lsn) {
		p2pUsedListener = lsn;
	}

	/**
	 * Unknown modes fall back to cropping rather than being rejected.
	 */
	public void setVideoScalingMode(int mode) {
		if (mode == VIDEO_SCALING_MODE_SCALE_TO_FIT
				|| mode == VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) {
			scalingMode = mode;
		} else {
			scalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
		}

		// With no source set yet the value is only stored; PlayerHandler applies it during
		// preparation.
		if (state != PlayerState.PLAYER_IDLE
				&& state != PlayerState.PLAYER_SNIFFERMETADATA) {
			if (decodeMode == DECODE_HW) {
				// MediaPlayer.setVideoScalingMode exists only from API 16, so older devices keep
				// their default scaling.
				if (Build.VERSION.SDK_INT >= 16) {
					mediaPlayer.setVideoScalingMode(scalingMode);
				}
			} else {
				playerCore.setDisplayMode(scalingMode);
			}
		}
	}

	/**
	 * The platform engine reports milliseconds, converted here to seconds, for example 90500 ms
	 * becomes 90.5; the core value is returned as given.
	 */
	public double getDuration() {
		double ret = 0;

		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				if (mediaPlayer != null) {
					ret = mediaPlayer.getDuration() * 1.0 / 1000.0;
				}
			} else {
				if (playerCore != null) {
					ret = playerCore.getDuration();
				}
			}
		}
		return ret;
	}

	/**
	 * Type 0 while playing gives the duration. Otherwise the core engine gives its play property
	 * of that type, and the platform engine 0.
	 */
	public double getDuration(int nType) {
		double ret = 0;

		if (state == PlayerState.PLAYER_PLAYING && nType == 0) {
			if (decodeMode == DECODE_HW) {
				if (mediaPlayer != null) {
					ret = mediaPlayer.getDuration() * 1.0 / 1000.0;
				}
			} else {
				if (playerCore != null) {
					ret = playerCore.getDuration();
				}
			}
		} else if (playerCore != null && decodeMode != DECODE_HW) {
			ret = playerCore.getPlayProperty(nType);
		}
		return ret;
	}

	public double getCurrentPosition() {
		double ret = 0;

		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				if (mediaPlayer != null) {
					ret = mediaPlayer.getCurrentPosition() * 1.0 / 1000.0;
				}
			} else {
				if (playerCore != null) {
					ret = playerCore.getCurrentPosition();
				}
			}
		}
		return ret;
	}

	public void seekTo(double seekPosition) {
		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				if (mediaPlayer != null) {
					// Seconds are turned into whole milliseconds for the platform engine, for
					// example 12.3456 becomes 12345.
					mediaPlayer.seekTo((int) (seekPosition * 1000));
				}
			} else {
				if (playerCore != null) {
					playerCore.seekTo(seekPosition);
				}
			}
		}
	}

	public boolean isPlaying() {
		boolean ret = false;

		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				if (mediaPlayer != null) {
					ret = mediaPlayer.isPlaying();
				}
			} else {
				if (playerCore != null) {
					ret = playerCore.isPlaying();
				}
			}
		}
		return ret;
	}

	public void pause() {
		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			} else {
				if (playerCore != null) {
					playerCore.pause();
				}
			}
		}
	}

	public int getVideoWidth() {
		int ret = 0;

		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				if (mediaPlayer != null) {
					ret = mediaPlayer.getVideoWidth();
				}
			} else {
				if (playerCore != null) {
					ret = playerCore.getVideoWidth();
				}
			}
		}
		return ret;
	}

	public int getVideoHeight() {
		int ret = 0;

		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				if (mediaPlayer != null) {
					ret = mediaPlayer.getVideoHeight();
				}
			} else {
				if (playerCore != null) {
					ret = playerCore.getVideoHeight();
				}
			}
		}
		return ret;
	}

	/**
	 * The platform engine is detached first and then given the view's holder; a null view only
	 * detaches it.
	 */
	public void setDisplay(CyberPlayerSurface surfaceview) {
		if (decodeMode == DECODE_HW) {
			if (mediaPlayer != null) {
				if (surfaceview == null) {
					mediaPlayer.setDisplay(null);
				} else {
					mediaPlayer.setDisplay(null);
					mediaPlayer.setDisplay(surfaceview.getHolder());
				}
			}
		} else {
			if (playerCore != null) {
				playerCore.setVideoSurface(surfaceview);
			}
		}
	}

	public void setAutoVideoCloudTranscoding(boolean enable) {
		autoVideoCloudTranscoding = enable;
	}

	public void setVideoCloudTransLevel(int level) {
		videoCloudTransLevel = level;
	}

	public String getRemoteIP() {
		String ip = null;
		if (playerCore != null) {
			ip = playerCore.getRemoteIP();
		}
		return ip;
	}

	public String getVersion() {
		String ret = null;
		if (playerCore != null) {
			ret = playerCore.getVersion();
		}
		return ret;
	}

	/**
	 * Returns -1 in hardware mode to mark the value as unavailable, and 0 when not playing.
	 */
	public int getBufPercent() {
		int ret = 0;
		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				ret = -1;
			} else {
				if (playerCore != null) {
					ret = playerCore.getBufPercent();
				}
			}
		}
		return ret;
	}

	public int getBufSize() {
		int ret = 0;
		if (state == PlayerState.PLAYER_PLAYING) {
			if (decodeMode == DECODE_HW) {
				ret = -1;
			} else {
				if (playerCore != null) {
					ret = playerCore.getBufSize();
				}
			}
		}
		return ret;
	}

	public void cancelMockCache() {
		if (state == PlayerState.PLAYER_PLAYING) {
			if (playerCore != null) {
				playerCore.cancelMockCache();
			}
		}
	}


  public int getConsumedByteSpeed() {
    int ret = 0;
    if (state == PlayerState.PLAYER_PLAYING) {
      if (decodeMode == DECODE_HW) {
        ret = -1;
      } else {
        if (playerCore != null) {
          ret = playerCore.getConsumedByteSpeed();
        }
      }
    }
    return ret;
  }

  /**
   * Unlike most getters this one does not check the state.
   */
  public int getLocalFileHitNUm() {
    int ret = 0;
    if (playerCore != null) {
      ret = playerCore.getLocalFileHitNum();
    }
    return ret;
	}

	/**
	 * Returns -1 when not playing, otherwise whatever the core returns.
	 */
	public int openExtSubFile(String url) {
		int ret = -1;
		if (state == PlayerState.PLAYER_PLAYING) {
			if (playerCore != null) {
				ret = playerCore.openExtSubFile(url);
			}
		}
		return ret;
	}

	public String getCurrentPlayingUrl() {
		String ret = null;
		if (playerCore != null) {
			ret = playerCore.getCurrentPlayingUrl();
		}
		return ret;
	}

	public int getCurrentDecodeMode() {
		return decodeMode;
	}

	// Picks a transcoding output format when the video is larger than the device handles well.
	final String getResolutionLevel(int width, int height) {
		String level = null;

		if (deviceAbility > 0 && deviceAbility <= 0.2) {
			if (height > 240 || width > 320) {
				level = "1072";
			}
		} else if (deviceAbility > 0.2 && deviceAbility <= 0.4) {
			if (height > 360 || width > 480) {
				level = "1073";
			}
		} else if (deviceAbility > 0.4 && deviceAbility <= 0.7) {
			if (height > 480 || width > 640) {
				level = "1074";
			}
		} else if (deviceAbility > 0.7 && deviceAbility <= 1.0) {
			if (height > 720 || width > 1280) {
				level = "1075";
			}
		}

		return level;
	}

	// Checks the license for the kind of source being played.
	private boolean checkAuthentication() {
		boolean ret = true;

		if (!dataSource.equals("") && context != null) {
			AuthManager auth = AuthManager
					.getInstance(context);
			if (dataSource.startsWith("bdhd://")
					|| dataSource.startsWith("p2p://")) {
                ret = auth.isAuthorized("06");
			} else if (dataSource.startsWith("http://")
					|| dataSource.startsWith("https://")) {
				if (dataSource.endsWith(".m3u8")) {
					ret = auth.isAuthorized("02");
				} else {
                    ret = auth.isAuthorized("01");
				}
			} else {
				if (dataSource.endsWith(".rmvb")) {
                    ret = auth.isAuthorized("03");
				} else {
                    ret = auth.isAuthorized("01");
				}
			}
		}
		return ret;
	}

	/**
	 * Joins URL and key, URL-encodes the result with the one-argument URLEncoder.encode, which
	 * uses the platform default charset, and hashes that.
	 */
	static String buildSignature(String urlStr, String key) {
		return MediaIdUtil.hash(URLEncoder.encode(urlStr + key));
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (bufferingUpdateListener != null) {
			bufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	@Override
	public void onBufferingUpdate(CyberPlayerCore mp, int percent) {
		if (bufferingUpdateListener != null) {
			bufferingUpdateListener.onBufferingUpdate(this, percent);
		}
	}

	/**
	 * State goes to idle before the listener runs, so the listener can set up and prepare the next
	 * source.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		state = PlayerState.PLAYER_IDLE;
		if (completionListener != null) {
			completionListener.onCompletion(this);
		}
	}

	@Override
	public void onCompletion(CyberPlayerCore mp) {
		state = PlayerState.PLAYER_IDLE;
		if (completionListener != null) {
			completionListener.onCompletion(this);
		}
	}

	/**
	 * The listener's answer is passed back to MediaPlayer, which calls onCompletion when it gets
	 * false, including when no error listener is set.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean ret = false;
		state = PlayerState.PLAYER_IDLE;
		if (errorListener != null) {
			ret = errorListener.onError(this, what, extra);
		}
		return ret;
	}

	@Override
	public boolean onError(CyberPlayerCore mp, int what, int extra) {
		boolean ret = false;
		state = PlayerState.PLAYER_IDLE;
		if (errorListener != null) {
			ret = errorListener.onError(this, what, extra);
		}
		return ret;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		boolean ret = false;
		if (infoListener != null) {
			ret = infoListener.onInfo(this, what, extra);
		}
		return ret;
	}

	@Override
	public boolean onInfo(CyberPlayerCore mp, int what, int extra) {
		boolean ret = false;
		if (infoListener != null) {
			ret = infoListener.onInfo(this, what, extra);
		}
		return ret;
	}

	@Override
	public void onLogReport(CyberPlayerCore mp, String msg) {
		if (null != logReportListener) {
			logReportListener.onOnLogReport(this, msg);
		}
	}


	/**
	 * State becomes PLAYING before the listener runs, so getters such as getDuration already
	 * return real values inside it.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		state = PlayerState.PLAYER_PLAYING;
		if (preparedListener != null) {
			preparedListener.onPrepared(this);
		}
	}

	@Override
	public void onPrepared(CyberPlayerCore mp) {
		state = PlayerState.PLAYER_PLAYING;
		if (preparedListener != null) {
			preparedListener.onPrepared(this);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete(this);
		}
	}

	@Override
	public void onSeekComplete(CyberPlayerCore mp) {
		if (seekCompleteListener != null) {
			seekCompleteListener.onSeekComplete(this);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (videoSizeChangedListener != null) {
			videoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	@Override
	public void onVideoSizeChanged(CyberPlayerCore mp, int width, int height) {
		if (videoSizeChangedListener != null) {
			videoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	/**
	 * The subtitle calls act only while playing and always go to the core, whatever the decode
	 * mode.
	 */
	public void manualSyncSubtitle(int timeMs) {
		if (state == PlayerState.PLAYER_PLAYING) {
			playerCore.setSubtitleOffset(timeMs);
		}
	}

	/**
	 * Only the platform engine uses the holder; the core gets its surface through setDisplay.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void setSubtitleVisibility(int visible) {
		if (state == PlayerState.PLAYER_PLAYING) {
			playerCore.setSubtitleVisibility(visible);
		}
	}

	public void setSubtitleColor(int color) {
		if (state == PlayerState.PLAYER_PLAYING) {
			playerCore.setSubtitleColor(color);
		}
	}

	public void setSubtitleFontScale(int scalepercent) {
		if (state == PlayerState.PLAYER_PLAYING) {
			playerCore.setSubtitleFontScale(scalepercent);
		}
	}

	public void setSubtitleAlignMethod(int alignmethod) {
		if (state == PlayerState.PLAYER_PLAYING) {
			playerCore.setSubtitleAlignMethod(alignmethod);
		}
	}

	/**
	 * Core status changes are not forwarded to any listener.
	 */
	@Override
	public void onStatusChanged(CyberPlayerCore mp, int status) {

	}

	@Override
	public void onP2pUsed(CyberPlayerCore mp, int status) {
		if (p2pUsedListener != null) {
			p2pUsedListener.onP2pUsed(this, status);
		}
	}

	@Override
	public void onBackupFileFinish(CyberPlayerCore mp, int status) {
		if (backupFileFinishListener != null) {
			backupFileFinishListener.onBackupFileFinish(this, status);
		}
	}


  @Override
  public void onPlayingBufferCache(CyberPlayerCore mp, int size) {
    if (playingBufferCacheListener != null) {
      playingBufferCacheListener.onPlayingBufferCache(this, size);
    }
  }

  @Override
  public void onNetworkSpeedUpdate(CyberPlayerCore mp, int speed) {
    if (networkSpeedListener != null) {
      networkSpeedListener.onOnNetworkSpeedUpdate(this, speed);
    }
  }

	/**
	 * Forwarded alone: the plain completion listener is not called here and state is not changed.
	 */
	@Override
	public void onCompletionWithParam(CyberPlayerCore mp, int param) {
		if (completionWithParamListener != null) {
			completionWithParamListener.onCompletionWithParam(this, param);
		}
	}

	public interface OnErrorListener {
		public boolean onError(CyberPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		public void onPrepared(CyberPlayer mp);
	}

	public interface OnCompletionListener {
		public void onCompletion(CyberPlayer mp);
	}

	public interface OnCompletionWithParamListener {
		public void onCompletionWithParam(CyberPlayer mp, int param);
	}

	public interface OnBufferingUpdateListener {
		public void onBufferingUpdate(CyberPlayer mp, int percent);
	}

	public interface OnSeekCompleteListener {
		public void onSeekComplete(CyberPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		public void onVideoSizeChanged(CyberPlayer mp, int width, int height);
	}

	public interface OnInfoListener {
		public boolean onInfo(CyberPlayer mp, int what, int extra);
	}

	public interface OnP2pUsedListener {
		public void onP2pUsed(CyberPlayer mp, int status);
	}

	public interface OnOnNetworkSpeedListener {
		public void onOnNetworkSpeedUpdate(CyberPlayer mp, int speed);
	}

  public interface OnPlayingBufferCacheListener {
    public void onPlayingBufferCache(CyberPlayer mp, int percent);
  }

	public interface OnBackupFileFinishListener {
		public void onBackupFileFinish(CyberPlayer mp, int status);
	}
	public interface OnOnLogReportListener {
		public void onOnLogReport(CyberPlayer mp, String log);
	}
}

/**
 * Only PLAYER_IDLE, PLAYER_SNIFFERMETADATA, PLAYER_PREPARING and PLAYER_PLAYING are ever assigned
 * within CyberPlayer and PlayerHandler.
 */
enum PlayerState {
	PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PLAYING, PLAYER_SNIFFERMETADATA,
	// States of CyberPlayerController (INIT, PREPARED) and of the native core (NATIVEPREPARED,
	// PREPARED), which share this type.
	PLAYER_INIT, PLAYER_NATIVEPREPARED, PLAYER_PREPARED,
}
