/*
 * Wraps a native player engine in a RelativeLayout that stacks a surface container, a loading
 * spinner with caching text, and a subtitle view. start() only posts a request to the event
 * handler, which builds the CyberPlayerController lazily. The engine then calls this view back
 * through PlayerEventListener, and the view forwards to the app's listeners and posts numbered
 * messages so UI changes happen on the handler's thread. SurfaceHolder callbacks decide when a
 * hardware-decoded video is opened and when a dropped surface is attached again. The four-argument
 * constructor instead sets up a CyberPlayerCore frame buffer for reading media info, and many
 * static setters just forward global options to CyberPlayer.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.CyberPlayerController.CacheStatus;
import com.baidu.cyberplayer.subtitle.SubtitleManager;
import com.baidu.cyberplayer.subtitle.SubtitleView;
import com.baidu.cyberplayer.subtitle.utils.SubtitleErrorCallback;
import com.baidu.cyberplayer.utils.CyberLog;
import com.baidu.cyberplayer.utils.MediaIdUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the holder callback of every surface it creates and as the engine's listener, so surface
 * lifecycle and playback events arrive as calls on this object.
 */
public class BVideoView extends RelativeLayout implements android.view.SurfaceHolder.Callback, View.OnClickListener, com.baidu.cyberplayer.core.BMediaController.VideoViewControl, PlayerEventListener
{
    /**
     * With DECODE_HW the open waits for surfaceCreated; the other three modes open as soon as code
     * 2 is handled.
     */
    public static final int DECODE_HW = 0;
    public static final int DECODE_MHW = 2;
    public static final int DECODE_MHW_AUTO = 3;
    public static final int DECODE_SW = 1;
    /**
     * The error and info codes are for comparing values given to OnErrorListener and
     * OnInfoListener, which receive engine codes as is, except that onError may replace extra with
     * a parsed PCS code; getMediaInfo returns MEDIA_ERROR_EIO on failure.
     */
    public static final int MEDIA_ERROR_DISPLAY = 304;
    public static final int MEDIA_ERROR_EIO = 305;
    public static final int MEDIA_ERROR_INVALID_INPUTFILE = 302;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_MC_EXCEPTION = -2000;
    public static final int MEDIA_ERROR_MC_LOW_SYSTEM_VERSION = -2001;
    public static final int MEDIA_ERROR_MC_NOT_SUPPORT = -2002;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    public static final int MEDIA_ERROR_NO_INPUTFILE = 301;
    public static final int MEDIA_ERROR_NO_SUPPORTED_CODEC = 303;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_UAS_ERRORPARAM = 513;
    public static final int MEDIA_ERROR_UAS_ERR_USER_SIGN = 546;
    public static final int MEDIA_ERROR_UAS_USER_NOT_EXIT = 543;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_INFO_MOCK_BUFFERING_END = 704;
    public static final int MEDIA_INFO_MOCK_BUFFERING_START = 703;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_PLAYING_AVDIFFERENCE = 851;
    public static final int MEDIA_INFO_PLAYING_QUALITY = 850;
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    /**
     * setVideoScalingMode maps any value other than these two to SCALE_TO_FIT_WITH_CROPPING.
     */
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;
    /**
     * This flag is static, so once any instance is built with the four-argument constructor, the
     * media-info getters of every instance read cbMetaData. Duration and video size still come from
     * the engine on instances without wrapped. cbMetaData is only assigned by getMediaInfo, so call
     * that before any of those getters.
     */
    public static boolean isGetMediaInfo = false;
    /**
     * The keys are shared by every instance and read only when code 2 builds an engine, so setAKSK
     * must come before start().
     */
    static String mAccessKey = "";
    static String mSecretKey = "";
    private static final Object sLock = new Object();
    BMediaController mMediaController;
    private StatsReporter mStatsReporter;
    private SubtitleView mSubtitleView;
    private CyberPlayerCore wrapped;
    private CBMetaData cbMetaData;
    /**
     * Cached subtitle settings let each setter skip the engine call when a value repeats; the -1
     * starting values make the first real align or position always apply.
     */
    private volatile boolean mDoShowSubtitle = true;
    private volatile int mSubtitleColor = 0xffffffff;
    private volatile double mSubtitleFontScale = 1D;
    private volatile int mSubtitleAlignMethod = -1;
    private volatile int mSubtitlePosition = -1;
    /**
     * Set by start() and cleared only when the IDLE teardown releases the engine, so repeated
     * start() calls post code 2 once per run.
     */
    boolean startSent = false;
    /**
     * Replaced by each onLogReport, reset to 0 first, and used by onError when positive.
     */
    private int pcsErrorCode = 0;
    private OnSeekCompleteListener seekCompleteListener = null;

