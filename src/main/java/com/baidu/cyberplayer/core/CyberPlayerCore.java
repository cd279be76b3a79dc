/*
 * Bridges a native media player to Android: native code reports into the two static ReceiverValue
 * callbacks, and the Java side drives it with numeric commands sent through onNativeMsgSend. Each
 * query getter sends a command and then waits up to a second on its own lock until the callback
 * stores the reply and notifies it; event callbacks become Messages posted to an EventHandler that
 * runs on a HandlerThread. The call order is loadLibraries, setDataSource, prepareAsync (which
 * starts PlayerStartTask on a new thread in PREPARING); native callbacks then move playerState to
 * NATIVEPREPARED and PREPARED, after which start, pause, seekTo and the getters act. Almost all
 * state is static, so every instance shares one player, and stop, reset and release tear it down.
 */
package com.baidu.cyberplayer.core;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.baidu.cyberplayer.media.ffmpeg.FFMpegPlayer;
import com.baidu.cyberplayer.utils.CyberLog;
import com.baidu.cyberplayer.utils.JobErrors;
import com.baidu.cyberplayer.utils.PlayerLog;
import com.baidu.cyberplayer.utils.MediaIdUtil;
import com.baidu.cyberplayer.utils.NetworkUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Per-instance state is limited to listeners, the surface holder, the media-info frame buffer and
 * thread references; playback values live in the static fields below.
 */
class CyberPlayerCore {
	/**
	 * Created by loadLibraries on the listener HandlerThread and set to null by release;
	 * sendMessage checks it for null, so events that arrive before loadLibraries or after release
	 * are dropped.
	 */
	private static EventHandler eventHandler;

	/**
	 * Each of these locks pairs with one value: the getter sends a query, waits on the lock, and
	 * ReceiverValue_callback stores the value and calls notify on the same lock.
	 */
	private static final Object currentPositionLock = new Object();
	private static final Object durationLock = new Object();
	private static final Object widthLock = new Object();
	private static final Object heightLock = new Object();
	private static final Object playingLock = new Object();
	/**
	 * PlayerStartTask waits on this for up to 5 seconds when the surface is not ready yet.
	 */
	static final Object surfaceLock = new Object();
	/**
	 * stop waits on this while the state is PREPARING; callback types 6, 7 and 11 notify it after
	 * changing playerState.
	 */
	static final Object preparedLock = new Object();
	/**
	 * Held while handlerPaused changes; prepareAsync clears the flag, while release and reset set
	 * it.
	 */
	private static final Object pauseLock = new Object();
	private static final Object subtitleLock = new Object();
	private static final Object audioChannelsLock = new Object();
	private static final Object subtitleCountLock = new Object();
	private static final Object audioRateLock = new Object();

	/**
	 * The surface frames are drawn to; surfaceReady must be true before callbacks 12 and 15 touch
	 * it.
	 */
	static CyberPlayerSurface videoSurface = null;
	static boolean surfaceReady = false;
	static FFMpegPlayer ffmpegPlayer = null;
	/**
	 * Passed to setVideoDims on the non-texture path and cleared when release drops the surface.
	 */
	static ByteBuffer vpBuffer = null;
	/**
	 * One static map reused by every prepareAsync; optional keys are removed when their setting is
	 * null so a value from an earlier prepare does not reach the next one.
	 */
	private static ContentValues requestParams = new ContentValues();
	private static String userAgent = null;
	private static String refererKey = null;
	private static String refererValue = null;
	private static String httpHeader = null;
	/**
	 * Passed to FFMpegPlayer.initP2p by PlayerStartTask when the p2p proxy is used.
	 */
	static String p2pCacheDir = "/mnt/sdcard/iqiyip2pcache";
	static boolean ffmpegP2pEnabled = false;
	static boolean dolbyEnabled = true;
	private static boolean autoStartEnabled = true;
	/**
	 * Cache settings from setCacheConfig; PlayerStartTask forwards each one only when it is
	 * positive or true.
	 */
	static int userLevel = 0;
	static boolean newCacheFlag = false;
	static boolean hlsLocalCacheEnabled = true;
	static boolean longConnectionEnabled = true;
	static int limitedSpeedKb = 0;
	static int pauseSecond = 0;
	static int pauseDuration = 0;
	static boolean keepSurface = false;
	/**
	 * Written by callback 21 as the reply for getSubtitleText and also by PlayerStartTask after it
	 * settles the URL.
	 */
	static String subtitleText = null;
	/**
	 * Set by string callback 22 just before message 9 is posted.
	 */
	static String urlOverride = null;
	private static String coreInfo = null;
	private static String subtitleFile = null;
	private static String savePath = null;
	private static int savePathFlag = 0;

	static String cacheDir = "";
	/**
	 * Query string built by setP2pParam or setVerifiedP2pParam; PlayerStartTask consumes it once
	 * and sets it back to null.
	 */
	static String p2pMediaInfo = null;
	static String p2pIpPort = null;
	static boolean p2pOriginal = false;
	/**
	 * A short[] for 16-bit audio or a byte[] for 8-bit, returned by audioInit.
	 */
	private static Object audioBuffer = null;
	private static Thread audioThread = null;
	static AudioTrack audioTrack = null;
	/**
	 * Frame size and rotation unpacked from callbacks 12 and 15; copyFrameToBuffer and getSnapshot
	 * read them.
	 */
	static int frameWidth = 0;
	static int frameHeight = 0;
	static int frameRotation = 0;

	private static int logLevel = 0;
	private static long bufferSize = 0L;
	/**
	 * Volatile because native threads write these while getters read them on the caller's thread.
	 */
	private static volatile int currentDuration = 0;
	static volatile int currentPosition = 0;
	static volatile int videoWidth = 0;
	static volatile int videoHeight = 0;
	private static volatile int audioChannels = 0;
	private static volatile int subtitleCount = 0;
	private static volatile int audioSampleRate = 0;
	/**
	 * Set by callback 19 and returned by getPlayProperty(2).
	 */
	private static int playbackRate = 0;
	private static volatile int networkState = 0;
	static volatile boolean playing = false;
	/**
	 * While true, sendMessage drops every event, so no listener work is queued during teardown.
	 */
	private static boolean handlerPaused = false;
	public static Context mNativeContext = null;

	private static String libraryDir = null;
	private static String libPluginDir = null;
	private static String corePath = null;
	private static String playerPath = null;

	/**
	 * Moves IDLE, PREPARING (prepareAsync), NATIVEPREPARED (callback 11), PREPARED (callback 5),
	 * and back to IDLE on callbacks 6 and 7, failure in PlayerStartTask, reset or release.
	 */
	static PlayerState playerState = PlayerState.PLAYER_IDLE;
	static String networkType = "";
	/**
	 * Source frame for copyFrameToBuffer; the copy is skipped while it is null.
	 */
	static byte[] frameData = null;
	public static boolean nativeLoadFailed = false;
	/**
	 * Chosen by setDecodeMode; below SDK 16, or in DECODE_SW or DECODE_HW, frames go through the
	 * GL texture path.
	 */
	static int decodeMode = CyberPlayer.DECODE_SW;
	private HandlerThread playerHandlerThread;
	/**
	 * Set by the setOn methods below; this class only stores them, and none of them is called
	 * here.
	 */
	OnPreparedListener prepareListener;
	OnSeekCompleteListener seekListener;
	OnErrorListener errorListener;
	OnCompletionListener completionListener;
	OnPlayingBufferCacheListener progressListener;
	OnVideoSizeChangedListener videoSizeListener;
	OnCompletionWithParamListener audioFrameListener;
	OnLogReportListener subtitleListener;
	OnP2pUsedListener trackListener;
	OnNetworkSpeedListener networkListener;
	OnBackupFileFinishListener dataListener;
	OnStatusChangedListener stateListener;
	/**
	 * Allocated by allocateFrameBuffer with a size set by the pixel format and filled by
	 * nativeGetMediaInfo.
	 */
	public ByteBuffer directBuffer;
	/**
	 * The screen is kept on only when both this and screenOn are true.
	 */
	private boolean keepScreenOnRequested;
	private boolean screenOn;
	/**
	 * Size and format of directBuffer; getMediaInfo passes them to native and decodes format 3
	 * with them.
	 */
	private int bufferWidth;
	private int bufferHeight;
	private int pixelFormat;
	private SurfaceHolder surfaceHolder = null;
	private boolean surfaceFlag = false;
	String dataSource = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * The thread running PlayerStartTask; prepareAsync refuses to start a second one while this is
	 * non-null, so it must be joined by reset or release first.
	 */
	private Thread playerThread = null;
	/**
	 * -1 means not started since loadLibraries or prepareAsync; start, reset and release store the
	 * current time.
	 */
	long lastStartTime = -1L;
	private CyberLog mediaListener = null;
	/**
	 * 1 or 2; setDisplayMode maps any other value to 2.
	 */
	public int displayMode = 2;

