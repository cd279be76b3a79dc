package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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
 * A RelativeLayout that holds the video surface, a loading bar, a cache text line and a subtitle
 * view, and passes player events on to the app's listeners. Engine callbacks that touch views do
 * not change them directly; they post a message to eventHandler.
 */
public class BVideoView extends RelativeLayout implements android.view.SurfaceHolder.Callback, View.OnClickListener, com.baidu.cyberplayer.core.BMediaController.VideoViewControl, PlayerEventListener
{
    public static final int DECODE_HW = 0;
    public static final int DECODE_MHW = 2;
    public static final int DECODE_MHW_AUTO = 3;
    public static final int DECODE_SW = 1;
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
     * These keys are static and shared by all instances. Message 2 passes them to each new
     * CyberPlayerController, so setAKSK must run before start() to take effect.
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
     * The cached subtitle settings let each setter skip the engine call when the value has not
     * changed. The -1 starting values make the first alignment or position call always go through,
     * unless the argument is also -1.
     */
    private volatile boolean mDoShowSubtitle = true;
    private volatile int mSubtitleColor = 0xffffffff;
    private volatile double mSubtitleFontScale = 1D;
    private volatile int mSubtitleAlignMethod = -1;
    private volatile int mSubtitlePosition = -1;
    /**
     * This stops start() from queuing more than one message 2 while idle. It is cleared only when
     * message 3 releases the engine.
     */
    boolean startSent = false;
    /**
     * This is set by onLogReport and read by onError. It is reset to 0 at the start of every log
     * report.
     */
    private int pcsErrorCode = 0;
    private OnSeekCompleteListener seekCompleteListener = null;

    private ProgressBar loadingBar = null;
    private TextView cacheText = null;
    private TextView secondaryText = null;
    SubtitleManager subtitleManager = null;
    private boolean autoPlayFlag = true;
    private boolean stopped = false;
    CyberPlayerController engine = null;
    CyberPlayerSurface surface = null;
    RelativeLayout surfaceContainer = null;
    String videoPath = null;
    int duration = 0;
    PlayerState playState;
    private long createTime;
    Context context;
    /**
     * The tick length of the message 4 loop is 200 ms. With the controller shown and playback
     * paused, auto-hide fires after about 31 ticks, roughly 6 s.
     */
    int updateIntervalMs = 200;
    int hideDelayTicks = 30;
    int idleTicks = 0;
    /**
     * This keeps a seek requested before the player leaves PLAYER_IDLE. onPrePared applies it
     * once. Values of 0 or below are never applied.
     */
    private double pendingSeekTime = 0;
    private String packageName = null;
    int decodeMode = DECODE_SW;
    boolean mockCacheEnabled = false;
    private boolean initialized = false;
    private final String tagJAJ;
    private final String tagR;
    boolean cacheInfoEnabled = true;
    /**
     * This starts true and stays true until surfaceCreated. Messages 9 and 10 and surfaceChanged
     * check it so they do not touch a destroyed surface.
     */
    boolean surfaceReleased = true;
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
     * The handler binds to the looper of the thread that builds the view. Every view change
     * triggered by the engine runs there.
     */
    Handler eventHandler = new BVideoView$PlayerEventHandler(this);
    int scalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
    boolean retainLastFrame = false;

    public BVideoView(Context ctx)
    {
        super(ctx);
        tagJAJ = "CyberPlayer_Used_By_JarAndSo_Mode";
        tagR = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = ctx.getPackageName();
        initView();
        CyberLog.debug("CyberPlayer_Used_By_JarAndSo_Mode");
    }