    private ProgressBar loadingBar = null;
    private TextView cacheText = null;
    private TextView secondaryText = null;
    SubtitleManager subtitleManager = null;
    private boolean autoPlayFlag = true;
    private boolean stopped = false;
    /**
     * Null until code 2 is handled, and null again after the IDLE teardown; many public methods
     * treat null as nothing to do.
     */
    CyberPlayerController engine = null;
    CyberPlayerSurface surface = null;
    RelativeLayout surfaceContainer = null;
    String videoPath = null;
    /**
     * Last duration read by the progress tick, in engine units; code 7 scales cache percentages by
     * it, and it stays 0 until a tick has run.
     */
    int duration = 0;
    /**
     * Written on the engine's callback thread before code 3 is posted, so the handler reads the
     * state current at handling time rather than the message's obj.
     */
    PlayerState playState;
    private long createTime;
    Context context;
    /**
     * Tick period in milliseconds, paired with hideDelayTicks; the defaults hide the controller
     * after about six seconds without touch.
     */
    int updateIntervalMs = 200;
    int hideDelayTicks = 30;
    int idleTicks = 0;
    /**
     * Seek target in seconds stored while IDLE and applied once in onPrePared; only values above 0
     * are applied, so a deferred seek to 0 does nothing.
     */
    private double pendingSeekTime = 0;
    private String packageName = null;
    int decodeMode = DECODE_SW;
    boolean mockCacheEnabled = false;
    private boolean initialized = false;
    private final String jarAndSoModeTag;
    private final String reflectModeTag;
    boolean cacheInfoEnabled = true;
    /**
     * True until surfaceCreated and again after surfaceDestroyed; codes 9 and 10 and
     * surfaceChanged check it before touching the surface views.
     */
    boolean surfaceReleased = true;
    /**
     * Position saved in surfaceDestroyed and zeroed by stopPlayback.
     */
    private double savedPosition = 0;
    private OnPreparedListener preparedListener = null;
    private OnCompletionListener completionListener = null;
    private OnErrorListener errorListener = null;
    private OnInfoListener infoListener = null;
    private OnBackupFileFinishListener backupFileFinishListener = null;
    private OnP2pUsedListener p2pUsedListener = null;
    private OnPlayingBufferCacheListener playingBufferCacheListener = null;
    private OnNetworkSpeedListener networkSpeedListener = null;
    private OnCompletionWithParamListener completionWithParamListener = null;
    private OnReportLogListener reportLogListener = null;
    /**
     * Built with Handler's no-argument constructor, so the view must be created on a thread that
     * has a Looper, and every message runs on that thread.
     */
    Handler eventHandler = new BVideoView$PlayerEventHandler(this);
    int scalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
    /**
     * Keeps the surface and its last frame through stop and IDLE; onError and surfaceDestroyed
     * clear it.
     */
    boolean retainLastFrame = false;

    /**
     * Builds the view tree only; no engine exists until start() is handled.
     */
    public BVideoView(Context ctx)
    {
        super(ctx);
        jarAndSoModeTag = "CyberPlayer_Used_By_JarAndSo_Mode";
        reflectModeTag = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = ctx.getPackageName();
        initView();
        CyberLog.debug("CyberPlayer_Used_By_JarAndSo_Mode");
    }

    /**
     * Builds no child views and no engine, only a native frame buffer of the given size, and
     * raises the static isGetMediaInfo for all instances.
     */
    public BVideoView(Context ctx, int width, int height, int mode)
    {
        super(ctx);
        jarAndSoModeTag = "CyberPlayer_Used_By_JarAndSo_Mode";
        reflectModeTag = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = ctx.getPackageName();
        isGetMediaInfo = true;
        wrapped = new CyberPlayerCore(ctx);
        wrapped.loadLibraries();
        // On a native load failure the frame buffer is never allocated, though wrapped is already
        // set.
        if (CyberPlayerCore.nativeLoadFailed)
        {
            Log.e("CyberPlayerVideoView", "BVideoView MEDIA_ERROR_NATIVELIB_LOAD");
            return;
        }
        // DECODE_MHW falls back to DECODE_SW; modes above DECODE_MHW_AUTO are clamped to it
        int adjustedMode = mode;
        if (mode == DECODE_MHW)
        {
            adjustedMode = DECODE_SW;
        }
        mode = adjustedMode;
        if (adjustedMode > DECODE_MHW_AUTO)
        {
            mode = DECODE_MHW_AUTO;
        }
        wrapped.allocateFrameBuffer(width, height, mode);
    }