	OnBufferingUpdateListener bufferingListener = null;

	OnInfoListener infoListener = null;

	/**
	 * Moved from the old holder to the new one by setVideoSurface.
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

	/**
	 * The context is stored statically for NetworkUtils and the session id in PlayerStartTask, and
	 * the INTERNET permission is checked through JobErrors.
	 */
	public CyberPlayerCore(Context context) {
		mNativeContext = context;
		JobErrors.checkPermission(context, "android.permission.INTERNET");
	}

	// Called from native code; type selects which value is being reported.
	public static int ReceiverValue_callback(int value, int type) {
		// Types 0 to 4 and 31 to 33 answer getter queries; most others are turned into messages;
		// types not listed, such as 14, are ignored and the method returns 0 in every case.
		switch (type) {
		// Duration in milliseconds; getDuration divides by 1000.
		case 0:
			synchronized (durationLock) {
				currentDuration = value;
				durationLock.notify();
			}
			break;

		// A negative position from native is clamped to 0 before the waiting getter reads it.
		case 1:
			synchronized (currentPositionLock) {
				currentPosition = value;
				if (currentPosition < 0) {
					currentPosition = 0;
				}
				currentPositionLock.notify();
			}
			break;

		case 2:
			synchronized (widthLock) {
				videoWidth = value;
				widthLock.notify();
			}
			break;

		case 3:
			synchronized (heightLock) {
				videoHeight = value;
				heightLock.notify();
			}
			break;

		case 4:
			synchronized (playingLock) {
				// Here 0 means playing, while callback 13 treats any non-zero value as playing.
				playing = (value == 0);
				playingLock.notify();
			}
			break;

		case 5:
			// The PREPARED state is set before message 1 is posted, so a prepared listener already
			// sees start and the getters enabled.
			playerState = PlayerState.PLAYER_PREPARED;
			sendMessage(1, 0, 0);
			break;

		// Back to IDLE, waking a stop that waits on preparedLock, then message 100 carries value
		// as arg1; PlayerStartTask posts the same message when it gives up.
		case 6:
			playing = false;
			playerState = PlayerState.PLAYER_IDLE;
			synchronized (preparedLock) {
				preparedLock.notify();
			}
			sendMessage(100, value, 0);
			break;

		// Same reset as type 6 but posts message 2.
		case 7:
			playing = false;
			playerState = PlayerState.PLAYER_IDLE;
			synchronized (preparedLock) {
				preparedLock.notify();
			}
			sendMessage(2, value, 0);
			break;

		case 8:
			// Maps to message 200: value 1 gives 701, 0 or less gives 702, 3 gives 703 and any
			// other value above 1 gives 704; for example 2 gives 704.
			if (value <= 1) {
				sendMessage(200, value == 1 ? 701 : 702, 0);
				break;
			}

			sendMessage(200, value == 3 ? 703 : 704, 0);

			break;

		case 9:
			sendMessage(7, value, 0);
			break;

		case 10:
			sendMessage(4, 0, 0);
			break;

		// Only wakes a stop waiting in PREPARING; no message is posted for this step.
		case 11:
			playerState = PlayerState.PLAYER_NATIVEPREPARED;
			synchronized (preparedLock) {
				preparedLock.notify();
			}
			break;

		case 12:
			// value packs height (bits 0-11), width (bits 12-23) and rotation (bits 24-27)
			frameHeight = (value & 0xFFF);
			// For 1280x720 with rotation 0 the value is 0x5002D0, so frameHeight = 0x2D0 = 720 and
			// frameWidth = 0x500 = 1280.
			frameWidth = ((value & 0xFFF000) >> 12);
			frameRotation = ((value & 0xF000000) >> 24);

			// Without a ready surface the new size is stored only in frameWidth and frameHeight,
			// and videoWidth and videoHeight keep their old values.
			if (surfaceReady) {
				try {
					if ((videoSurface != null) && (surfaceReady)) {
						// SDK below 16, or DECODE_HW or DECODE_SW, uses the GL texture path
						// (createVPTex/updateVPTex). Other modes hand the dimensions and vpBuffer
						// to the surface instead. The same test recurs below, in setVideoSurface
						// and in release.
						if ((Build.VERSION.SDK_INT < 16)
								|| (decodeMode == CyberPlayer.DECODE_SW) || (decodeMode == CyberPlayer.DECODE_HW)) {
							// The old texture and native target buffer are released before a
							// buffer sized for the new dimensions is created.
							videoSurface.destroyVPTex();
						}
						nativeDetachVpTargetBuf();
					}

					if (frameData != null) {
						if (surfaceReady) {
							videoSurface.checkShouldCreatTexture();
						} else {
							// Leaves the whole switch, so videoWidth and videoHeight are not
							// updated.
							break;
						}
					}

					// A zero width or height creates no buffer, so native gets no target.
					if ((videoSurface != null) && (frameWidth > 0)
							&& (frameHeight > 0)) {
						if ((Build.VERSION.SDK_INT < 16) || (decodeMode == CyberPlayer.DECODE_SW)
								|| (decodeMode == CyberPlayer.DECODE_HW)) {
							videoSurface.createVPTex(frameWidth, frameHeight,
									frameRotation);
						} else {
							videoSurface.setVideoDims(frameWidth, frameHeight,
									frameRotation, vpBuffer);
						}

						// Native gets a target only when the surface produced a buffer.
						if (videoSurface.getVPBuf() != null)
							nativeSetVpTargetBuf(videoSurface.getVPBuf());
					}
				} catch (Exception e) {
					// An exception during the rebuild is only printed; the size is still copied to
					// videoWidth and videoHeight.
					e.printStackTrace();
				}

				videoWidth = frameWidth;
				videoHeight = frameHeight;
			}

			break;

		case 13:
			playing = (value == 0 ? false : true);
			sendMessage(6, value, 0);
			break;

		case 15:
			// Per-frame notice packed like type 12; the buffers are rebuilt only when the size
			// changed or the surface has no buffer, then the frame is drawn.
			int width = ((value & 0xFFF000) >> 12);
			int height = (value & 0xFFF);
			int rotation = ((value & 0xF000000) >> 24);
			if ((surfaceReady) && (height >= 0) && (height >= 0)) {
				try {
					if (videoSurface != null) {
						// Unlike type 12, createVPTex here gets the frameRotation stored earlier,
						// while updateVPTex below gets this frame's rotation.
						if ((width != frameWidth) || (height != frameHeight)
								|| (videoSurface.getVPBuf() == null)) {
							if ((Build.VERSION.SDK_INT < 16)
									|| (decodeMode == CyberPlayer.DECODE_SW) || (decodeMode == CyberPlayer.DECODE_HW)) {
								videoSurface.destroyVPTex();
							}
							nativeDetachVpTargetBuf();
							frameWidth = width;
							frameHeight = height;
							videoWidth = frameWidth;
							videoHeight = frameHeight;
							if (frameData != null) {
								videoSurface.checkShouldCreatTexture();
							}
							if ((Build.VERSION.SDK_INT < 16)
									|| (decodeMode == CyberPlayer.DECODE_SW) || (decodeMode == CyberPlayer.DECODE_HW)) {
								videoSurface.createVPTex(frameWidth,
										frameHeight, frameRotation);
							} else {
								videoSurface.setVideoDims(frameWidth,
										frameHeight, frameRotation, vpBuffer);
							}

							if (videoSurface.getVPBuf() != null) {
								nativeSetVpTargetBuf(videoSurface.getVPBuf());
							} else {
								// Without a buffer the frame is skipped and nothing is drawn.
								break;
							}
						}
						// Texture path redraws with this frame's rotation; the other path only
						// tells the surface a frame is ready.
						if ((Build.VERSION.SDK_INT < 16) || (decodeMode == CyberPlayer.DECODE_SW)
								|| (decodeMode == CyberPlayer.DECODE_HW)) {
							videoSurface.updateVPTex(rotation);
						} else
							videoSurface.onFrameUpdate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;

		case 16:
			// Types 16, 17, 18, 20, 25 and 35 are forwarded as messages; 17 and 18 both use what
			// 200 and carry value in arg2 rather than arg1.
			sendMessage(3, value, 0);
			break;

		case 17:
			sendMessage(200, 850, value);
			break;

		case 18:
			sendMessage(200, 851, value);
			break;

		case 19:
			playbackRate = value;
			break;

		case 20:
			sendMessage(8, value, 0);
			break;

		case 25:
			sendMessage(25, value, 0);
			break;

		case 30:
			// The angle is offset by 180, so a reported 90 becomes 270.
			if (videoSurface != null) {
				videoSurface.setRotateAngle(value + 180);
			}
			break;

		case 31:
			synchronized (audioChannelsLock) {
				audioChannels = value;
				audioChannelsLock.notify();
			}
			break;

		case 32:
			synchronized (subtitleCountLock) {
				subtitleCount = value;
				subtitleCountLock.notify();
			}
			break;

		case 33:
			synchronized (audioRateLock) {
				audioSampleRate = value;
				audioRateLock.notify();
			}
			break;

		case 35:
			sendMessage(35, value, 0);
			break;

		case 36:
			// Read back by getNetworkState; no message is posted.
			networkState = value;
			break;
		}

		return 0;
	}

	public static int ReceiverValue_callback_string(int value, int type,
			String text) {
		// Returns 1 for types 21 to 23 and 0 for any other type.
		boolean handled = true;

		switch (type) {
		// Reply to the query sent by getSubtitleText.
		case 21:
			synchronized (subtitleLock) {
				subtitleText = text;
				subtitleLock.notify();
			}
			break;

		case 22:
			urlOverride = text;
			sendMessage(9, value, 0);
			break;

		case 23:
			// Returned unchanged by getCoreInfo.
			coreInfo = text;
			break;

		default:
			handled = false;
		}

		return handled ? 1 : 0;
	}

	public static int getDecodeMode() {
		return decodeMode;
	}

	/**
	 * Returns a bitmap of the frame in buffer: GL 2.0 surfaces hold planar YUV rows padded to
	 * stride, others hold little-endian RGB565; the buffer position is left past the data read.
	 */
	private Bitmap convertFrameToBitmap(ByteBuffer buffer, int width,
			int height, int stride) {
		int j = 0;
		Bitmap bitmap;
		boolean mGL20Support = videoSurface.mGL20Support;
		int capacity = buffer.capacity();
		buffer.mark();
		// For 640x480 ySize is 307200 and each chroma plane is 76800 bytes.
		int ySize = width * height;
		int chromaSize = ySize / 4;
		if (mGL20Support) {
			// The array is sized for 2 bytes per pixel, more than the 1.5 the planar layout uses.
			byte[] yuv = new byte[width * height * 2];

			if (yuv == null) {
				bitmap = null;
			} else {
				// In the source, each chroma row is width bytes: its left half goes to the second
				// plane and its right half to the first, which convertYuvToRgb reads as V and U.
				if (stride == width) {
					buffer.get(yuv, 0, ySize);
					for (; j < height / 2; ++j) {
						buffer.get(yuv, ySize + chromaSize + j * width / 2, width / 2);
						buffer.get(yuv, j * width / 2 + ySize, width / 2);
					}
				} else {
					// With padding, the whole stride*height*3/2 block is read first, then each row
					// is trimmed to width bytes.
					byte[] padded = new byte[capacity];
					if (padded == null) {
						return null;
					}
					buffer.get(padded, 0, stride * height * 3 / 2);

					int paddedYSize = stride * height;
					for (int row = 0; row < height; ++row) {
						System.arraycopy(padded, row * stride, yuv,
								row * width, width);
					}
					for (; j < height / 2; ++j) {
						// The right half of a padded chroma row starts at stride/2, not width/2.
						System.arraycopy(padded, j * stride + paddedYSize + stride / 2,
								yuv, j * width / 2 + ySize, width / 2);
						System.arraycopy(padded, j * stride + paddedYSize, yuv, ySize
								+ chromaSize + j * width / 2, width / 2);
					}
				}

				// Pixels are converted into ints and then stored as an RGB_565 bitmap.
				int[] pixels = new int[width * height];
				if (pixels == null) {
					bitmap = null;
				} else {
					convertYuvToRgb(yuv, width, height, pixels);
					bitmap = Bitmap.createBitmap(pixels, width, height,
							Bitmap.Config.RGB_565);
				}
			}
		} else {
			// Each pixel is two bytes, low byte first; for example low 0x1F, high 0x00 (full blue)
			// becomes 0x0000F8.
			int[] pixels = new int[width * height];
			for (; j < width * height; ++j) {
				byte low = buffer.get();
				byte high = buffer.get();
				// Blue's 5 bits go to bits 3 to 7, green's 6 bits to bits 10 to 15 and red's 5
				// bits to bits 19 to 23.
				pixels[j] = (low & 0x1F) << 3
						| (((high & 0x7) << 3 | (low & 0xE0) >> 5) << 10 | (high & 0xF8) << 16);
			}
			bitmap = Bitmap.createBitmap(pixels, width, height,
					Bitmap.Config.RGB_565);
		}
		return bitmap;
	}

	/**
	 * Values outside 0..5 are ignored; loadLibraries passes the level to native, so it must be set
	 * before that call.
	 */
	public static void setLogLevel(int level) {
		if ((level >= 0) && (level <= 5)) {
			logLevel = level;
		}
	}

	/**
	 * A zero or negative limitedKB keeps the previous limit; pauseDuration defaults to 5 when
	 * pauseSecond is positive and 0 is given, and is forced to 0 when pauseSecond is 0 or less,
	 * for example (0, 7) stores 0.
	 */
	public static void setCacheConfig(int userLevel, boolean newCacheFlag,
			int limitedKB, int pauseSecond, int pauseDuration) {
		CyberPlayerCore.userLevel = userLevel;
		CyberPlayerCore.newCacheFlag = newCacheFlag;
		if (limitedKB > 0) {
			limitedSpeedKb = limitedKB;
		}
		CyberPlayerCore.pauseSecond = pauseSecond;
		CyberPlayerCore.pauseDuration = pauseDuration;
		if ((pauseSecond > 0) && (pauseDuration == 0)) {
			CyberPlayerCore.pauseDuration = 5;
		}
		if (pauseSecond <= 0) {
			CyberPlayerCore.pauseDuration = 0;
		}
	}

	/**
	 * Applied by loadLibraries only when greater than 0.
	 */
	public static void setBufferSize(long size) {
		bufferSize = size;
	}

	/**
	 * Read by resume to choose the argument of its start command; a null Boolean throws on
	 * unboxing.
	 */
	public static void setAutoStartEnabled(Boolean autoStartEnabled) {
		CyberPlayerCore.autoStartEnabled = autoStartEnabled.booleanValue();
	}

	public static void setLibraryDir(String dir) {
		libraryDir = dir;
	}

	/**
	 * Any positive tempFlag stores 1, anything else 0.
	 */
	public static void setSavePath(String savePath, int tempFlag) {
		CyberPlayerCore.savePath = savePath;
		savePathFlag = (tempFlag > 0 ? 1 : 0);
	}

	/**
	 * Builds the query PlayerStartTask forwards as key-p2p-mediainfo; a null or empty ipPort
	 * clears both p2p fields and returns at once.
	 */
	public static void setP2pParam(String serverPath, int webType,
			String pcsDlInfo, String pcsuk, String pcspuk, String videoInfo,
			String ipPort) {
		p2pIpPort = ipPort;
		if ((ipPort == null) || (ipPort.isEmpty())) {
			p2pMediaInfo = null;
			p2pIpPort = null;
			Log.d("CyberPlayerCore", "p2pIpPort is NULL!\n");
			Log.d("CyberPlayerCore",
					"setP2pParam:null, p2pIpPort=null, mP2pIsOriginal=false");
			return;
		}
		// webType 1 needs serverPath, for example "?server_path=s&" followed by videoInfo;
		// webTypes 2 and 5 also need pcsDlInfo; any other combination disables p2p.
		if ((webType == 1) && (serverPath != null)) {
			p2pMediaInfo = "?server_path=" + serverPath + "&" + videoInfo;
		} else if (((webType == 2) || (webType == 5)) && (pcsDlInfo != null)
				&& (serverPath != null)) {
			p2pMediaInfo = "?server_path=" + serverPath + "&dlink=" + pcsDlInfo
					+ "&uk=" + pcsuk + "&puk=" + pcspuk + "&" + videoInfo;
		} else {
			p2pMediaInfo = null;
			Log.d("CyberPlayerCore",
					"setP2pParam error. P2P will not used!\n");
		}
		// Success sets p2pOriginal to true; failure clears the address but leaves p2pOriginal
		// unchanged.
		if (p2pMediaInfo != null) {
			p2pOriginal = true;
		} else {
			p2pIpPort = null;
		}

		Log.d("CyberPlayerCore", "setP2pParam:" + p2pMediaInfo + "p2pIpPort="
				+ p2pIpPort + "mP2pIsOriginal=" + p2pOriginal);
	}

	/**
	 * Only the first argument is stored; the second is ignored.
	 */
	public static void setCacheDir(String driveStats, String banboomStats) {
		cacheDir = driveStats;
	}

	/**
	 * Requires both pcsuk and pcspuk; on success p2pOriginal becomes false, which PlayerStartTask
	 * sends as key-p2p-modeflag 0.
	 */
	public static void setVerifiedP2pParam(String verifyInfo, String md5,
			int webType, String pcsuk, String pcspuk, String ipPort,
			String qypath, String club_is_vip) {
		p2pIpPort = ipPort;
		if ((p2pIpPort == null) || (p2pIpPort.isEmpty())) {
			p2pMediaInfo = null;
			p2pIpPort = null;
			Log.d("CyberPlayerCore", "p2pIpPort is NULL!\n");
			Log.d("CyberPlayerCore", "setP2pParam=null, p2pIp=null");
			return;
		}
		if ((pcsuk != null) && (pcspuk != null)) {
			p2pMediaInfo = "?verify_info=" + verifyInfo + "&md5=" + md5
					+ "&webtype=" + webType + "&uk=" + pcsuk + "&puk=" + pcspuk
					+ "&path=" + qypath + "&type=" + club_is_vip;
			p2pOriginal = false;
		} else {
			p2pMediaInfo = null;
			p2pIpPort = null;
			Log.d("CyberPlayerCore",
					"setP2pParam error. P2P will not used!\n");
		}
		Log.d("CyberPlayerCore", "setP2pParam:" + p2pMediaInfo + "p2pIp ="
				+ p2pIpPort);
	}

	/**
	 * loadLibraries reads this to decide whether to load the p2p libraries and may clear it on
	 * failure, so it must be set beforehand.
	 */
	public static void setFfmpegP2pEnabled(boolean enabled) {
		ffmpegP2pEnabled = enabled;
	}

	// Converts planar YUV 4:2:0 data into RGB565 pixels stored in ints.
	private void convertYuvToRgb(byte[] yuv, int width, int height, int[] rgb) {
		// U starts right after the Y plane and V a quarter-plane later, matching the layout
		// convertFrameToBitmap builds.
		int uIndex = width * height;
		int yIndex = 0;
		int vIndex = uIndex + width * height / 4;
		int n = 0;

		for (int row = 0; row < height; ++row) {
			// Each pass converts two neighbouring pixels that share one U and V sample.
			for (int col = 0; col < width / 2; ++col) {
				int y1 = yuv[yIndex++] & 0xFF;
				int y2 = yuv[yIndex++] & 0xFF;
				int v = (yuv[vIndex++] & 0xFF) - 128;
				int u = (yuv[uIndex++] & 0xFF) - 128;

				// Fixed-point factors over 256, with results clamped to 0..255; for Y 128 and U =
				// V = 128 every channel is 128 and the pixel is 0x808080.
				int blueRaw = (u * 454 >> 8) + y1;
				int blue1 = blueRaw < 0 ? 0 : blueRaw > 255 ? 255 : blueRaw;

				int green = y1 - (u * 88 + v * 183 >> 8);
				int green1 = green < 0 ? 0 : green > 255 ? 255 : green;

				int red = (v * 359 >> 8) + y1;
				int red1 = red < 0 ? 0 : red > 255 ? 255 : red;

				// Only the top 5 bits of red and blue and the top 6 of green are kept, placed in
				// their 8-bit ARGB byte positions.
				rgb[(n++)] = ((red1 & 0xF8) << 16 | ((green1 & 0xFC) << 8 | blue1 & 0xF8));

				int blue2 = (u * 454 >> 8) + y2;
				blue2 = blue2 < 0 ? 0 : blue2 > 255 ? 255 : blue2;

				green = y2 - (u * 88 + v * 183 >> 8);
				green = green < 0 ? 0 : green > 255 ? 255 : green;

				red = (v * 359 >> 8) + y2;
				red = red < 0 ? 0 : red > 255 ? 255 : red;

				rgb[(n++)] = ((red & 0xF8) << 16 | ((green & 0xFC) << 8 | blue2 & 0xF8));
			}

			// After each even row the chroma indexes step back by width/2, so rows 0 and 1 share
			// chroma row 0, rows 2 and 3 share row 1, and so on.
			if ((row & 0x1) != 0)
				continue;
			vIndex -= width / 2;
			uIndex -= width / 2;
		}
	}

	final boolean isQiyiM3u8Url(String urlStr) {
		boolean matches = false;
		if (urlStr != null) {
			String lowerUrl = urlStr.toLowerCase();
			if (((lowerUrl.contains("qiyi.com")) && (lowerUrl.contains(".m3u8"))
					&& !lowerUrl.contains("http:"))
					|| ((lowerUrl.contains("qiyi.com"))
							&& (lowerUrl.contains("http://127.0.0.1:")) && (lowerUrl
							.contains(".m3u8")))) {
				matches = true;
			}
		}
		return matches;
	}

	public static Object audioInit(int sampleRate, boolean is16Bit,
			boolean isStereo, int channels) {
		// Platform constants: channel config 3 is stereo and 2 is mono; encoding 2 is 16-bit PCM
		// and 3 is 8-bit. frameBytes is bytes per frame.
		int channelConfig = isStereo ? 3 : 2;
		// Stream type 3 and mode 1 passed to AudioTrack below are the platform's music stream and
		// streaming mode.
		int audioFormat = is16Bit ? 2 : 3;
		int frameBytes = (is16Bit ? 2 : 1) * (isStereo ? 2 : 1);

		if (is16Bit)
			audioBuffer = new short[channels * (isStereo ? 2 : 1)];
		else {
			audioBuffer = new byte[channels * (isStereo ? 2 : 1)];
		}

		// The returned buffer was sized from the caller's channels value, which acts as a frame
		// count, before the raise below.
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);

		// The frame count is raised to at least the platform minimum, rounded up. For 16-bit
		// stereo (frameBytes = 4) and a minimum of 7,100 bytes, that is 1,775 frames.
		channels = Math.max(channels, (minBufferSize + frameBytes - 1) / frameBytes);

		try {
			// The track's byte size is the raised frame count times frameBytes.
			audioTrack = new AudioTrack(3, sampleRate, channelConfig, audioFormat, channels * frameBytes, 1);

			// State 0 is the platform's uninitialized state; null is returned and no audio thread
			// starts.
			if (audioTrack.getState() == 0) {
				PlayerLog.e("CyberPlayerCore", "AudioTrack uninitialized,"
						+ "sampleRate : " + sampleRate + ","
						+ "audioFormat : " + audioFormat + "," + "channelConfig : " + channelConfig);

				return null;
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			return null;
		}

		// The writer thread starts only after the track is created.
		audioStartThread();
		return audioBuffer;
	}

	public static void audioQuit() {
		if (audioThread != null) {
			try {
				audioThread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			audioThread = null;
		}
		if (audioTrack != null)
			try {
				// Exceptions from stop or release are ignored, and audioTrack then stays non-null.
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			} catch (Exception e) {
			}
	}

	/**
	 * Priority 10 is Thread.MAX_PRIORITY; the thread is joined by audioQuit or joinAudioThread.
	 */
	public static void audioStartThread() {
		audioThread = new Thread(new AudioRunnable());
		// The new thread replaces the reference without checking for an earlier one.
		audioThread.setPriority(10);
		audioThread.setName("JavaAudioThread");

		audioThread.start();
	}

	public static void audioWriteByteBuffer(byte[] data) {
		int written;
		int offset = 0;
		if ((data == null) || (audioTrack == null)) {
			return;
		}
		int length = data.length;

		while (offset < length)
			if (((written = audioTrack.write(data, offset, length - offset)) <= 0)) {
				// A return of 0 means nothing was accepted yet, so it retries after 1 ms; a
				// negative error code ends the loop with the rest unwritten.
				if (written != 0)
					break;
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
				}
			} else {
				// Partial writes advance the offset: 4096 bytes written as 2048 plus 2048 take two
				// calls.
				offset += written;
			}
	}

	public static void audioWriteShortBuffer(short[] data) {
		int written;
		int offset = 0;
		if ((data == null) || (audioTrack == null)) {
			return;
		}
		int length = data.length;
		while (offset < length)
			if (((written = audioTrack.write(data, offset, length - offset)) <= 0)) {
				if (written != 0)
					break;
				try {
					Thread.sleep(1L);
				} catch (InterruptedException e) {
				}
			} else {
				offset += written;
			}
	}

	public static void setLibPluginDir(String dir) {
		libPluginDir = dir;
	}

	/**
	 * When both paths are set, loadLibraries loads them ahead of any directory settings, player
	 * library first.
	 */
	public static void setCoreLibPaths(String path1, String path2) {
		corePath = path1;
		playerPath = path2;
	}

	private void copyFrameToBuffer(ByteBuffer buf) {
		if ((frameData == null) || (buf == null)) {
			return;
		}
		// Width rounded up to a multiple of 32, so 1000 becomes 1024; the copy is
		// stride*height*3/2 bytes, capped at frameData's length.
		int stride = frameWidth + 31 >> 5 << 5;
		int copyLength = 0;
		buf.position(0);
		// Array-backed buffers are written through their array; direct buffers are cleared, filled
		// and rewound to 0.
		if (buf.hasArray()) {
			byte[] bytes = buf.array();

			copyLength = stride * frameHeight * 3 / 2;
			copyLength = copyLength > frameData.length ? frameData.length : copyLength;
			System.arraycopy(frameData, 0, bytes, 0, copyLength);
		} else {
			buf.clear();

			copyLength = stride * frameHeight * 3 / 2;
			copyLength = copyLength > frameData.length ? frameData.length : copyLength;
			buf.put(frameData, 0, copyLength);
			buf.position(0);
		}
	}

	public static void setDolbyEnabled(boolean dolbyEnabled) {
		CyberPlayerCore.dolbyEnabled = dolbyEnabled;
	}

	static void sendMessage(int what, int arg1, int arg2) {
		// Events are dropped while handlerPaused is set or before loadLibraries has created the
		// handler.
		if ((!handlerPaused) && (eventHandler != null)) {
			Message message = new Message();
			message.what = what;
			message.arg1 = arg1;
			message.arg2 = arg2;

			eventHandler.sendMessage(message);
		}
	}

	public static void setUserAgent(String userAgent) {
		CyberPlayerCore.userAgent = userAgent;
	}

	/**
	 * prepareAsync sends the value as Referer only when the key equals "key-referer", ignoring
	 * case.
	 */
	public static void setReferer(String key, String value) {
		refererKey = key;
		refererValue = value;
	}

	public static void setHlsLocalCacheEnabled(boolean status) {
		hlsLocalCacheEnabled = status;
	}

	public static void setHttpHeader(String header) {
		httpHeader = header;
	}

	public static void setLongConnectionEnabled(boolean status) {
		longConnectionEnabled = status;
	}

	public static void setP2pCacheDir(String dir) {
		p2pCacheDir = dir;
	}

	public static void setKeepSurface(boolean bStatus) {
		keepSurface = bStatus;
	}

	public static void setSubtitleFile(String filePath) {
		subtitleFile = filePath;
	}

	private void setScreenOn(boolean screenOn) {
		// The wake lock is acquired or released only when its held state differs, so repeated
		// calls do not stack.
		if (wakeLock != null) {
			if ((screenOn) && (!wakeLock.isHeld()))
				wakeLock.acquire();
			else if ((!screenOn) && (wakeLock.isHeld())) {
				wakeLock.release();
			}
		}
		this.screenOn = screenOn;
		updateKeepScreenOn();
	}

	static native void nativeDetachVpTargetBuf();

	private native String nativeGetVersion();

	final native void nativeInitpath(int type, String path, String userAgent,
			String referer, String[] params);

	static native void nativeRunAudioThread();

	private native void nativeSetBufferSize(long size);

	private static native void nativeSetGlesVersion(int version);

	private native void nativeSetLogLevel(int level);

	static native void nativeSetVpTargetBuf(ByteBuffer buffer);

	/**
	 * The screen stays on only when both keepScreenOnRequested and screenOn are true.
	 */
	private void updateKeepScreenOn() {
		if (surfaceHolder != null)
			surfaceHolder.setKeepScreenOn((keepScreenOnRequested) && (screenOn));
	}

	/**
	 * Command numbers sent here are listed with the methods that send them; the replies come back
	 * through ReceiverValue_callback.
	 */
	private native void onNativeMsgSend(int command, int arg);

	/**
	 * Returns seconds: a reported 93500 gives 93.5; outside PREPARED it returns 0.
	 */
	public double getDuration() {
		if (playerState == PlayerState.PLAYER_PREPARED) {
			onNativeMsgSend(32771, 0);
			synchronized (durationLock) {
				try {
					// When paused it does not wait and returns the last stored duration.
					if (isPlaying()) {
						durationLock.wait(1000L);
					}
					return currentDuration * 1.0D / 1000.0D;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return 0.0D;
	}

	/**
	 * Type 0 gives position in seconds, type 2 the rate last reported by callback 19, any other
	 * -1.
	 */
	public double getPlayProperty(int type) {
		return type == 0 ? getCurrentPosition() : type == 2 ? playbackRate
				: -1.0D;
	}

	public int openExtSubFile(String filePath) {
		Log.w("CyberPlayerCore", "cpre openExtSubFile" + filePath);
		return nativeOpenExtSubFile(filePath);
	}

	public Bitmap getSnapshot() {
		Bitmap bitmap = null;

		// Refused in IDLE and while events are paused; the stride passed below matches the
		// 32-aligned stride of copyFrameToBuffer.
		if (playerState == PlayerState.PLAYER_IDLE)
			Log.e("CyberPlayerCore",
					"msbIsPlaying is false, can not get snapshot.");
		else if (handlerPaused)
			Log.e("CyberPlayerCore",
					"HandlerPaused, can not get snapshot.");
		else if (videoSurface != null) {
			ByteBuffer vpBuf = videoSurface.getVPBuf();
			if (vpBuf != null) {
				vpBuf.position(0);
				bitmap = convertFrameToBitmap(vpBuf, frameWidth,
						frameHeight, frameWidth + 31 >> 5 << 5);
			}
		}

		return bitmap;
	}

	/**
	 * A null result from native becomes all-zero metadata. Only format 3 becomes a bitmap, read
	 * from the start of directBuffer as little-endian RGB565, so allocateFrameBuffer must
	 * have been called with the same size.
	 */
	public CBMetaData getMediaInfo(String urlStr) {
		CBMetaData metaData = nativeGetMediaInfo(urlStr, bufferWidth,
				bufferHeight, pixelFormat, directBuffer);

		if (metaData == null) {
			metaData = new CBMetaData(0, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0,
					0, 0, null, null, null);
		} else if (pixelFormat == 3) {
			int[] pixels = new int[bufferWidth * bufferHeight];

			directBuffer.position(0);
			// Same RGB565 decoding as the non-GL branch of convertFrameToBitmap.
			for (int i = 0; i < bufferWidth * bufferHeight; ++i) {
				byte low = directBuffer.get();
				byte high = directBuffer.get();
				pixels[i] = (low & 0x1F) << 3
						| (((high & 0x7) << 3 | (low & 0xE0) >> 5) << 10 | (high & 0xF8) << 16);
			}

			Bitmap bitmap = Bitmap.createBitmap(pixels, bufferWidth,
					bufferHeight, Bitmap.Config.RGB_565);
			if (bitmap != null)
				metaData.setBitmap(bitmap);
			else {
				metaData.setBitmap(null);
			}
		}

		return metaData;
	}

	/**
	 * Unlike getDuration, it waits the full second even when not playing; outside PREPARED or
	 * after an interrupt it returns the last stored text.
	 */
	public String getSubtitleText() {
		if (playerState == PlayerState.PLAYER_PREPARED) {
			onNativeMsgSend(32798, 0);
			synchronized (subtitleLock) {
				try {
					subtitleLock.wait(1000L);
					return subtitleText;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return subtitleText;
	}

	public void loadLibraries() {
		try {
			// Paths are tried in order: explicit core and player files, then the plugin directory
			// for the core with the library directory for the player, then the library directory
			// alone, then the default library search.
			if ((corePath != null) && (playerPath != null)) {
				System.load(playerPath);
				System.load(corePath);
			} else if ((libPluginDir != null) && (libraryDir != null)) {
				if (MediaIdUtil.fileExists(libPluginDir + File.separator
						+ "libcyberplayer-core.so")) {
					System.load(libPluginDir + File.separator
							+ "libcyberplayer-core.so");
					Log.d("CyberPlayerCore", "loading " + libPluginDir
							+ File.separator + "libcyberplayer-core.so");
				} else {
					System.load(libraryDir + File.separator
							+ "libcyberplayer-core.so");

					Log.d("CyberPlayerCore", "loading " + libraryDir
							+ File.separator + "libcyberplayer-core.so");
				}
				System.load(libraryDir + "/libcyberplayer.so");

				Log.d("CyberPlayerCore", "loading " + libraryDir
						+ "/libcyberplayer.so");
			} else if (libraryDir != null) {
				System.load(libraryDir + File.separator
						+ "libcyberplayer-core.so");
				System.load(libraryDir + "/libcyberplayer.so");
				Log.d("CyberPlayerCore", "loading " + libraryDir);
			} else {
				// Any UnsatisfiedLinkError in the block skips the rest and sets nativeLoadFailed.
				System.loadLibrary("cyberplayer-core");
				System.loadLibrary("cyberplayer");

				Log.d("CyberPlayerCore", "loadLibrary");
			}

			nativeLoadFailed = false;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			nativeLoadFailed = true;
		}

		// The p2p libraries load only when ffmpeg p2p was enabled beforehand; a load error
		// disables p2p for this session.
		if (ffmpegP2pEnabled) {
			try {
				if (libraryDir != null) {
					System.load(libraryDir + "/libffmpeg.so");
					System.load(libraryDir + "/libiqiyip2pkernel.so");
					Log.d("CyberPlayerCore",
							"loading iqiyi p2p" + libraryDir);
				} else {
					System.loadLibrary("ffmpeg");
					System.loadLibrary("iqiyip2pkernel");

					Log.d("CyberPlayerCore", "loadLibrary iqiyi p2p");
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				ffmpegP2pEnabled = false;
			}
		}

		if (ffmpegP2pEnabled) {
			ffmpegPlayer = new FFMpegPlayer();

			if (ffmpegPlayer == null) {
				nativeLoadFailed = true;
			}
		}

		// A new listener thread and handler are created on every call, so this must run before
		// prepareAsync for events to be delivered.
		playerHandlerThread = new HandlerThread("player listeners handler thread",
				0);
		playerHandlerThread.start();
		eventHandler = new EventHandler(this, this, playerHandlerThread.getLooper());

		playerState = PlayerState.PLAYER_IDLE;
		// Native setup is skipped when loading failed, since those calls would hit unbound
		// natives.
		if (!nativeLoadFailed) {
			nativeSetLogLevel(logLevel);

			lastStartTime = -1L;

			if (bufferSize > 0L)
				nativeSetBufferSize(bufferSize);
		}
	}

	public void seekTo(double timeInSeconds) {
		if (playerState == PlayerState.PLAYER_PREPARED) {
			if (ffmpegPlayer != null) {
				isQiyiM3u8Url(dataSource);
			}

			// Seconds become whole milliseconds by truncation: 12.3456 sends 12345; outside
			// PREPARED nothing is sent.
			onNativeMsgSend(32789, (int) (timeInSeconds * 1000.0D));
		}
	}

	public void allocateFrameBuffer(int width, int height, int format) {
		bufferWidth = width;
		bufferHeight = height;
		pixelFormat = format;
		try {
			// Format 0 uses 1.5 bytes per pixel, formats 1 and 3 use 2, format 2 uses 4, any other
			// leaves no buffer; 320x240 in format 3 is 153600 bytes.
			if (pixelFormat == 0)
				directBuffer = ByteBuffer
						.allocateDirect(
								bufferWidth * bufferHeight * 3
										/ 2)
						.order(ByteOrder.nativeOrder());
			else if ((pixelFormat == 1) || (pixelFormat == 3))
				directBuffer = ByteBuffer
						.allocateDirect(
								bufferWidth * bufferHeight
										* 2)
						.order(ByteOrder.nativeOrder());
			else if (pixelFormat == 2)
				directBuffer = ByteBuffer
						.allocateDirect(
								bufferWidth * bufferHeight
										* 4)
						.order(ByteOrder.nativeOrder());
			else
				directBuffer = null;
		} catch (Exception e) {
			directBuffer = null;
			e.printStackTrace();
		}
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		prepareListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		seekListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
		progressListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		videoSizeListener = listener;
	}

	public void setOnCompletionWithParamListener(OnCompletionWithParamListener listener) {
		audioFrameListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnLogReportListener(OnLogReportListener listener) {
		subtitleListener = listener;
	}

	public void setOnP2pUsedListener(OnP2pUsedListener listener) {
		trackListener = listener;
	}

	public void setOnNetworkSpeedListener(OnNetworkSpeedListener listener) {
		networkListener = listener;
	}

	public void setOnBackupFileFinishListener(OnBackupFileFinishListener listener) {
		dataListener = listener;
	}

	public void setOnStatusChangedListener(OnStatusChangedListener listener) {
		stateListener = listener;
	}

	public void setVideoSurface(CyberPlayerSurface surface) {
		// A null surface is ignored and the current one is kept.
		if (surface != null) {
			if ((Build.VERSION.SDK_INT < 16) || (decodeMode == CyberPlayer.DECODE_SW)
					|| (decodeMode == CyberPlayer.DECODE_HW)) {
				// GLES version 1 is set when the surface supports GL 2.0, otherwise 0; this reads
				// decodeMode now, so setDecodeMode should come first.
				boolean mGL20Support = surface.mGL20Support;
				if (mGL20Support) {
					nativeSetGlesVersion(1);
				} else {
					nativeSetGlesVersion(0);
				}
				Log.w("CyberPlayerCore", "glver" + mGL20Support);
			}
			videoSurface = surface;
			if (videoSurface != null) {
				// The callback is removed from the previous holder before it is added to the new
				// one.
				if (surfaceHolder != null) {
					surfaceHolder.removeCallback(surfaceCallback);
				}
				surfaceHolder = videoSurface.getHolder();
				surfaceHolder.addCallback(surfaceCallback);
				videoSurface.setDisplayMode(displayMode);
				// Swapping the surface outside IDLE, on SDK below 16 or in DECODE_SW, rebinds it on
				// a separate thread.
				if (((Build.VERSION.SDK_INT < 16) || (decodeMode == CyberPlayer.DECODE_SW))
						&& playerState != PlayerState.PLAYER_IDLE) {
					// SurfaceRebindTask gets this core on its own thread.
					new Thread(new SurfaceRebindTask(this)).start();
				}
			} else {
				surfaceHolder = null;
			}
		}
	}

	/**
	 * Always false outside PREPARED, whatever the last playing flag.
	 */
	public boolean isPlaying() {
		return playerState == PlayerState.PLAYER_PREPARED ? playing : false;
	}

	public double getCurrentPosition() {
		if (playerState == PlayerState.PLAYER_PREPARED) {
			onNativeMsgSend(32772, 0);
			synchronized (currentPositionLock) {
				try {
					// Waits only while playing; when paused the last stored position is returned
					// at once.
					if (isPlaying()) {
						currentPositionLock.wait(1000L);
					}
					return currentPosition * 1.0D / 1000.0D;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		return 0.0D;
	}

	public int getVideoWidth() {
		int width = 0;

		if (playerState == PlayerState.PLAYER_PREPARED) {
			onNativeMsgSend(32774, 0);
			synchronized (widthLock) {
				try {
					// Waits the full second in every case, since native is asked even when paused.
					widthLock.wait(1000L);
					width = videoWidth;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return width;
	}

	public String getCoreInfo() {
		return coreInfo;
	}

	/**
	 * Only the reference is dropped; direct memory is returned when the buffer is garbage
	 * collected.
	 */
	public void releaseFrameBuffer() {
		if (directBuffer != null)
			directBuffer = null;
	}

	/**
	 * Any mode outside the four listed is ignored and the previous mode kept.
	 */
	public void setDecodeMode(int mode) {
		if ((mode == CyberPlayer.DECODE_HW) || (mode == CyberPlayer.DECODE_SW) || (mode == CyberPlayer.DECODE_MHW)
				|| (mode == CyberPlayer.DECODE_MHW_AUTO)) {
			decodeMode = mode;
		}
	}

	public int getNetworkState() {
		return networkState;
	}

	public String getVersion() {
		return nativeGetVersion();
	}

	public void prepareAsync() {
		Log.d("CyberPlayerCore", "prepare async begin");

		// Events are re-enabled first, even when the state is not IDLE and nothing else happens.
		synchronized (pauseLock) {
			handlerPaused = false;

			pauseLock.notify();
		}

		if (playerState == PlayerState.PLAYER_IDLE) {
			// A thread left from an earlier prepare means reset or release was not called to join
			// it.
			if (playerThread != null) {
				throw new IllegalStateException(
						"player status is idle, but the thread is running");
			}

			// path and User-Agent are always written; the optional keys below are removed when
			// unset.
			requestParams.put("path", dataSource);
			requestParams.put("User-Agent", userAgent);

			if ((refererKey != null) && (refererKey.equalsIgnoreCase("key-referer"))) {
				requestParams.put("Referer", refererValue);
			} else {
				requestParams.remove("Referer");
			}

			if (httpHeader != null) {
				requestParams.put("http-header", httpHeader);
			} else {
				requestParams.remove("http-header");
			}

			Log.d("CyberPlayerCore", "mExtSubtitleFile=" + subtitleFile);
			if (subtitleFile != null)
				requestParams.put("subfile", subtitleFile);
			else {
				requestParams.remove("subfile");
			}

			Log.d("CyberPlayerCore", "mFileSavePath=" + savePath);
			if (savePath != null)
				requestParams.put("savepath", savePath);
			else {
				requestParams.remove("savepath");
			}

			lastStartTime = -1L;

			playerThread = new Thread(new PlayerStartTask(this, requestParams),
					"SDLThread");
			// PREPARING is set before the thread starts, so stop can see it and wait for native to
			// leave it.
			playerState = PlayerState.PLAYER_PREPARING;

			playerThread.start();

			Log.d("CyberPlayerCore", "main thread start" + playerState);

			networkType = NetworkUtils.getNetworkType(mNativeContext);
			Log.d("CyberPlayerCore",
					"Current network type: " + networkType);
		}

		Log.d("CyberPlayerCore", "prepare async end");
	}

	/**
	 * Applied to the surface now only in PREPARED; otherwise PlayerStartTask applies it when
	 * playback starts.
	 */
	public void setDisplayMode(int mode) {
		if ((mode == 1) || (mode == 2))
			displayMode = mode;
		else {
			displayMode = 2;
		}
		if ((playerState == PlayerState.PLAYER_PREPARED)
				&& (videoSurface != null))
			videoSurface.setDisplayMode(displayMode);
	}

	public int getVideoHeight() {
		int height = 0;

		if (playerState == PlayerState.PLAYER_PREPARED) {
			onNativeMsgSend(32773, 0);
			synchronized (heightLock) {
				try {
					heightLock.wait(1000L);
					height = videoHeight;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return height;
	}

	public void start() {
		if ((playerState == PlayerState.PLAYER_PREPARED) && (!isPlaying())) {
			onNativeMsgSend(32778, 0);

			// Recorded only when the start command is actually sent.
			lastStartTime = System.currentTimeMillis();

			if (MediaIdUtil.shouldTrace(dataSource))
				Log.e("CyberPlayerCore",
						"CMD_START mNativeContext : " + mNativeContext);
		}
	}

	public void setPlaybackRate(int rate) {
		if (playerState == PlayerState.PLAYER_PREPARED)
			onNativeMsgSend(32793, rate);
	}

	public int getAudioChannels() {
		int channels = 0;

		if (playerState == PlayerState.PLAYER_PREPARED) {
			onNativeMsgSend(32799, 0);
			synchronized (audioChannelsLock) {
				try {
					audioChannelsLock.wait(1000L);
					channels = audioChannels;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return channels;
	}

	/**
	 * From PREPARING it blocks with no timeout until native leaves PREPARING (callback type 11, 6
	 * or 7), then sends stop. From IDLE it does nothing.
	 */
	public void stop() {
		Log.i("CyberPlayerCore", "enter stop");

		// From NATIVEPREPARED or PREPARED the stop command goes out at once.
		if (playerState != PlayerState.PLAYER_IDLE)
			if (playerState == PlayerState.PLAYER_PREPARING) {
				synchronized (preparedLock) {
					try {
						while (playerState == PlayerState.PLAYER_PREPARING) {
							preparedLock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Also sent if the wait was interrupted or native moved the state to IDLE through
				// callback 6 or 7.
				onNativeMsgSend(32779, 1);
			} else if ((playerState == PlayerState.PLAYER_NATIVEPREPARED)
					|| (playerState == PlayerState.PLAYER_PREPARED))
				onNativeMsgSend(32779, 1);
	}

	public void setAudioTrack(int track) {
		if (playerState == PlayerState.PLAYER_PREPARED)
			onNativeMsgSend(32794, track);
	}

	public int getSubtitleCount() {
		int count = 0;

		if (playerState == PlayerState.PLAYER_PREPARED) {
			onNativeMsgSend(32800, 0);
			synchronized (subtitleCountLock) {
				try {
					subtitleCountLock.wait(1000L);
					count = subtitleCount;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return count;
	}

	/**
	 * Acts only in PREPARED while the playing flag is set, and sends the start command with 0 when
	 * auto start is enabled or 1 when it is not.
	 */
	public void resume() {
		if ((playerState != PlayerState.PLAYER_PREPARED) || (!isPlaying()))
			return;
		if (autoStartEnabled) {
			onNativeMsgSend(32778, 0);
			return;
		}

		onNativeMsgSend(32778, 1);
	}

	public void setVideoTrack(int track) {
		if (playerState == PlayerState.PLAYER_PREPARED)
			onNativeMsgSend(32795, track);
	}

	public int getAudioSampleRate() {
		int sampleRate = 0;

		if (playerState == PlayerState.PLAYER_PREPARED) {
			onNativeMsgSend(32801, 0);
			synchronized (audioRateLock) {
				try {
					audioRateLock.wait(1000L);
					sampleRate = audioSampleRate;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return sampleRate;
	}

	/**
	 * Sends the pause command with argument 1, only in PREPARED.
	 */
	public void pause() {
		if (playerState == PlayerState.PLAYER_PREPARED)
			onNativeMsgSend(32792, 1);
	}

	public void setSubtitleOffset(int offset) {
		if (playerState == PlayerState.PLAYER_PREPARED)
			onNativeMsgSend(32796, offset);
	}

	public void setDataSource(String path) {
		dataSource = path;
	}

	public void release() {
		// Matching URLs are released from the ffmpeg p2p proxy before teardown.
		if ((ffmpegPlayer != null) && (isQiyiM3u8Url(dataSource))
				&& (ffmpegP2pEnabled)) {
			FFMpegPlayer
					.releaseUrl(dataSource);
		}
		// In IDLE no stop is needed; the listener thread is quit and the player and audio threads
		// are joined before shared state is reset.
		if (playerState == PlayerState.PLAYER_IDLE) {
			Log.e("CyberPlayerCore", "player statu idle wait thread quit");
			if (playerThread != null) {
				stop();
			}

			if (eventHandler != null) {
				eventHandler.removeMessages(0);
			}
			// Joins threads, so calling release from the player, audio or listener thread would
			// wait on itself forever.
			quitPlayerThread();
			joinPlayerThread();
			joinAudioThread();
			playerHandlerThread = null;
			eventHandler = null;

			mediaListener = null;

			nativeLoadFailed = false;
			subtitleFile = null;
			savePath = null;
			mNativeContext = null;
			audioBuffer = null;
			audioThread = null;
			audioTrack = null;
			currentDuration = 0;
			currentPosition = 0;
			videoWidth = 0;
			videoHeight = 0;
			audioSampleRate = 0;
			subtitleCount = 0;
			audioChannels = 0;
			frameWidth = 0;
			frameHeight = 0;
			playbackRate = 0;

			playing = false;

			nativeLoadFailed = false;

			dataSource = null;
			httpHeader = null;
			subtitleFile = null;

			ffmpegP2pEnabled = false;
			playerState = PlayerState.PLAYER_IDLE;

			lastStartTime = System.currentTimeMillis();

			// Unless keepSurface is set, the texture is destroyed and the surface recycled and
			// dropped.
			if ((videoSurface != null) && (!keepSurface)) {
				videoSurface.destroyVPTex();
				videoSurface.recycle();
				videoSurface = null;
				vpBuffer = null;
			}

			frameData = null;
			networkState = 0;

			System.gc();
		} else {
			// Otherwise playback is stopped first and events paused, so nothing more is posted
			// while the threads are joined.
			stop();

			synchronized (pauseLock) {
				handlerPaused = true;
				pauseLock.notify();
			}

			// Waits for the thread running PlayerStartTask and for the audio writer to finish.
			joinPlayerThread();

			joinAudioThread();

			if (playerHandlerThread != null) {
				playerHandlerThread.quit();
			}
			eventHandler = null;
			playerHandlerThread = null;

			mediaListener = null;

			// On the texture path the texture is destroyed here, whether or not the surface is
			// kept.
			if (((Build.VERSION.SDK_INT < 16)
					|| (decodeMode == CyberPlayer.DECODE_SW) || (decodeMode == CyberPlayer.DECODE_HW))
					&& (videoSurface != null)) {
				videoSurface.destroyVPTex();
			}
			mNativeContext = null;
			audioBuffer = null;
			audioThread = null;
			audioTrack = null;
			currentDuration = 0;
			currentPosition = 0;
			videoWidth = 0;
			videoHeight = 0;
			audioSampleRate = 0;
			subtitleCount = 0;
			audioChannels = 0;
			frameWidth = 0;
			frameHeight = 0;
			playbackRate = 0;

			playing = false;

			nativeLoadFailed = false;

			dataSource = null;
			httpHeader = null;
			subtitleFile = null;
			savePath = null;

			ffmpegP2pEnabled = false;
			playerState = PlayerState.PLAYER_IDLE;

			lastStartTime = System.currentTimeMillis();

			if ((videoSurface != null) && (!keepSurface)) {
				videoSurface.recycle();
				videoSurface = null;
				vpBuffer = null;
			}

			frameData = null;
			networkState = 0;

			System.gc();
		}
	}

	public void setAudioVolume(int volume) {
		if (playerState == PlayerState.PLAYER_PREPARED)
			onNativeMsgSend(32797, volume);
	}

	public void reset() {
		// In IDLE only the player thread is joined; otherwise it stops, pauses events and joins
		// the player thread.
		if (playerState == PlayerState.PLAYER_IDLE) {
			joinPlayerThread();
		} else {
			stop();

			synchronized (pauseLock) {
				handlerPaused = true;
				pauseLock.notify();
			}

			joinPlayerThread();

			// The listener thread, surface, p2p settings and frame size stay, so prepareAsync can
			// run again without loadLibraries.
			audioBuffer = null;
			audioThread = null;
			audioTrack = null;
			currentDuration = 0;
			audioSampleRate = 0;
			subtitleCount = 0;
			audioChannels = 0;
			currentPosition = 0;

			playing = false;

			dataSource = null;
			subtitleFile = null;
			savePath = null;
			playerState = PlayerState.PLAYER_IDLE;
			// Events are re-enabled at the end so the next prepare's messages are delivered.
			handlerPaused = false;

			lastStartTime = System.currentTimeMillis();
		}
	}

	public void quitPlayerThread() {
		if (playerHandlerThread != null) {
			try {
				// The looper is quit before the thread is joined; join returns once the looper
				// stops.
				playerHandlerThread.getLooper().quit();
				playerHandlerThread.quit();
				playerHandlerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			playerHandlerThread = null;
		}
	}

	/**
	 * The reference is cleared even if the join was interrupted.
	 */
	public void joinAudioThread() {
		if (audioThread != null) {
			try {
				audioThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			audioThread = null;
		}
	}

	public void joinPlayerThread() {
		if (playerThread != null) {
			try {
				playerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			playerThread = null;
		}
	}

	/**
	 * Fills buf with a frame of the given size and type and returns metadata; getMediaInfo wraps
	 * it.
	 */
	public native CBMetaData nativeGetMediaInfo(String url, int width,
			int height, int bufferType, ByteBuffer buf);

	public native CBMetaData nativeGetMetaData(String url);

	public native int nativeOpenExtSubFile(String filePath);

	// Figures and settings that only the native core holds.
	public native String getRemoteIP();

	public native int getBufPercent();

	public native int getBufSize();

	public native void cancelMockCache();

	public native int getConsumedByteSpeed();

	public native int getLocalFileHitNum();

	public native void setSubtitleVisibility(int visible);

	public native void setSubtitleColor(int color);

	public native void setSubtitleFontScale(int scalePercent);

	public native void setSubtitleAlignMethod(int alignMethod);

	/**
	 * The URL the core plays, after PlayerStartTask has put the p2p proxy in front of it.
	 */
	public String getCurrentPlayingUrl() {
		return dataSource;
	}

	/**
	 * Keys of the player licence; CyberPlayer hands them over when it builds the core.
	 */
	static void setAuthKeys(String accessKey, String secretKey) {
		authAccessKey = accessKey;
		authSecretKey = secretKey;
	}

	private static String authAccessKey = null;
	private static String authSecretKey = null;

	public interface OnPreparedListener {
		void onPrepared(CyberPlayerCore mp);
	}

	public interface OnCompletionListener {
		void onCompletion(CyberPlayerCore mp);
	}

	public interface OnCompletionWithParamListener {
		void onCompletionWithParam(CyberPlayerCore mp, int param);
	}

	public interface OnErrorListener {
		boolean onError(CyberPlayerCore mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(CyberPlayerCore mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(CyberPlayerCore mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(CyberPlayerCore mp, int percent);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(CyberPlayerCore mp, int width, int height);
	}

	public interface OnStatusChangedListener {
		void onStatusChanged(CyberPlayerCore mp, int status);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(CyberPlayerCore mp, int size);
	}

	public interface OnNetworkSpeedListener {
		void onNetworkSpeedUpdate(CyberPlayerCore mp, int speed);
	}

	public interface OnP2pUsedListener {
		void onP2pUsed(CyberPlayerCore mp, int status);
	}

	public interface OnBackupFileFinishListener {
		void onBackupFileFinish(CyberPlayerCore mp, int status);
	}

	public interface OnLogReportListener {
		void onLogReport(CyberPlayerCore mp, String msg);
	}
}