    /**
     * This is the media-info and thumbnail mode. It builds no layout, so surfaceContainer,
     * loadingBar and cacheText stay null and playback methods that touch them cannot be used. It
     * also switches the static isGetMediaInfo on for all instances.
     */
    public BVideoView(Context ctx, int width, int height, int mode)
    {
        super(ctx);
        tagJAJ = "CyberPlayer_Used_By_JarAndSo_Mode";
        tagR = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = ctx.getPackageName();
        isGetMediaInfo = true;
        wrapped = new CyberPlayerCore(ctx);
        wrapped.loadLibraries();
        // If the native libraries failed to load, no frame buffer is allocated, although wrapped
        // is still set.
        if (CyberPlayerCore.nativeLoadFailed)
        {
            Log.e("CyberPlayerVideoView", "BVideoView MEDIA_ERROR_NATIVELIB_LOAD");
            return;
        }
        // DECODE_MHW falls back to 1; modes above 3 are clamped to 3
        int i = mode;
        if (mode == DECODE_MHW)
        {
            i = 1;
        }
        mode = i;
        if (i > 3)
        {
            mode = 3;
        }
        wrapped.allocateFrameBuffer(width, height, mode);
    }

    public BVideoView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        tagJAJ = "CyberPlayer_Used_By_JarAndSo_Mode";
        tagR = "CyberPlayer_Used_By_Reflect_Mode";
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
        tagJAJ = "CyberPlayer_Used_By_JarAndSo_Mode";
        tagR = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = ctx.getPackageName();
        initView();
        CyberLog.debug("CyberPlayer_Used_By_JarAndSo_Mode");
    }

    /**
     * The constructors that take a package name log as reflect mode and also point the native
     * library and file directories at that package.
     */
    public BVideoView(Context ctx, AttributeSet attrs, int defStyle, String pkgName)
    {
        super(ctx, attrs, defStyle);
        tagJAJ = "CyberPlayer_Used_By_JarAndSo_Mode";
        tagR = "CyberPlayer_Used_By_Reflect_Mode";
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
        tagJAJ = "CyberPlayer_Used_By_JarAndSo_Mode";
        tagR = "CyberPlayer_Used_By_Reflect_Mode";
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
        tagJAJ = "CyberPlayer_Used_By_JarAndSo_Mode";
        tagR = "CyberPlayer_Used_By_Reflect_Mode";
        playState = PlayerState.PLAYER_IDLE;
        createTime = System.currentTimeMillis();
        context = ctx;
        packageName = pkgName;
        initView();
        initNativePaths();
        CyberLog.debug("CyberPlayer_Used_By_Reflect_Mode");
    }

    /**
     * For example, a package name of "com.example.app" gives "/data/data/com.example.app/lib" and
     * "/data/data/com.example.app/files". A null name leaves both directories as they were.
     */
    private void initNativePaths()
    {
        if (packageName != null)
        {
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
     * The layer order is: surface container, then a vertically centred row holding the loading bar
     * and the cache text, then the full-size subtitle view. Because the subtitle view is added
     * last, it draws above the other two.
     */
    private void buildLayout()
    {
        RelativeLayout relativelayout = new RelativeLayout(context);
        addView(relativelayout, new RelativeLayout.LayoutParams(-1, -1));
        surfaceContainer = new RelativeLayout(context);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        relativelayout.addView(surfaceContainer, layoutparams);
        RelativeLayout relativelayout1 = new RelativeLayout(context);
        android.widget.RelativeLayout.LayoutParams layoutparams1 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        // Rule 15 is CENTER_VERTICAL, 13 is CENTER_IN_PARENT and 9 is ALIGN_PARENT_LEFT. -1 is
        // MATCH_PARENT, -2 is WRAP_CONTENT, and visibility 8 is GONE.
        layoutparams1.addRule(15);
        relativelayout.addView(relativelayout1, layoutparams1);
        layoutparams1 = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        layoutparams1.addRule(13);
        loadingBar = new ProgressBar(context);
        loadingBar.setMax(100);
        loadingBar.setProgress(10);
        loadingBar.setSecondaryProgress(100);
        loadingBar.setVisibility(8);
        relativelayout1.addView(loadingBar, layoutparams1);
        layoutparams1 = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        layoutparams1.addRule(15);
        layoutparams1.addRule(9);
        cacheText = new TextView(context);
        cacheText.setTextColor(-1);
        cacheText.setVisibility(8);
        cacheText.setGravity(1);
        relativelayout1.addView(cacheText, layoutparams1);
        layoutparams1 = new android.widget.RelativeLayout.LayoutParams(-1, -1);
        mSubtitleView = new SubtitleView(context);
        relativelayout.addView(mSubtitleView, layoutparams1);
    }

    private void initView()
    {
        buildLayout();
    }

    /**
     * The number of local-file hits is reported only when it is positive and a report listener is
     * set. If the JSON cannot be built, the listener receives null.
     */
    private void reportLocalHits()
    {
        if (engine != null)
        {
            int i = engine.getLocalFileHitNum();
            if (i > 0)
            {
                JSONObject jsonobject = new JSONObject();
                try
                {
                    jsonobject.put("local_hit_num", i);
                }
                catch (JSONException jsonexception)
                {
                    Log.d("CyberPlayerVideoView", (new StringBuilder("error:")).append(jsonexception.getMessage()).toString());
                    jsonobject = null;
                }
                if (reportLogListener != null)
                {
                    reportLogListener.onReportLog(jsonobject);
                    return;
                }
            }
        }
    }

    public static void setAKSK(String s, String s1)
    {
        mAccessKey = s;
        mSecretKey = s1;
    }

    public static void setEnableHLSLocalCache(boolean flag)
    {
        CyberPlayer.setEnableHLSLocalCache(flag);
    }

    public static void setEnableLongConnection(boolean flag)
    {
        CyberPlayer.setEnableLongConnection(flag);
    }

    public static void setNativeLibsDirectory(String s)
    {
        CyberPlayer.setNativeLlibsDirectory(s);
    }

    public static void setNativeLibsFileName(String s, String s1)
    {
        CyberPlayer.setNativeLibsFileName(s, s1);
    }

    private void setCacheText(String s)
    {
        cacheText.setText(s);
    }

    /**
     * Only the GONE and VISIBLE states are switched. A view left INVISIBLE is not changed by
     * either branch.
     */
    private void setCacheTextVisible(boolean flag)
    {
        if (flag)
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

    private void setLoadingVisible(boolean flag)
    {
        if (flag)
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

    final void seekSubtitle(int i)
    {
        if (subtitleManager != null)
        {
            subtitleManager.seekTo(i);
        }
    }

    /**
     * The controller gets the value plus 10. For example, 300 from message 7 becomes 310.
     */
    private void updateCacheProgress(int i)
    {
        if (mMediaController != null)
        {
            mMediaController.setCache(i + 10);
        }
    }

    private void updateProgress(int i)
    {
        if (mMediaController != null)
        {
            mMediaController.setProgress(i);
        }
    }

    public String GetMediaId()
    {
        return MediaIdUtil.toMediaId(videoPath);
    }

    @Override
    public void OnCompletionWithParam(int i)
    {
        if (completionWithParamListener != null)
        {
            completionWithParamListener.OnCompletionWithParam(i);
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent)
    {
        idleTicks = 0;
        return super.dispatchTouchEvent(motionevent);
    }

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
     * Only the four-argument constructor creates wrapped, so this depends on that mode.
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
     * The engine position is scaled by 1000 and truncated. For example, 12.3456 becomes 12345.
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
     * In media-info mode the value comes from the metadata's getDurationUs. The null check is on
     * wrapped, not on cbMetaData.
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

    public int getDuration(int i)
    {
        if (engine != null)
        {
            return (int)engine.getDurationOf(i);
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
     * This returns 305 (MEDIA_ERROR_EIO) unless media-info mode is on and wrapped exists, in which
     * case it returns 0.
     */
    public int getMediaInfo(String s)
    {
        int i;
        i = 305;
        if (isGetMediaInfo)
        {
            isGetMediaInfo = true;
            if (wrapped != null)
            {
                cbMetaData = wrapped.getMediaInfo(s);
                i = 0;
            }
        }
        return i;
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
     * The manager is created once. Later calls return the same instance and ignore the callback
     * they pass.
     */
    public SubtitleManager getSubtitlePlayManger(SubtitleErrorCallback subtitleerrorcallback)
    {
        if (subtitleManager == null)
        {
            subtitleManager = new SubtitleManager(context, this, mSubtitleView, subtitleerrorcallback);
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

    @Override
    public boolean isPlaying()
    {
        boolean flag = false;
        try
        {
            if (engine != null)
            {
                flag = engine.isPlaying();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return flag;
    }

    /**
     * Repeating the current position only logs a warning. engine must already exist, because it is
     * called without a null check.
     */
    public void manualSyncSubtitle(int i)
    {
        if (mSubtitlePosition != i)
        {
            mSubtitlePosition = i;
            engine.syncSubtitleManually(i);
            return;
        } else
        {
            Log.w("CyberPlayerVideoView", "setSubtitlePos error! Because the new position is same as the older.\n");
            return;
        }
    }

    @Override
    public void onBackupFileFinish(int i)
    {
        if (backupFileFinishListener != null)
        {
            backupFileFinishListener.onBackupFileFinish(i);
        }
    }

    /**
     * View changes for the cache status happen in message 5 on the handler's thread.
     */
    @Override
    public void onCacheStatusChanged(CacheStatus cachestatus)
    {
        if (eventHandler != null)
        {
            Message message = new Message();
            message.what = 5;
            message.obj = cachestatus;
            eventHandler.sendMessage(message);
        }
    }

    @Override
    public void onCachingUpdate(int i)
    {
    }

    @Override
    public void onClick(View view)
    {
        view.getId();
        if (mStatsReporter != null)
        {
            mStatsReporter.report("baiduvideoview");
        }
    }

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
     * After an error the surface reference is dropped and the last frame is not kept, so resume or
     * message 9 will build a fresh surface.
     */
    @Override
    public boolean onError(int i, int j)
    {
        boolean flag = false;
        retainLastFrame = false;
        surface = null;
        // a PCS error code parsed from the last log report overrides the extra code
        if (pcsErrorCode > 0)
        {
            j = pcsErrorCode;
        }
        // Subtitles are released here only when no error listener is set. The return value is the
        // listener's answer, or false.
        if (errorListener != null)
        {
            flag = errorListener.onError(i, j);
        } else
        if (subtitleManager != null)
        {
            subtitleManager.releaseSubtitle();
        }
        return flag;
    }

    @Override
    public void onInfo(int i, int j)
    {
        if (infoListener != null)
        {
            infoListener.onInfo(i, j);
        }
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent)
    {
        return super.onKeyUp(i, keyevent);
    }

    /**
     * This turns the engine's log text into JSON for the report listener. Values are copied
     * verbatim, without trimming. A key that has no "\r\n" after it, or that has an empty value,
     * is left out.
     */
    @Override
    public void onLogReport(String s)
    {
        int i;
        int j;
        JSONObject jsonobject = new JSONObject();
        // The reset keeps a pcs_error from an earlier report from changing the code passed by a
        // later onError.
        pcsErrorCode = 0;
        // each field is a "key:value\r\n" line; the first line is the url
        try
        {
            // The "url" field is added only when the first line is non-empty, because an index of
            // 0 is skipped.
            i = s.indexOf("\r\n");
            if (i > 0)
            {
                jsonobject.put("url", s.substring(0, i));
            }
            i = s.indexOf("remote_ip:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                // The value runs from just after the key up to the next "\r\n". For example,
                // "http_code:404\r\n" gives "404". Only the first occurrence of each key is read.
                if (j > "remote_ip:".length() + i)
                {
                    jsonobject.put("remote_ip", s.substring("remote_ip:".length() + i, j));
                }
            }
            i = s.indexOf("x-bs-request-id:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "x-bs-request-id:".length() + i)
                {
                    jsonobject.put("x-bs-request-id", s.substring("x-bs-request-id:".length() + i, j));
                }
            }
            i = s.indexOf("x-pcs-request-id:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "x-pcs-request-id:".length() + i)
                {
                    jsonobject.put("x-pcs-request-id", s.substring("x-pcs-request-id:".length() + i, j));
                }
            }
            i = s.indexOf("net_error:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "net_error:".length() + i)
                {
                    jsonobject.put("net_error", s.substring("net_error:".length() + i, j));
                }
            }
            i = s.indexOf("http_code:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "http_code:".length() + i)
                {
                    jsonobject.put("http_code", s.substring("http_code:".length() + i, j));
                }
            }
            i = s.indexOf("socket_open_spend:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "socket_open_spend:".length() + i)
                {
                    jsonobject.put("socket_open_spend", s.substring("socket_open_spend:".length() + i, j));
                }
            }
            i = s.indexOf("pcs_error:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "pcs_error:".length() + i)
                {
                    jsonobject.put("pcs_error", s.substring("pcs_error:".length() + i, j));
                    // This parsed value later replaces the extra code passed to the error listener
                    // in onError.
                    pcsErrorCode = Integer.parseInt(s.substring("pcs_error:".length() + i, j));
                }
            }
            i = s.indexOf("retry:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "retry:".length() + i)
                {
                    jsonobject.put("retry", s.substring("retry:".length() + i, j));
                }
            }
            i = s.indexOf("real_transcode:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "real_transcode:".length() + i)
                {
                    jsonobject.put("real_transcode", s.substring("real_transcode:".length() + i, j));
                }
            }
            i = s.indexOf("reconnect:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "reconnect:".length() + i)
                {
                    jsonobject.put("reconnect", s.substring("reconnect:".length() + i, j));
                }
            }
            i = s.indexOf("start_time:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "start_time:".length() + i)
                {
                    jsonobject.put("start_time", s.substring("start_time:".length() + i, j));
                }
            }
            i = s.indexOf("play_time:");
            if (i >= 0)
            {
                j = s.indexOf("\r\n", i);
                if (j > "play_time:".length() + i)
                {
                    jsonobject.put("play_time", s.substring("play_time:".length() + i, j));
                }
            }
        }
        catch (JSONException jsonexception)
        {
            Log.d("CyberPlayerVideoView", (new StringBuilder("error:")).append(jsonexception.getMessage()).toString());
            jsonobject = null;
        }
        if (reportLogListener != null)
        {
            reportLogListener.onReportLog(jsonobject);
        }
    }

    @Override
    public void onNetworkSpeedUpdate(int i)
    {
        if (networkSpeedListener != null)
        {
            networkSpeedListener.onNetworkSpeedUpdate(i);
        }
    }

    @Override
    public void onP2pUsed(int i)
    {
        if (p2pUsedListener != null)
        {
            p2pUsedListener.onP2pUsed(i);
        }
    }

    /**
     * The state is stored at once, so start(), seekTo() and the scaling-mode check see it
     * immediately. The view work is deferred to message 3.
     */
    @Override
    public void onPlayStatusChanged(PlayerState playerstate, int i, int j)
    {
        playState = playerstate;
        if (eventHandler != null)
        {
            Message message = new Message();
            message.what = 3;
            message.obj = playerstate;
            eventHandler.sendMessage(message);
        }
    }

    @Override
    public void onPlayingBufferCache(int i)
    {
        if (eventHandler != null)
        {
            Message message = new Message();
            message.what = 6;
            message.arg1 = i;
            eventHandler.sendMessage(message);
        }
        if (playingBufferCacheListener != null)
        {
            playingBufferCacheListener.onPlayingBufferCache(i);
        }
    }

    /**
     * A seek queued while idle is applied here, once, before the app's listener runs.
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
     * Message 4 was removed when the seek started. This restarts the progress loop 200 ms after
     * the seek completes.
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
     * An ACTION_DOWN toggles the controller between shown and hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        if (motionevent.getAction() == 0 && mMediaController != null)
        {
            if (mMediaController.getVisibility() == 0)
            {
                mMediaController.hide();
            } else
            {
                mMediaController.show();
            }
        }
        super.onTouchEvent(motionevent);
        // Returning false means the view does not claim the gesture, so the rest of its events are
        // not delivered to this view.
        return false;
    }

    public int openExtSubFile(String s)
    {
        if (s == null)
        {
            Log.w("CyberPlayerVideoView", "openExtSubFile subFilePath==null\n");
            return -2;
        }
        if (engine != null)
        {
            return engine.openExtSubtitle(s);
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
     * A surface dropped by stopPlayback or onError is rebuilt here only on API levels below 16 or
     * in software decode. Otherwise the engine just restarts.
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
     * While idle, the position is stored and applied in onPrePared. Subtitles always seek in
     * thousandths of the position; for example, 12.5 becomes 12500.
     */
    @Override
    public void seekTo(double d)
    {
        if (playState == PlayerState.PLAYER_IDLE)
        {
            pendingSeekTime = d;
        } else
        if (engine != null)
        {
            // Stopping the progress loop during the seek keeps it from writing positions until
            // onSeekCompleted starts it again.
            eventHandler.removeMessages(4);
            engine.seekTo(d);
        }
        seekSubtitle((int)(1000D * d));
    }

    public void setCacheBufferSize(long l)
    {
        CyberPlayer.setNativeBufferSize(l);
    }

    public void setCustomHttpHeader(String s)
    {
        CyberPlayer.setCustomHttpHeader(s);
    }

    public void setDecodeMode(int i)
    {
        decodeMode = i;
    }

    public void setEnableDolby(boolean flag)
    {
        CyberPlayer.setEnableDolby(flag);
    }

    public void setEnableP2p(boolean flag)
    {
        CyberPlayer.setEnableP2p(flag);
        CyberPlayerController.setForceProxy(flag);
    }

    public int setExtSubtitleFile(String s)
    {
        if (s == null)
        {
            Log.w("CyberPlayerVideoView", "setExtSubtitleFile subFilePath==null\n");
            return -2;
        } else
        {
            CyberPlayer.setExtSubtitleFile(s);
            return 0;
        }
    }

    /**
     * Setting the same value again only logs a warning. engine must already exist. The engine
     * receives 1 to show subtitles and 0 to hide them.
     */
    public void setIsShowSubtitle(boolean flag)
    {
        if (mDoShowSubtitle != flag)
        {
            mDoShowSubtitle = flag;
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

    public void setLogLevel(int i)
    {
        CyberPlayer.setLogLevel(i);
    }

    /**
     * A controller that already has a video view is stored but not bound to this one.
     */
    public void setMediaController(BMediaController bmediacontroller)
    {
        mMediaController = bmediacontroller;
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

    public void setOnBackupFileFinishListener(OnBackupFileFinishListener onbackupfilefinishlistener)
    {
        backupFileFinishListener = onbackupfilefinishlistener;
    }

    public void setOnCompletionListener(OnCompletionListener oncompletionlistener)
    {
        completionListener = oncompletionlistener;
    }

    public void setOnCompletionWithParamListener(OnCompletionWithParamListener oncompletionwithparamlistener)
    {
        completionWithParamListener = oncompletionwithparamlistener;
    }

    public void setOnErrorListener(OnErrorListener onerrorlistener)
    {
        errorListener = onerrorlistener;
    }

    public void setOnInfoListener(OnInfoListener oninfolistener)
    {
        infoListener = oninfolistener;
    }

    public void setOnNetworkSpeedListener(OnNetworkSpeedListener onnetworkspeedlistener)
    {
        networkSpeedListener = onnetworkspeedlistener;
    }

    public void setOnP2pUsedListener(OnP2pUsedListener onp2pusedlistener)
    {
        p2pUsedListener = onp2pusedlistener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener onplayingbuffercachelistener)
    {
        playingBufferCacheListener = onplayingbuffercachelistener;
    }

    public void setOnPreparedListener(OnPreparedListener onpreparedlistener)
    {
        preparedListener = onpreparedlistener;
    }

    public void setOnReportLogListener(OnReportLogListener onreportloglistener)
    {
        reportLogListener = onreportloglistener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener onseekcompletelistener)
    {
        seekCompleteListener = onseekcompletelistener;
    }

    public void setP2pCachePath(String s)
    {
        CyberPlayer.setP2pCachePath(s);
    }

    public void setP2pParamOrigin(String s, int i, String s1, String s2, String s3, String s4, String s5)
    {
        CyberPlayer.setP2pParamOrigin(s, i, s1, s2, s3, s4, s5);
    }

    public void setP2pParamSmooth(String s, String s1, int i, String s2, String s3, String s4, String s5, String s6)
    {
        CyberPlayer.setP2pParamSmooth(s, s1, i, s2, s3, s4, s5, s6);
    }

    public void setParametKey(String s, String s1)
    {
        CyberPlayer.setParametKey(s, s1);
    }

    public void setPauseCache(Boolean boolean1)
    {
        CyberPlayer.setPauseCache(boolean1);
    }

    public void setRetainLastFrame(boolean flag)
    {
        retainLastFrame = flag;
        CyberPlayer.setRetainLastFrame(flag);
    }

    public int setSavePath(String s, int i)
    {
        if (s == null)
        {
            Log.w("CyberPlayerVideoView", "setSavePath path==null\n");
            return -2;
        } else
        {
            CyberPlayer.setSavePath(s, i);
            return 0;
        }
    }

    public void setSubtitleAlignMethod(int i)
    {
        Log.w("CyberPlayerVideoView", (new StringBuilder("setSubtitleAlignMethod iAlignMethod=")).append(i).toString());
        if (mSubtitleAlignMethod != i)
        {
            mSubtitleAlignMethod = i;
            engine.setSubtitleAlignMethod(i);
            return;
        } else
        {
            Log.w("CyberPlayerVideoView", "setSubtitlePos error! Because the new position is same as the older.\n");
            return;
        }
    }

    public void setSubtitleColor(int i)
    {
        if (mSubtitleColor != i)
        {
            mSubtitleColor = i;
            engine.setSubtitleColor(i);
            return;
        } else
        {
            Log.w("CyberPlayerVideoView", "setSubtitleColor error! Because the new color is same as the older.\n");
            return;
        }
    }

    /**
     * The engine receives the scale in tenths, truncated: 1.25 becomes 12. A scale below 0.1 is
     * only warned about and still sent, so 0.05 becomes 0. The change check compares the double,
     * so 1.21 after 1.25 still sends 12 again.
     */
    public void setSubtitleFontScale(double d)
    {
        int i;
        if (d < 0.10000000000000001D)
        {
            Log.w("CyberPlayerVideoView", "setSubtitleFontScale error! Because the new FontScale is too small.\n");
        }
        i = (int)(10D * d);
        if (mSubtitleFontScale != d)
        {
            mSubtitleFontScale = d;
            engine.setSubtitleFontScale(i);
            return;
        } else
        {
            Log.w("CyberPlayerVideoView", "setSubtitleFontScale error! Because the new FontScale is same as the older.\n");
            return;
        }
    }

    public void setUserAgent(String s)
    {
        CyberPlayer.setUserAgent(s);
    }

    public void setUserLevel(int i, boolean flag, int j, int k, int l)
    {
        CyberPlayer.setUserLevel(i, flag, j, k, l);
    }

    public void setVideoPath(String s)
    {
        videoPath = s;
    }

    /**
     * Any value other than 1 or 2 becomes 2, which crops. While idle, the mode is only stored and
     * is applied when the video is opened.
     */
    public void setVideoScalingMode(int i)
    {
        if (i == 1 || i == 2)
        {
            scalingMode = i;
        } else
        {
            scalingMode = 2;
        }
        if (playState != PlayerState.PLAYER_IDLE)
        {
            engine.setScalingMode(scalingMode);
        }
    }

    public void showCacheInfo(boolean flag)
    {
        cacheInfoEnabled = flag;
    }

    /**
     * This only queues message 2. The engine is created and the video opened later, on the
     * handler's thread.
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

    public void stopPlayback()
    {
        savedPosition = 0.0D;
        // This runs before engine.stop() so the hit count is read while the engine still holds it.
        reportLocalHits();
        if (engine != null)
        {
            engine.stop();
        }
        // The engine itself is released in message 3 once the state returns to PLAYER_IDLE. The
        // surface is kept only when retainLastFrame is set.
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
     * This acts only when the holder is alive but no CyberPlayerSurface is held, and only on the
     * software path. It then asks message 9 to attach a new one.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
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
     * Hardware decode (DECODE_HW) is opened here rather than in message 2, because message 2 opens
     * only modes 1 to 3.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder)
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
     * The position is saved here, and the keep-last-frame option is turned off both locally and in
     * CyberPlayer.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        surfaceReleased = true;
        retainLastFrame = false;
        CyberPlayer.setRetainLastFrame(false);
        if (engine != null)
        {
            savedPosition = engine.getCurrentPosition();
        }
        int i = Build.VERSION.SDK_INT;
    }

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