    public BVideoView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        jarAndSoModeTag = "CyberPlayer_Used_By_JarAndSo_Mode";
        reflectModeTag = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = ctx.getPackageName();
        initView();
        CyberLog.debug("CyberPlayer_Used_By_JarAndSo_Mode");
    }

    public BVideoView(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
        jarAndSoModeTag = "CyberPlayer_Used_By_JarAndSo_Mode";
        reflectModeTag = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = ctx.getPackageName();
        initView();
        CyberLog.debug("CyberPlayer_Used_By_JarAndSo_Mode");
    }

    /**
     * Reflect-mode constructors take the package name from the caller and also point the
     * controller's native directories at it.
     */
    public BVideoView(Context ctx, AttributeSet attrs, int defStyle, String pkgName)
    {
        super(ctx, attrs, defStyle);
        jarAndSoModeTag = "CyberPlayer_Used_By_JarAndSo_Mode";
        reflectModeTag = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = pkgName;
        initView();
        initNativePaths();
        CyberLog.debug("CyberPlayer_Used_By_Reflect_Mode");
    }

    public BVideoView(Context ctx, AttributeSet attrs, String pkgName)
    {
        super(ctx, attrs);
        jarAndSoModeTag = "CyberPlayer_Used_By_JarAndSo_Mode";
        reflectModeTag = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = pkgName;
        initView();
        initNativePaths();
        CyberLog.debug("CyberPlayer_Used_By_Reflect_Mode");
    }

    public BVideoView(Context ctx, String pkgName)
    {
        super(ctx);
        jarAndSoModeTag = "CyberPlayer_Used_By_JarAndSo_Mode";
        reflectModeTag = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = pkgName;
        initView();
        initNativePaths();
        CyberLog.debug("CyberPlayer_Used_By_Reflect_Mode");
    }

    private void initNativePaths()
    {
        if (packageName != null)
        {
            // For a package "com.example.app" this gives "/data/data/com.example.app/lib" and
            // ".../files"; a null package leaves the directories unchanged.
            CyberPlayerController.setNativeLibsDirectory((new StringBuilder("/data/data/")).append(packageName).append("/lib").toString());
            CyberPlayerController.setNativeFilesDirectory((new StringBuilder("/data/data/")).append(packageName).append("/files").toString());
        }
    }

    /**
     * These static bridges let the handler class BVideoView$PlayerEventHandler call this view's
     * private UI methods.
     */
    static void updateProgress(BVideoView bvideoview, int i)
    {
        bvideoview.updateProgress(i);
    }

    static void setCacheText(BVideoView bvideoview, String s)
    {
        bvideoview.setCacheText(s);
    }

    static void setLoadingVisible(BVideoView bvideoview, boolean flag)
    {
        bvideoview.setLoadingVisible(flag);
    }

    static void updateCacheProgress(BVideoView bvideoview, int i)
    {
        bvideoview.updateCacheProgress(i);
    }

    static void setCacheTextVisible(BVideoView bvideoview, boolean flag)
    {
        bvideoview.setCacheTextVisible(flag);
    }

    /**
     * Children are added bottom to top: surface container, the vertically centred row with spinner
     * and caching text, then a full-size subtitle view. -1 and -2 are MATCH_PARENT and
     * WRAP_CONTENT; rules 15, 13 and 9 are CENTER_VERTICAL, CENTER_IN_PARENT and
     * ALIGN_PARENT_LEFT.
     */
    private void buildLayout()
    {
        RelativeLayout rootLayout = new RelativeLayout(context);
        addView(rootLayout, new RelativeLayout.LayoutParams(-1, -1));
        surfaceContainer = new RelativeLayout(context);
        android.widget.RelativeLayout.LayoutParams containerParams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        rootLayout.addView(surfaceContainer, containerParams);
        RelativeLayout centerRow = new RelativeLayout(context);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        params.addRule(15);
        rootLayout.addView(centerRow, params);
        params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        params.addRule(13);
        loadingBar = new ProgressBar(context);
        loadingBar.setMax(100);
        loadingBar.setProgress(10);
        loadingBar.setSecondaryProgress(100);
        // Visibility 8 is GONE; both indicators start hidden until cache events show them.
        loadingBar.setVisibility(8);
        centerRow.addView(loadingBar, params);
        params = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        params.addRule(15);
        params.addRule(9);
        cacheText = new TextView(context);
        cacheText.setTextColor(-1);
        cacheText.setVisibility(8);
        cacheText.setGravity(1);
        centerRow.addView(cacheText, params);
        params = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        mSubtitleView = new SubtitleView(context);
        rootLayout.addView(mSubtitleView, params);
    }

    private void initView()
    {
        buildLayout();
    }

    /**
     * Called from stopPlayback before the engine stops; sends nothing when the engine is null or
     * the hit count is 0, and sends null to the listener if building the JSON fails.
     */
    private void reportLocalHits()
    {
        if (engine != null)
        {
            int hitCount = engine.getLocalFileHitNum();
            if (hitCount > 0)
            {
                JSONObject report = new JSONObject();
                try
                {
                    report.put("local_hit_num", hitCount);
                }
                catch (JSONException e)
                {
                    Log.d("CyberPlayerVideoView", (new StringBuilder("error:")).append(e.getMessage()).toString());
                    report = null;
                }
                if (reportLogListener != null)
                {
                    reportLogListener.onReportLog(report);
                    return;
                }
            }
        }
    }

    /**
     * Static, so it affects only engines built by code 2 after the call, on any instance.
     */
    public static void setAKSK(String s, String s1)
    {
        mAccessKey = s;
        mSecretKey = s1;
    }

    public static void setEnableHLSLocalCache(boolean enable)
    {
        CyberPlayer.setEnableHLSLocalCache(enable);
    }

    public static void setEnableLongConnection(boolean enable)
    {
        CyberPlayer.setEnableLongConnection(enable);
    }

    /**
     * Sets CyberPlayer's library directory, not the controller-level directory that the
     * reflect-mode constructors set.
     */
    public static void setNativeLibsDirectory(String libsDir)
    {
        CyberPlayer.setNativeLlibsDirectory(libsDir);
    }

    public static void setNativeLibsFileName(String jarPath, String libPath)
    {
        CyberPlayer.setNativeLibsFileName(jarPath, libPath);
    }

    private void setCacheText(String text)
    {
        cacheText.setText(text);
    }

    /**
     * Toggles only between GONE and VISIBLE; a view made INVISIBLE elsewhere is left unchanged
     * either way.
     */
    private void setCacheTextVisible(boolean visible)
    {
        if (visible)
        {
            if (cacheText.getVisibility() == 8)
            {
                cacheText.setVisibility(0);
            }
        } else
        if (cacheText.getVisibility() == 0)
        {
            cacheText.setVisibility(8);
            return;
        }
    }

    private void setLoadingVisible(boolean visible)
    {
        if (visible)
        {
            if (loadingBar.getVisibility() == 8)
            {
                loadingBar.setVisibility(0);
            }
        } else
        if (loadingBar.getVisibility() == 0)
        {
            loadingBar.setVisibility(8);
            return;
        }
    }

    final void seekSubtitle(int positionMs)
    {
        if (subtitleManager != null)
        {
            subtitleManager.seekTo(positionMs);
        }
    }

    /**
     * Adds a fixed 10 before passing the value on, e.g. 120 becomes 130.
     */
    private void updateCacheProgress(int progress)
    {
        if (mMediaController != null)
        {
            mMediaController.setCache(progress + 10);
        }
    }

    private void updateProgress(int progress)
    {
        if (mMediaController != null)
        {
            mMediaController.setProgress(progress);
        }
    }

    public String GetMediaId()
    {
        return MediaIdUtil.toMediaId(videoPath);
    }

    @Override
    public void OnCompletionWithParam(int param)
    {
        if (completionWithParamListener != null)
        {
            completionWithParamListener.OnCompletionWithParam(param);
        }
    }

    public void cancelMockCache()
    {
        if (engine != null)
        {
            engine.cancelMockCache();
        }
    }

    public void destroyThumbnail()
    {
        if (wrapped != null)
        {
            wrapped.releaseFrameBuffer();
        }
    }

    /**
     * Any touch on this view or its children zeroes idleTicks, which delays the tick's auto-hide
     * even when a child consumes the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        idleTicks = 0;
        return super.dispatchTouchEvent(event);
    }

    /**
     * The metadata getters from here on return cbMetaData values when the static flag is set, and
     * 0 or null otherwise.
     */
    public int getABitRateKb()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getABitRateKb();
        } else
        {
            return 0;
        }
    }

    public String getAcodecName()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getAcodecName();
        } else
        {
            return null;
        }
    }

    public Bitmap getBitmap()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getBitmap();
        } else
        {
            return null;
        }
    }

    public int getBufPercent()
    {
        if (engine != null)
        {
            return engine.getBufPercent();
        } else
        {
            return 0;
        }
    }

    public int getBufSize()
    {
        if (engine != null)
        {
            return engine.getBufSize();
        } else
        {
            return 0;
        }
    }

    /**
     * Only instances from the four-argument constructor set wrapped, so this is meant for those
     * instances.
     */
    public ByteBuffer getBytebuffer()
    {
        return wrapped.directBuffer;
    }

    public int getChannels()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getChannels();
        } else
        {
            return 0;
        }
    }

    public int getConsumedByteSpeed()
    {
        if (engine != null)
        {
            return engine.getConsumedByteSpeed();
        } else
        {
            return 0;
        }
    }

    public String getCurrentPlayingUrl()
    {
        if (engine != null)
        {
            return engine.getCurrentPlayingUrl();
        } else
        {
            return null;
        }
    }

    @Override
    public int getCurrentPosition()
    {
        if (engine != null)
        {
            return (int)engine.getCurrentPosition();
        } else
        {
            return 0;
        }
    }

    /**
     * The engine position is in seconds; e.g. 12.345 becomes 12345 ms after truncation.
     */
    public long getCurrentPositionInMsec()
    {
        if (engine != null)
        {
            return (long)(engine.getCurrentPosition() * 1000D);
        } else
        {
            return 0L;
        }
    }

    /**
     * Uses cbMetaData when the media-info flag is set and this instance has wrapped; otherwise the
     * engine's duration is truncated to int, or 0 with no engine.
     */
    public int getDuration()
    {
        if (isGetMediaInfo && wrapped != null)
        {
            if (wrapped != null)
            {
                return cbMetaData.getDurationUs();
            } else
            {
                return 0;
            }
        }
        if (engine != null)
        {
            return (int)engine.getDuration();
        } else
        {
            return 0;
        }
    }

    public int getDuration(int seconds)
    {
        if (engine != null)
        {
            return (int)engine.getDurationOf(seconds);
        } else
        {
            return 0;
        }
    }

    public int getDurationUs()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getDurationUs();
        } else
        {
            return 0;
        }
    }

    public String getExtension()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getExtension();
        } else
        {
            return null;
        }
    }

    public int getFileSizeKb()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getFileSizeKb();
        } else
        {
            return 0;
        }
    }

    public float getFrameRate()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getFrameRate();
        } else
        {
            return 0.0F;
        }
    }

    public String getLongName()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getLongName();
        } else
        {
            return null;
        }
    }

    /**
     * Returns 0 after filling cbMetaData, or MEDIA_ERROR_EIO (305) when the static flag is off or
     * this instance has no wrapped.
     */
    public int getMediaInfo(String url)
    {
        int result;
        result = MEDIA_ERROR_EIO;
        if (isGetMediaInfo)
        {
            isGetMediaInfo = true;
            if (wrapped != null)
            {
                cbMetaData = wrapped.getMediaInfo(url);
                result = 0;
            }
        }
        return result;
    }

    public String getNativeVersion()
    {
        if (engine != null)
        {
            return engine.getVersion();
        } else
        {
            return null;
        }
    }

    public String getRemoteIP()
    {
        if (engine != null)
        {
            return engine.getRemoteIp();
        } else
        {
            return null;
        }
    }

    public int getSampleRate()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getSampleRate();
        } else
        {
            return 0;
        }
    }

    /**
     * Creates the manager once and returns the same one afterwards; a later call's errorCallback
     * is not used.
     */
    public SubtitleManager getSubtitlePlayManger(SubtitleErrorCallback errorCallback)
    {
        if (subtitleManager == null)
        {
            subtitleManager = new SubtitleManager(context, this, mSubtitleView, errorCallback);
        }
        return subtitleManager;
    }

    public String getTitle()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getTitle();
        } else
        {
            return null;
        }
    }

    public int getTotBitRateKb()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getTotBitRateKb();
        } else
        {
            return 0;
        }
    }

    public int getVBitRateKb()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getVBitRateKb();
        } else
        {
            return 0;
        }
    }

    public String getVcodecName()
    {
        if (isGetMediaInfo)
        {
            return cbMetaData.getVcodecName();
        } else
        {
            return null;
        }
    }

    public int getVideoHeight()
    {
        if (isGetMediaInfo && wrapped != null)
        {
            if (wrapped != null)
            {
                return cbMetaData.getHeight();
            } else
            {
                return 0;
            }
        }
        if (engine != null)
        {
            return engine.getVideoHeight();
        } else
        {
            return 0;
        }
    }

    public int getVideoWidth()
    {
        if (isGetMediaInfo && wrapped != null)
        {
            if (wrapped != null)
            {
                return cbMetaData.getWidth();
            } else
            {
                return 0;
            }
        }
        if (engine != null)
        {
            return engine.getVideoWidth();
        } else
        {
            return 0;
        }
    }

    /**
     * Any exception from the engine is printed and reported as not playing.
     */
    @Override
    public boolean isPlaying()
    {
        boolean playing = false;
        try
        {
            if (engine != null)
            {
                playing = engine.isPlaying();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return playing;
    }

    /**
     * The engine must already exist, so call this after start() has been handled; a repeated
     * position is only logged.
     */
    public void manualSyncSubtitle(int position)
    {
        if (mSubtitlePosition != position)
        {
            mSubtitlePosition = position;
            engine.syncSubtitleManually(position);
            return;
        } else
        {
            Log.w("CyberPlayerVideoView", "setSubtitlePos error! Because the new position is same as the older.\n");
            return;
        }
    }

    @Override
    public void onBackupFileFinish(int status)
    {
        if (backupFileFinishListener != null)
        {
            backupFileFinishListener.onBackupFileFinish(status);
        }
    }

    /**
     * Posts code 5 so the spinner and text change on the handler's thread instead of the engine's.
     */
    @Override
    public void onCacheStatusChanged(CacheStatus status)
    {
        if (eventHandler != null)
        {
            Message message = new Message();
            message.what = 5;
            message.obj = status;
            eventHandler.sendMessage(message);
        }
    }

    @Override
    public void onCachingUpdate(int percent)
    {
    }

    /**
     * The clicked view's id is read but not used; only the reporter, when set, is notified.
     */
    @Override
    public void onClick(View view)
    {
        view.getId();
        if (mStatsReporter != null)
        {
            mStatsReporter.report("baiduvideoview");
        }
    }

    /**
     * The app listener runs first, then code 8 releases subtitles on the handler thread.
     */
    @Override
    public void onCompletion()
    {
        if (completionListener != null)
        {
            completionListener.onCompletion();
        }
        eventHandler.sendEmptyMessage(8);
    }

    /**
     * Drops the surface reference and the retain flag on any error. Subtitles are released here
     * only when no error listener is set; the return value is the listener's result, or false.
     */
    @Override
    public boolean onError(int what, int extra)
    {
        boolean handled = false;
        retainLastFrame = false;
        surface = null;
        // a PCS error code parsed from the last log report overrides the extra code
        if (pcsErrorCode > 0)
        {
            extra = pcsErrorCode;
        }
        if (errorListener != null)
        {
            handled = errorListener.onError(what, extra);
        } else
        if (subtitleManager != null)
        {
            subtitleManager.releaseSubtitle();
        }
        return handled;
    }

    @Override
    public void onInfo(int what, int extra)
    {
        if (infoListener != null)
        {
            infoListener.onInfo(what, extra);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Fields are found anywhere in the text by their key, using the first match, and end at the
     * next CRLF. For example, "http_code:404\r\n" yields http_code "404". An empty value such as
     * "http_code:\r\n" or a value without a trailing CRLF is skipped, and the url is kept only
     * when the first CRLF is past index 0.
     */
    @Override
    public void onLogReport(String log)
    {
        int keyIndex;
        int lineEnd;
        JSONObject report = new JSONObject();
        // Reset first, so only a pcs_error in the latest report can change onError's extra.
        pcsErrorCode = 0;
        // each field is a "key:value\r\n" line; the first line is the url
        try
        {
            keyIndex = log.indexOf("\r\n");
            if (keyIndex > 0)
            {
                report.put("url", log.substring(0, keyIndex));
            }
            keyIndex = log.indexOf("remote_ip:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "remote_ip:".length() + keyIndex)
                {
                    report.put("remote_ip", log.substring("remote_ip:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("x-bs-request-id:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "x-bs-request-id:".length() + keyIndex)
                {
                    report.put("x-bs-request-id", log.substring("x-bs-request-id:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("x-pcs-request-id:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "x-pcs-request-id:".length() + keyIndex)
                {
                    report.put("x-pcs-request-id", log.substring("x-pcs-request-id:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("net_error:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "net_error:".length() + keyIndex)
                {
                    report.put("net_error", log.substring("net_error:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("http_code:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "http_code:".length() + keyIndex)
                {
                    report.put("http_code", log.substring("http_code:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("socket_open_spend:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "socket_open_spend:".length() + keyIndex)
                {
                    report.put("socket_open_spend", log.substring("socket_open_spend:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("pcs_error:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "pcs_error:".length() + keyIndex)
                {
                    report.put("pcs_error", log.substring("pcs_error:".length() + keyIndex, lineEnd));
                    // The value must be a decimal integer; e.g. "pcs_error:7\r\n" stores "7" in
                    // the report and 7 in pcsErrorCode.
                    pcsErrorCode = Integer.parseInt(log.substring("pcs_error:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("retry:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "retry:".length() + keyIndex)
                {
                    report.put("retry", log.substring("retry:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("real_transcode:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "real_transcode:".length() + keyIndex)
                {
                    report.put("real_transcode", log.substring("real_transcode:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("reconnect:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "reconnect:".length() + keyIndex)
                {
                    report.put("reconnect", log.substring("reconnect:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("start_time:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "start_time:".length() + keyIndex)
                {
                    report.put("start_time", log.substring("start_time:".length() + keyIndex, lineEnd));
                }
            }
            keyIndex = log.indexOf("play_time:");
            if (keyIndex >= 0)
            {
                lineEnd = log.indexOf("\r\n", keyIndex);
                if (lineEnd > "play_time:".length() + keyIndex)
                {
                    report.put("play_time", log.substring("play_time:".length() + keyIndex, lineEnd));
                }
            }
        }
        catch (JSONException e)
        {
            Log.d("CyberPlayerVideoView", (new StringBuilder("error:")).append(e.getMessage()).toString());
            report = null;
        }
        // The listener gets the report even when no field matched, and null if a JSON put failed.
        if (reportLogListener != null)
        {
            reportLogListener.onReportLog(report);
        }
    }

    @Override
    public void onNetworkSpeedUpdate(int speed)
    {
        if (networkSpeedListener != null)
        {
            networkSpeedListener.onNetworkSpeedUpdate(speed);
        }
    }

    @Override
    public void onP2pUsed(int state)
    {
        if (p2pUsedListener != null)
        {
            p2pUsedListener.onP2pUsed(state);
        }
    }

    /**
     * The width and height are not used; only the state is stored and passed on through code 3.
     */
    @Override
    public void onPlayStatusChanged(PlayerState state, int videoWidth, int videoHeight)
    {
        playState = state;
        if (eventHandler != null)
        {
            Message message = new Message();
            message.what = 3;
            message.obj = state;
            eventHandler.sendMessage(message);
        }
    }

    /**
     * The UI update is posted, but the app listener is called directly on the engine's callback
     * thread.
     */
    @Override
    public void onPlayingBufferCache(int percent)
    {
        if (eventHandler != null)
        {
            Message message = new Message();
            message.what = 6;
            message.arg1 = percent;
            eventHandler.sendMessage(message);
        }
        if (playingBufferCacheListener != null)
        {
            playingBufferCacheListener.onPlayingBufferCache(percent);
        }
    }

    /**
     * A deferred seek is applied before the prepared listener runs, so the listener sees the
     * target position; it is applied once and then cleared.
     */
    @Override
    public void onPrePared()
    {
        if (pendingSeekTime > 0.0D)
        {
            if (engine != null)
            {
                engine.seekTo(pendingSeekTime);
            }
            pendingSeekTime = 0.0D;
        }
        if (preparedListener != null)
        {
            preparedListener.onPrepared();
        }
    }

    /**
     * Restarts the tick loop that seekTo removed, one interval after the seek finishes.
     */
    @Override
    public void onSeekCompleted()
    {
        if (eventHandler != null)
        {
            eventHandler.sendEmptyMessageDelayed(4, updateIntervalMs);
        }
        if (seekCompleteListener != null)
        {
            seekCompleteListener.onSeekComplete();
        }
    }

    /**
     * Action 0 is ACTION_DOWN and toggles the controller. Returning false means the rest of the
     * gesture is not delivered to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == 0 && mMediaController != null)
        {
            if (mMediaController.getVisibility() == 0)
            {
                mMediaController.hide();
            } else
            {
                mMediaController.show();
            }
        }
        super.onTouchEvent(event);
        return false;
    }

    /**
     * Returns -2 for a null path, -1 when no engine exists yet, and otherwise the engine's result.
     */
    public int openExtSubFile(String subFilePath)
    {
        if (subFilePath == null)
        {
            Log.w("CyberPlayerVideoView", "openExtSubFile subFilePath==null\n");
            return -2;
        }
        if (engine != null)
        {
            return engine.openExtSubtitle(subFilePath);
        } else
        {
            return -1;
        }
    }

    @Override
    public void pause()
    {
        if (engine != null)
        {
            engine.pause();
        }
    }

    /**
     * Rebuilds a dropped surface the same way code 9 does, on API below 16 or in software mode,
     * before restarting the engine.
     */
    @Override
    public void resume()
    {
        if (engine != null)
        {
            if (surface == null && (android.os.Build.VERSION.SDK_INT < 16 || decodeMode == DECODE_SW))
            {
                surfaceContainer.removeAllViews();
                surface = new CyberPlayerSurface(context);
                surface.getHolder().addCallback(this);
                surfaceContainer.addView(surface, new android.widget.RelativeLayout.LayoutParams(-2, -2));
                engine.setSurface(surface);
            }
            engine.start();
        }
    }

    /**
     * While IDLE the target is only stored for onPrePared. Otherwise the tick loop is stopped
     * until onSeekCompleted restarts it. Subtitles always move, e.g. 12.5 s becomes 12500 ms.
     */
    @Override
    public void seekTo(double seconds)
    {
        if (playState == PlayerState.PLAYER_IDLE)
        {
            pendingSeekTime = seconds;
        } else
        if (engine != null)
        {
            eventHandler.removeMessages(4);
            engine.seekTo(seconds);
        }
        seekSubtitle((int)(1000D * seconds));
    }

    public void setCacheBufferSize(long bufSize)
    {
        CyberPlayer.setNativeBufferSize(bufSize);
    }

    public void setCustomHttpHeader(String header)
    {
        CyberPlayer.setCustomHttpHeader(header);
    }

    public void setDecodeMode(int mode)
    {
        decodeMode = mode;
    }

    public void setEnableDolby(boolean enable)
    {
        CyberPlayer.setEnableDolby(enable);
    }

    /**
     * Enabling P2P also makes the controller use its proxy, and disabling it turns the proxy off.
     */
    public void setEnableP2p(boolean enable)
    {
        CyberPlayer.setEnableP2p(enable);
        CyberPlayerController.setForceProxy(enable);
    }

    public int setExtSubtitleFile(String subFilePath)
    {
        if (subFilePath == null)
        {
            Log.w("CyberPlayerVideoView", "setExtSubtitleFile subFilePath==null\n");
            return -2;
        } else
        {
            CyberPlayer.setExtSubtitleFile(subFilePath);
            return 0;
        }
    }

    /**
     * Needs an existing engine; visibility goes to the engine as 1 or 0. Because the cached value
     * starts as true, a first call with true is only logged.
     */
    public void setIsShowSubtitle(boolean show)
    {
        if (mDoShowSubtitle != show)
        {
            mDoShowSubtitle = show;
            if (mDoShowSubtitle)
            {
                engine.setSubtitleVisibility(1);
                return;
            } else
            {
                engine.setSubtitleVisibility(0);
                return;
            }
        } else
        {
            Log.w("CyberPlayerVideoView", "setIsShowSubtitle error: new visibility is same as older!\n");
            return;
        }
    }

    public void setLogLevel(int level)
    {
        CyberPlayer.setLogLevel(level);
    }

    /**
     * The controller is bound and refreshed only if it has no video view yet; one already bound is
     * stored but not re-bound. Passing null detaches it from the tick.
     */
    public void setMediaController(BMediaController controller)
    {
        mMediaController = controller;
        if (mMediaController != null)
        {
            if (!mMediaController.hasVideoView())
            {
                mMediaController.setMediaPlayerControl(this);
                mMediaController.UpdateUI(playState);
                return;
            }
        }
    }

    public void setOnBackupFileFinishListener(OnBackupFileFinishListener listener)
    {
        backupFileFinishListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener)
    {
        completionListener = listener;
    }

    public void setOnCompletionWithParamListener(OnCompletionWithParamListener listener)
    {
        completionWithParamListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener)
    {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener)
    {
        infoListener = listener;
    }

    public void setOnNetworkSpeedListener(OnNetworkSpeedListener listener)
    {
        networkSpeedListener = listener;
    }

    public void setOnP2pUsedListener(OnP2pUsedListener onp2pusedlistener)
    {
        p2pUsedListener = onp2pusedlistener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener)
    {
        playingBufferCacheListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener)
    {
        preparedListener = listener;
    }

    public void setOnReportLogListener(OnReportLogListener listener)
    {
        reportLogListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
    {
        seekCompleteListener = listener;
    }

    public void setP2pCachePath(String dir)
    {
        CyberPlayer.setP2pCachePath(dir);
    }

    public void setP2pParamOrigin(String dir, int max, String strm, String p2pcfg, String tk, String tag, String ver)
    {
        CyberPlayer.setP2pParamOrigin(dir, max, strm, p2pcfg, tk, tag, ver);
    }

    public void setP2pParamSmooth(String main, String reserve, int max, String strm, String p2pcfg, String tk, String tag, String ver)
    {
        CyberPlayer.setP2pParamSmooth(main, reserve, max, strm, p2pcfg, tk, tag, ver);
    }

    public void setParametKey(String key, String value)
    {
        CyberPlayer.setParametKey(key, value);
    }

    public void setPauseCache(Boolean enable)
    {
        CyberPlayer.setPauseCache(enable);
    }

    /**
     * Sets the flag both locally and in CyberPlayer's global options; surfaceDestroyed and onError
     * clear it again.
     */
    public void setRetainLastFrame(boolean retain)
    {
        retainLastFrame = retain;
        CyberPlayer.setRetainLastFrame(retain);
    }

    public int setSavePath(String path, int offsetMs)
    {
        if (path == null)
        {
            Log.w("CyberPlayerVideoView", "setSavePath path==null\n");
            return -2;
        } else
        {
            CyberPlayer.setSavePath(path, offsetMs);
            return 0;
        }
    }

    public void setSubtitleAlignMethod(int alignMethod)
    {
        Log.w("CyberPlayerVideoView", (new StringBuilder("setSubtitleAlignMethod iAlignMethod=")).append(alignMethod).toString());
        if (mSubtitleAlignMethod != alignMethod)
        {
            mSubtitleAlignMethod = alignMethod;
            engine.setSubtitleAlignMethod(alignMethod);
            return;
        } else
        {
            Log.w("CyberPlayerVideoView", "setSubtitlePos error! Because the new position is same as the older.\n");
            return;
        }
    }

    public void setSubtitleColor(int color)
    {
        if (mSubtitleColor != color)
        {
            mSubtitleColor = color;
            engine.setSubtitleColor(color);
            return;
        } else
        {
            Log.w("CyberPlayerVideoView", "setSubtitleColor error! Because the new color is same as the older.\n");
            return;
        }
    }

    /**
     * A scale below 0.1 is only logged and still applied. The engine gets whole tenths, e.g. 1.25
     * becomes 12, while duplicates are checked on the raw double, so 1.25 and then 1.27 both send
     * 12.
     */
    public void setSubtitleFontScale(double scale)
    {
        int tenths;
        if (scale < 0.10000000000000001D)
        {
            Log.w("CyberPlayerVideoView", "setSubtitleFontScale error! Because the new FontScale is too small.\n");
        }
        tenths = (int)(10D * scale);
        if (mSubtitleFontScale != scale)
        {
            mSubtitleFontScale = scale;
            engine.setSubtitleFontScale(tenths);
            return;
        } else
        {
            Log.w("CyberPlayerVideoView", "setSubtitleFontScale error! Because the new FontScale is same as the older.\n");
            return;
        }
    }

    public void setUserAgent(String userAgent)
    {
        CyberPlayer.setUserAgent(userAgent);
    }

    public void setUserLevel(int type, boolean setFlag, int level, int width, int height)
    {
        CyberPlayer.setUserLevel(type, setFlag, level, width, height);
    }

    public void setVideoPath(String path)
    {
        videoPath = path;
    }

    /**
     * Outside IDLE the mode reaches the engine at once; otherwise code 2 or surfaceCreated applies
     * the stored value when the engine opens.
     */
    public void setVideoScalingMode(int mode)
    {
        if (mode == VIDEO_SCALING_MODE_SCALE_TO_FIT || mode == VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        {
            scalingMode = mode;
        } else
        {
            scalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        }
        if (playState != PlayerState.PLAYER_IDLE)
        {
            engine.setScalingMode(scalingMode);
        }
    }

    public void showCacheInfo(boolean show)
    {
        cacheInfoEnabled = show;
    }

    /**
     * Only posts code 2; the engine is built later on the handler thread, so engine-dependent
     * calls right after start() may still find it null.
     */
    @Override
    public void start()
    {
        if (playState == PlayerState.PLAYER_IDLE && !startSent)
        {
            eventHandler.sendEmptyMessage(2);
            startSent = true;
        }
    }

    /**
     * Reports local hits while the engine still exists, then stops it; the release happens later
     * in the IDLE branch of code 3. Unless the last frame is kept, the surface reference is
     * dropped and code 10 clears the container.
     */
    public void stopPlayback()
    {
        savedPosition = 0.0D;
        reportLocalHits();
        if (engine != null)
        {
            engine.stop();
        }
        if (!retainLastFrame)
        {
            surface = null;
            if (!surfaceReleased && eventHandler != null)
            {
                eventHandler.sendEmptyMessage(10);
            }
        }
    }

    /**
     * Asks code 9 to attach a new surface only when the holder is alive but its reference was
     * dropped, and only on API below 16 or in software mode.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (surfaceReleased || surface != null)
        {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= 16 && decodeMode != DECODE_SW)
        {
            return;
        }
        if (eventHandler != null)
        {
            eventHandler.sendEmptyMessage(9);
        }
    }

    /**
     * Hardware mode opens here, since code 2 skips the open for mode 0; this needs code 2 to have
     * built the engine while the state is still IDLE.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        surfaceReleased = false;
        if (playState == PlayerState.PLAYER_IDLE && decodeMode == DECODE_HW && engine != null)
        {
            engine.setScalingMode(scalingMode);
            engine.openAndPrepare(videoPath, surface);
        }
        if (surface != null)
        {
            surface.setZOrderMediaOverlay(true);
        }
        if (!surfaceReleased && surface == null && (android.os.Build.VERSION.SDK_INT < 16 || decodeMode == DECODE_SW) && eventHandler != null)
        {
            eventHandler.sendEmptyMessage(9);
        }
    }

    /**
     * Clears the retain flag locally and globally and saves the engine position before the surface
     * goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        surfaceReleased = true;
        retainLastFrame = false;
        CyberPlayer.setRetainLastFrame(false);
        if (engine != null)
        {
            savedPosition = engine.getCurrentPosition();
        }
    }

    /**
     * Returns null when no engine exists.
     */
    public Bitmap takeSnapshot()
    {
        if (engine != null)
        {
            return engine.takeSnapshot();
        } else
        {
            return null;
        }
    }

    /**
     * Each setter holds a single listener and replaces any earlier one.
     */
    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnCompletionWithParamListener {
        void OnCompletionWithParam(int param);
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    /**
     * onInfo ignores this method's boolean result.
     */
    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnBackupFileFinishListener {
        void onBackupFileFinish(int ret);
    }

    public interface OnP2pUsedListener {
        void onP2pUsed(int state);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    public interface OnNetworkSpeedListener {
        void onNetworkSpeedUpdate(int speed);
    }

    public interface OnReportLogListener {
        void onReportLog(JSONObject data);
    }
}
