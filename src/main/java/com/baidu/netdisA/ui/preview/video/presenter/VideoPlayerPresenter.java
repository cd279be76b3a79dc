/*
 * Drives video playback for one preview screen. It asks a video controller for play info, then
 * starts the BVideoView player through a background handler thread and reacts to the player's
 * callbacks. The main path is play() to the controller, then onInfoReady or onError2, then
 * startPlayback, then onPrepared, onInfo and onCompletion or onError; changeQuality stops the
 * player and restarts the controller with the new quality. initPlayer must run before any playback
 * call, because it obtains mVideoView and creates the handlers; release stops the thread and
 * flushes statistics. Along the way it tracks play time per quality, buffering stalls, and per-day
 * mock-stall limits kept in ConfigStore.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigVideoPlay;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.controller.AbstractVideoController;
import com.baidu.netdisA.preview.video.controller.IVideoStatusListener;
import com.baidu.netdisA.preview.video.controller.VideoController;
import com.baidu.netdisA.preview.video.model.FinalVideoPlayInfo;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;
import com.baidu.netdisA.preview.video.source.IVideoSource;
import com.baidu.netdisA.preview.video.statistics.PlayError;
import com.baidu.netdisA.preview.video.statistics.StreamStats;
import com.baidu.netdisA.preview.video.statistics.StutterReporter;
import com.baidu.netdisA.preview.video.statistics.VideoPlayStats;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.P2PManager;
import com.baidu.netdisA.ui.preview.video.VideoPlayerPanelFragment;
import com.baidu.netdisA.ui.preview.video.helper.VideoRecordManager;
import com.baidu.netdisA.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisA.ui.preview.video.view.IVideoPlayerPanelView;
import com.baidu.netdisA.ui.preview.video.view.IVideoPlayerView;
import com.baidu.netdisA.util.VideoPluginManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the status listener for the video controller and as every BVideoView listener, so
 * controller results and player events all update the shared state held in these fields.
 */
public class VideoPlayerPresenter implements BVideoView.OnCompletionListener, BVideoView.OnInfoListener,
        BVideoView.OnErrorListener, BVideoView.OnPreparedListener, BVideoView.OnSeekCompleteListener,
        IVideoStatusListener, BVideoView.OnPlayingBufferCacheListener,
        BVideoView.OnP2pUsedListener, BVideoView.OnCompletionWithParamListener {

    /**
     * Position in ms to play from. seekTo and changeQuality set it; onError, completion code 307
     * and the end check in onCompletion reset it to 0.
     */
    public int mCurrentPosition = 0;
    public int mSeekPosition = 0;
    /**
     * Mirrors the latest seek target or the position last reported by the player in onInfo;
     * onError resets it to 0.
     */
    public int mPlayPosition = 0;
    /**
     * One-shot statistics key: seekTo logs the seek distance under it and then clears it, so only
     * the first seek after it is set is reported.
     */
    public String mSeekStatKey;

    /**
     * Fetched from the panel in initPlayer; most methods use it without a null check, so
     * initPlayer has to come first.
     */
    BVideoView mVideoView;
    /**
     * Samples collected during a real buffering stall; at buffering end (702) they are copied into
     * the stall's speeds and the list is cleared.
     */
    ArrayList<Integer> mStutterTimes;
    /**
     * onCompletion and onError notify this lock when the player drops to idle, which wakes one
     * thread waiting on it for playback to stop.
     */
    final Object mLock = new Object();
    private HandlerThread mPlayThread;
    private PlayerSetupHandler mPlayHandler;
    /**
     * Static, so it is shared by all presenters; each call to initPlayerThreads replaces it with a
     * handler bound to the newest presenter.
     */
    static PlaybackStartHandler sUiHandler;
    /**
     * URL of the current play info; startPlayback uses it to check whether the video is cached or
     * downloaded on the device.
     */
    String mVideoSourceKey;
    private AbstractVideoController mVideoController;
    private IVideoSource mVideoSource;
    private IVideoOperation mVideoOperation;
    private IVideoPlayerView mPlayerView;
    private IVideoPlayerPanelView mPanelView;
    Context mContext;

    private VideoPlayerPresenter.OPERATION_STATUS mOperationStatus;
    /**
     * Last size seen in onPrepared, as "width*height"; null until the player reports a positive
     * width and height.
     */
    private String mResolution;
    /**
     * Resolution reported at the end; set only on the first change after a resolution was already
     * known, otherwise reportPlayStatistics falls back to mResolution.
     */
    private String mFinalResolution;
    /**
     * Player position from the last onInfo callback; it marks where a stall began, feeds the
     * end-of-video check in onCompletion and becomes the statistics duration.
     */
    private int mLastPosition;
    /**
     * Set by pause and stop, and seeded from the play info's last position; saveOnPause persists
     * it only when it is non-zero.
     */
    int mPausePosition = 0;
    /**
     * While set, resume(false) does nothing, so automatic resumes cannot override a user's pause;
     * only resume(true) clears it.
     */
    private boolean mPausedByUser = false;
    /**
     * First quality the user asked for; if the user never asks, reportPlayStatistics uses the
     * current quality instead.
     */
    private VideoPlayerConstants.VideoPlayQuality mRequestedQuality = null;
    private VideoPlayerConstants.VideoPlayQuality mCurrentQuality = null;

    /**
     * Start of the running play segment in ms; 0 means no segment is open.
     */
    private long mPlayStartTime = 0;
    private long mPrepareStartTime;
    private long mInfoReadyTime;
    private boolean mP2pReported = false;
    private boolean mIsP2pPlaying = false;
    VideoPlayerPresenter.PLAYER_STATUS mPlayerStatus = VideoPlayerPresenter.PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Set to false for the completion caused by stopping the player during a quality change;
     * onCompletion passes it to the panel and then sets it back to true.
     */
    private boolean mShouldNotifyComplete = true;
    /**
     * Position where an open real stall began; 0 means no stall is open, so buffering end (702)
     * records nothing for a stall that began at position 0.
     */
    private long mBufferStartPosition = 0;
    private long mLoadStartTime = 0;
    private long mBufferStartTime = 0;
    /**
     * True from seekTo until onSeekComplete; stalls that end in this window are not stored as
     * stutters.
     */
    private boolean mSeeking = false;
    private long mCreateTime = 0;
    /**
     * Makes sure the success or failure of getting video info is logged only once for each
     * presenter.
     */
    private boolean mIsFirstInfo = true;
    private boolean mIsSeekPending = false;
    private String mVideoSourceStatsKey = "online_video";
    /**
     * Reset to true on each onInfoReady, so the shutter event is logged at most once per loaded
     * stream.
     */
    private boolean mIsFirstShutter = true;
    /**
     * Reset whenever the resolution changes, so each new resolution can log one stall event.
     */
    private boolean mIsFirstResolution = true;
    /**
     * Both maxima stay -1 until initClutterMaxCount loads them from SystemLimitConfig.
     */
    private long mMaxClutterCount = -1;
    private long mMaxNatureClutterCount = -1;
    private boolean mIsFirstMockClutter = true;
    P2PManager mTransferTask;
    /**
     * Null until onInfoReady receives info; hasVideoInfo and every getter below depend on it.
     */
    FinalVideoPlayInfo mPlayInfo = null;
    /**
     * Whole seconds played in each quality, added up by updatePlayDuration.
     */
    private int mOriginalPlayDuration = 0;
    private int mSmoothPlayDuration = 0;
    /**
     * Taken from the video operation in onInfoReady; every statistics write checks it for null
     * first.
     */
    VideoPlayStats mStatistics;

    /**
     * Only stores its collaborators and the creation time; nothing plays until initPlayer and then
     * play() are called.
     */
    public VideoPlayerPresenter(Context context, IVideoPlayerView iVideoPlayerView, VideoPlayerPanelFragment panelFragment,
            IVideoSource videoSource, IVideoOperation videoOperation) {
        mContext = context;
        mVideoSource = videoSource;
        mVideoOperation = videoOperation;
        mPlayerView = iVideoPlayerView;
        mPanelView = panelFragment;
        mStutterTimes = new ArrayList<>();
        mCreateTime = System.currentTimeMillis();
    }

    /**
     * True when the path is non-empty and DeviceFileCache knows it as either cached or downloaded;
     * startPlayback then skips the network check.
     */
    private boolean isLocalCached(String videoPath) {
        return !TextUtils.isEmpty(videoPath) && (DeviceFileCache.getInstance(mContext)
                .isCachedFile(videoPath) || DeviceFileCache.getInstance(mContext)
                .isDownloadedFile(videoPath));
    }

    /**
     * Reuses one controller once created, and passes this presenter as the listener, so the result
     * comes back through onInfoReady or onError2.
     */
    private void startControllerPlay(final VideoPlayerConstants.VideoPlayQuality videoPlayQuality) {
        if (mVideoController == null) {
            mVideoController = new VideoController();
        }
        mVideoController.startWithQuality(mContext, mVideoSource, this, videoPlayQuality);
    }

    private void setPausePosition(int pausePosition) {
        mPausePosition = pausePosition;
    }

    /**
     * Adds one to a persisted daily counter, natural stalls for 701 and mock stalls for 703, then
     * stops mock caching once natural stalls reach their maximum or both together reach the
     * overall maximum. For example, with maxima of 5 natural and 8 total, 3 natural and 4 mock, a
     * 703 brings mock to 5; 3 + 5 = 8 reaches 8, so cancelMockCache is called. While the maxima
     * are still -1, any call cancels mock caching.
     */
    private void updateClutterCount(int arg0) {
        long natureClutterCount = ConfigStore
                .getInstance().getLong("video_clutter_nature_count", 0);
        long mockClutterCount = ConfigStore.getInstance()
                .getLong("video_clutter_mock_count", 0);
        if (arg0 == 701) {
            natureClutterCount++;
            ConfigStore.getInstance().putLong("video_clutter_nature_count",
                    natureClutterCount);
            ConfigStore.getInstance().commit();
        } else if (arg0 == 703) {
            mockClutterCount++;
            ConfigStore.getInstance().putLong("video_clutter_mock_count",
                    mockClutterCount);
            ConfigStore.getInstance().commit();
        }
        new StringBuilder("VideoPlayerDBG updateAndCheckClutter mMaxClutterCount:").append(mMaxClutterCount)
                .append(" mMaxNatureClutterCount:").append(mMaxNatureClutterCount).append(" natureClutterCount:")
                .append(natureClutterCount).append(" mockClutterCount:").append(mockClutterCount);
        if (mMaxNatureClutterCount <= natureClutterCount
                || (mMaxClutterCount <= (natureClutterCount + mockClutterCount))) {
            // daily stutter limit reached: stop mock buffering
            mVideoView.cancelMockCache();
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("mock_clutter_over");
        }
    }

    /**
     * Passing true opens a play segment, and calling true again restarts it from now. Passing
     * false closes an open segment and adds its whole seconds to the bucket for the current
     * quality. For example, a segment from 10,000 ms to 73,500 ms adds 63 s. Qualities other than
     * ORIGINAL and SMOOTH are not counted, and false does nothing when no segment is open.
     */
    private void updatePlayDuration(boolean isPlaying) {
        if (isPlaying) {
            mPlayStartTime = System.currentTimeMillis();
        } else {
            if (mPlayStartTime != 0) {
                int playDuration = (int) ((System.currentTimeMillis() - mPlayStartTime) / 1000);
                if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.ORIGINAL) {
                    mOriginalPlayDuration = mOriginalPlayDuration + playDuration;
                } else if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.SMOOTH) {
                    mSmoothPlayDuration = mSmoothPlayDuration + playDuration;
                }
                mPlayStartTime = 0;
            }
        }
    }

    private int getPausePosition() {
        return mPausePosition;
    }

    /**
     * Logs the requested quality, the final resolution, the seconds per quality and their total.
     * Only closed segments are counted; a segment still open when this runs is not added.
     */
    private void reportPlayStatistics() {
        if (mRequestedQuality == null) {
            mRequestedQuality = mCurrentQuality;
        }

        if (mRequestedQuality != null) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_play_count",
                    mRequestedQuality.toString(), mVideoSourceStatsKey);
        }
        if (mFinalResolution == null) {
            mFinalResolution = mResolution;
        }
        if (mFinalResolution != null) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_play_count_resolution",
                    mFinalResolution, mVideoSourceStatsKey);
        }

        if (mSmoothPlayDuration > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEventWithFlag(
                    "video_play_real_duration", true, String.valueOf(mSmoothPlayDuration),
                    VideoPlayerConstants.VideoPlayQuality.SMOOTH.toString(), mVideoSourceStatsKey);
        }
        if (mOriginalPlayDuration > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEventWithFlag(
                    "video_play_real_duration", true, String.valueOf(mOriginalPlayDuration),
                    VideoPlayerConstants.VideoPlayQuality.ORIGINAL.toString(), mVideoSourceStatsKey);
        }
        int totalPlayDuration = mOriginalPlayDuration + mSmoothPlayDuration;
        if (totalPlayDuration > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEventWithFlag(
                    "video_play_real_duration", true, String.valueOf(totalPlayDuration),
                    mVideoSourceStatsKey);
        }

        new StringBuilder("mSmoothPlayDuration =").append(mSmoothPlayDuration).append(",mOriginalPlayDuration=")
                .append(mOriginalPlayDuration).append(",mVideoSourceStatsKey ").append(mVideoSourceStatsKey)
                .append(",mFinalResolution= ").append(mFinalResolution);
    }

    /**
     * The player thread runs at background priority; PlayerSetupHandler gets its looper, so work
     * posted by startPlayback happens off the UI thread. This must run before startPlayback, which
     * uses mPlayHandler.
     */
    private void initPlayerThreads() {
        mPlayThread = new HandlerThread("videoPlay thread", Process.THREAD_PRIORITY_BACKGROUND);
        mPlayThread.start();
        mPlayHandler = new PlayerSetupHandler(mPlayThread.getLooper(), this);
        sUiHandler = new PlaybackStartHandler(this);
    }

    /**
     * A config value of 1 turns media cache off and 2 turns it on; any other value uses whether
     * the account has a level.
     */
    final boolean shouldUseMediaCache() {
        int mediaPlayCache = SystemLimitConfig.getInstance().mediaplayCache;
        boolean cacheLevel;
        switch (mediaPlayCache) {
            case 1:
                cacheLevel = false;
                break;
            case 2:
                cacheLevel = true;
                break;
            default:
                cacheLevel = AccountUtils.getInstance().hasLevel();
                break;
        }
        new StringBuilder("VideoPlayerDBG mediaPlayCache:").append(mediaPlayCache).append(" cacheLevel:")
                .append(cacheLevel);
        return cacheLevel;
    }

    /**
     * Returns the config's intervalLimit followed by its timeLimit, always as two values.
     */
    @Size(2)
    final int[] getSavedResolution() {
        SystemLimitConfig configSystemLimit = SystemLimitConfig.getInstance();
        int resolutionLimit = configSystemLimit.intervalLimit;
        int fpsLimit = configSystemLimit.timeLimit;
        return new int[] {
                resolutionLimit, fpsLimit
        };
    }

    /**
     * Loads the stall maxima and turns the current time into a day number by whole division by
     * 86,400,000 ms, so the day changes at UTC midnight. When the stored day differs, both stall
     * counters are reset to 0, so the limits apply per day.
     */
    private void initClutterMaxCount() {
        SystemLimitConfig configSystemLimit = SystemLimitConfig.getInstance();
        mMaxClutterCount = configSystemLimit.maxLimit;
        mMaxNatureClutterCount = configSystemLimit.networkLimit;
        long nowDay = System.currentTimeMillis() / (24 * 3600 * 1000);
        if (ConfigStore.getInstance().getLong(
                "video_clutter_count_key", 0) != nowDay) {
            ConfigStore.getInstance().putLong(
                    "video_clutter_count_key", nowDay);
            ConfigStore.getInstance().putLong(
                    "video_clutter_mock_count", 0);
            ConfigStore.getInstance().putLong(
                    "video_clutter_nature_count", 0);
            ConfigStore.getInstance().commit();
        }
        new StringBuilder("VideoPlayerDBG initClutterMaxCount mMaxClutterCount:").append(mMaxClutterCount)
                .append(" mMaxNatureClutterCount:").append(mMaxNatureClutterCount).append(" nowDay:").append(nowDay);
    }

    /**
     * Enables mock stalls only when all of these hold: the current quality has its flag on (orgA
     * for ORIGINAL, smoA for SMOOTH); a uid exists; (uid + day) % 10 is below the account's
     * clutterPercent; and the daily counts are under both maxima. For example, uid 123457 on day
     * 19000 gives 142457 % 10 = 7, which is a hit with clutterPercent 8 and a miss with 3, so a
     * user's bucket shifts each day. A non-numeric uid throws NumberFormatException, which is
     * caught, so it counts as a miss.
     */
    final boolean checkAndInitClutter() {
        boolean ret = false;
        boolean isClutterHit = false;
        String uIdStr = null;
        long uId = 0;
        SystemLimitConfig configSystemLimit = SystemLimitConfig.getInstance();
        new StringBuilder("VideoPlayerDBG checkAndInitClutter mCurrentQuality:").append(mCurrentQuality)
                .append(" configSystemLimit.clutterOriginalEnable:").append(configSystemLimit.orgA)
                .append(" configSystemLimit.clutterSmoothEnable:").append(configSystemLimit.smoA);
        if (((mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.ORIGINAL) && configSystemLimit.orgA)
                || ((mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.SMOOTH) && configSystemLimit.smoA)) {
            if (!TextUtils.isEmpty(AccountUtils.getInstance().getUid())) {
                try {
                    ConfigVideoPlay configVideoPlay = (ConfigVideoPlay) AccountUtils.getInstance()
                            .getPrivilege("video_play");
                    long nowDay = System.currentTimeMillis() / (24 * 3600 * 1000);
                    uIdStr = AccountUtils.getInstance().getUid();
                    uId = Long.valueOf(uIdStr);
                    int clutterValue = (int) ((uId + nowDay) % 10);
                    new StringBuilder("VideoPlayerDBG checkAndInitClutter nowDay:").append(nowDay).append(" uId:")
                            .append(uId).append(" configVideoPlay.clutterPercent:")
                            .append(configVideoPlay.clutterPercent).append(" clutterValue:").append(clutterValue);
                    if (clutterValue < configVideoPlay.clutterPercent) {
                        isClutterHit = true;
                    }
                } catch (NumberFormatException e) {
                    e.getMessage();
                }
            }

            // initClutterMaxCount runs only on a hit, so the daily counter reset and the loading
            // of the maxima happen only here.
            if (isClutterHit) {
                initClutterMaxCount();
                long natureClutterCount = ConfigStore
                        .getInstance().getLong("video_clutter_nature_count", 0);
                long mockClutterCount = ConfigStore.getInstance()
                        .getLong("video_clutter_mock_count", 0);
                new StringBuilder("VideoPlayerDBG checkAndInitClutter mMaxClutterCount:").append(mMaxClutterCount)
                        .append(" mMaxNatureClutterCount:").append(mMaxNatureClutterCount)
                        .append(" natureClutterCount:").append(natureClutterCount).append(" mockClutterCount:")
                        .append(mockClutterCount);
                if (mMaxNatureClutterCount > natureClutterCount
                        && mMaxClutterCount > (natureClutterCount + mockClutterCount)) {
                    ret = true;
                }

                // A user who was selected but is already over a limit is logged as over.
                if (!ret) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("mock_clutter_over");
                }
            }
        }
        return ret;
    }

    private boolean hasVideoInfo() {
        return mPlayInfo != null;
    }

    /**
     * SDK init time runs from mLoadStartTime, set in startPlayback, until now. Netdisk init time
     * runs from onPrepare until info is ready. Both netdisk timestamps are then zeroed, so a later
     * prepare without new info reports 0. It reads mCurrentQuality, which onInfoReady sets, and
     * playType records 1 for P2P and 0 otherwise.
     */
    private void reportInitTime() {
        if (mStatistics != null) {
            if (mLoadStartTime > 0) {
                mStatistics.sdkInitDuration = System.currentTimeMillis() - mLoadStartTime;
            }
            mStatistics.netdiskInitDuration = mInfoReadyTime - mPrepareStartTime;
            mPrepareStartTime = 0;
            mInfoReadyTime = 0;
            new StringBuilder("init time used = ").append(mStatistics.netdiskInitDuration + mStatistics.sdkInitDuration);

            if (mIsP2pPlaying) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEventWithFlag(
                        "play_video_init_time_used", true, String.valueOf(mStatistics.netdiskInitDuration),
                        String.valueOf(mStatistics.sdkInitDuration),
                        mCurrentQuality.toString(), "1", mVideoSourceStatsKey);
                mStatistics.playType = 1;
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().logEventWithFlag(
                        "play_video_init_time_used", true, String.valueOf(mStatistics.netdiskInitDuration),
                        String.valueOf(mStatistics.sdkInitDuration),
                        mCurrentQuality.toString(), "0", mVideoSourceStatsKey);
                mStatistics.playType = 0;
            }
        }
    }

    private String getFilesDirPath() {
        return mContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Code 307 resets the resume position to 0. The remote IP and the time since the presenter was
     * created are logged only while a player view exists.
     */
    @Override
    public void OnCompletionWithParam(int arg0) {
        // 307: playback reached the end
        if (arg0 == 307) {
            mCurrentPosition = 0;
        }
        if (null != mVideoView) {
            String remoteIp = mVideoView.getRemoteIP();
            if (!TextUtils.isEmpty(remoteIp)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEventWithFlag(
                        "video_play_remote_ip", true, remoteIp);
            }
            if (0 < mCreateTime) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEventWithFlag(
                        "video_play_duration", true,
                        String.valueOf(System.currentTimeMillis() - mCreateTime));
            }
        }
    }

    /**
     * Called when the controller starts fetching info. It shows the action bar as the operation
     * asks, shows the progress view and starts the timer that reportInitTime uses.
     */
    @Override
    public void onPrepare() {
        if (mPlayerView != null && mVideoOperation != null) {
            mPlayerView.showActionBar(mVideoOperation.getShowActionBar());
            mPanelView.showProgressView();
            mPrepareStartTime = System.currentTimeMillis();
        }
    }

    /**
     * The distance is measured from the player's live position: seeking from 30,000 to 90,000 logs
     * 60000 under mSeekStatKey. What happens next depends on the status. When idle, the target is
     * stored and playback starts without the network check. When prepared, the player seeks at
     * once. In any other state, only the target is stored.
     */
    public void seekTo(int msec) {
        int seekNum = msec - getCurrentPosition();
        if (seekNum != 0 && mSeekStatKey != null) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEventWithFlag(mSeekStatKey, true,
                    String.valueOf(seekNum));
            mSeekStatKey = null;
        }
        if (mPlayerStatus == VideoPlayerPresenter.PLAYER_STATUS.PLAYER_IDLE) {
            mCurrentPosition = msec;
            startPlayback(false);
        } else if (mPlayerStatus == VideoPlayerPresenter.PLAYER_STATUS.PLAYER_PREPARED) {
            mVideoView.seekTo(msec);
            mCurrentPosition = msec;
        } else {
            mCurrentPosition = msec;
        }

        mPlayPosition = msec;
        // Both flags mark a seek in progress for the stall handling in onInfo: mSeeking is cleared
        // by onSeekComplete, and mIsSeekPending at buffering end.
        mSeeking = true;
        mIsSeekPending = true;
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_seek");
    }

    /**
     * Picking the quality already playing does nothing. The open play segment is closed before
     * mCurrentQuality changes, so its seconds count for the old quality, and the position is read
     * from the player before it is stopped so playback can continue from there.
     */
    public void changeQuality(VideoPlayerConstants.VideoPlayQuality videoQuality) {
        if (null == mRequestedQuality) {
            mRequestedQuality = videoQuality;
        }

        if (videoQuality != mCurrentQuality) {
            mIsP2pPlaying = false;
            mOperationStatus = VideoPlayerPresenter.OPERATION_STATUS.OPERATION_MODECHANGE;
            updatePlayDuration(false);
            mCurrentQuality = videoQuality;
            mCurrentPosition = mVideoView.getCurrentPosition();
            mPlayPosition = mCurrentPosition;
            if (mPlayerStatus != VideoPlayerPresenter.PLAYER_STATUS.PLAYER_IDLE) {
                mVideoView.stopPlayback();
                // Stopping here leads to a completion that the panel should not treat as a normal
                // end, so onCompletion is told not to notify it.
                mShouldNotifyComplete = false;
            }
            switch (videoQuality) {
                case ORIGINAL:
                    mPanelView.updateLoadingText(R.string.is_buffered_original_painting);
                    NetdiskStatisticsLog.log("video_click_original_painting");
                    break;
                case SMOOTH:
                    mPanelView.updateLoadingText(R.string.is_buffered_smooth_painting);
                    NetdiskStatisticsLog.log("video_click_smooth_painting");
                    break;
                default:
                    break;
            }
            // Zeroing mLastPosition keeps the end check in onCompletion from resetting
            // mCurrentPosition when that completion runs after this method.
            mLastPosition = 0;
            startControllerPlay(videoQuality);
        }
    }

    /**
     * Handles failure to get play info. Unknown and not-logged-in errors show no message, no
     * network shows its own message, and every other error shows the generic play error. The
     * info-ready time is still recorded so init time can be measured, and only the first failure
     * is logged, with type, error and code.
     */
    @Override
    public void onError2(VideoPlayerConstants.VideoType type, VideoPlayerConstants.VideoInfoError error, int arg0,
            String msg) {
        new StringBuilder("video RF_DBG onGetVideoInfoError error:").append(error).append("   msg:").append(msg);
        mPlayerView.showActionBar(false);
        switch (error) {
            case UNKNOW_ERROR:
            case UN_LOGIN:
                break;
            case NO_NETWORK:
                mPanelView.onError(R.string.no_network_info);
                break;
            default:
                mPanelView.onError(R.string.playvideo_error);
                break;
        }
        mInfoReadyTime = System.currentTimeMillis();

        if (mIsFirstInfo) {
            mIsFirstInfo = false;
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("get_video_info_failed",
                    type.name(), error.name(), String.valueOf(arg0));
        }
    }

    /**
     * Does nothing without play info. The pause position is stored under the video title only when
     * it is non-zero, and the subtitle is saved with a local path made of subtitlePath, a
     * separator and the subtitle's name.
     */
    public void saveOnPause(SubtitleInfo subtitleInfo) {
        if (mPlayInfo != null) {
            if (getPausePosition() != 0) {
                new StringBuilder("VideoPlayerDBG on Pause save PauseTime :").append(getPausePosition());
                VideoRecordManager.getInstance().updatePosition(NetDiskApplication.getAppContext(), mPlayInfo.getTitle(),
                        getPausePosition(), null);
            }
            if (subtitleInfo != null) {
                String localFilePath = VideoPlayerConstants.subtitlePath
                        + File.separator
                        + subtitleInfo.name;
                new StringBuilder("VideoPlayerDBG on Pause save SubTitle :").append(subtitleInfo)
                        .append(" localFilePath :").append(localFilePath);
                VideoRecordManager.getInstance().saveSubtitle(NetDiskApplication.getAppContext(), mPlayInfo.getTitle(),
                        subtitleInfo.id, subtitleInfo.filePath, subtitleInfo.adjust, subtitleInfo.name,
                        subtitleInfo.display_name, localFilePath, "", subtitleInfo.callback);
            }
        }
    }

    /**
     * Returns early when the page is gone, without touching mInfoReadyTime. A first load is
     * detected by mCurrentQuality still being null; after a quality change it is set, so the
     * last-position hint and the default-quality event appear only once, and startPlayback checks
     * the network only on the first load. With null info, only the ready time is recorded and
     * nothing starts.
     */
    @Override
    public void onInfoReady(FinalVideoPlayInfo info) {
        new StringBuilder("video  RF_DBG onGetVideoInfoFinish info:").append(info);
        if (mPanelView == null || mPanelView.checkPageHasExit()) {
            return;
        }

        boolean isFirstGetVideoInfo = false;
        if (mCurrentQuality == null) {
            isFirstGetVideoInfo = true;
        }
        mPlayerView.initControlOperation(mVideoOperation.getVideoOperationTypes(info), mVideoOperation);
        mStatistics = mVideoOperation.getVideoStatistics();
        if (mIsFirstInfo) {
            mIsFirstInfo = false;
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("get_video_info_success");
        }

        if (info != null) {
            mPlayInfo = info;
            mPanelView.onUpdateIsOnlinePlay(info.isOnline());
            mPanelView.onUpdateQuality(info.getQuality());
            mPanelView.onUpdateSubtitleEnable(true);
            if (info.getLastPosition() > 0) {
                if (isFirstGetVideoInfo) {
                    mPlayerView.showLastPostionRecorderHint();
                }
                setPausePosition(info.getLastPosition());
            }

            if (info.getLastSubtitle() != null) {
                mPanelView.onLoadPauseSubtitle(info.getLastSubtitle());
            }
            if (info.isOnline()) {
                mVideoSourceStatsKey = "online_video";
            } else {
                mVideoSourceStatsKey = "offline_video";
            }
            new StringBuilder("mVideoSourceStatsKey ").append(mVideoSourceStatsKey);
            mVideoSourceKey = info.getUrl();
            VideoPlayerConstants.VideoPlayQuality currentQuality = info.getQuality();
            if (isFirstGetVideoInfo) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "video_default_play_count",
                        currentQuality.toString(), mVideoSourceStatsKey);
            }
            mCurrentQuality = currentQuality;
            mIsFirstShutter = true;
            if (VideoPlayerConstants.VideoPlayQuality.ORIGINAL == currentQuality) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "video_switch_original_success");
            } else if (VideoPlayerConstants.VideoPlayQuality.SMOOTH == currentQuality) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "video_switch_smooth_success");
            }
            mPlayerView.showVideoTitle(info.getTitle());

            if (null != mStatistics) {
                mStatistics.videoPath = mVideoSourceKey;
            }

            startPlayback(isFirstGetVideoInfo);
        }
        mInfoReadyTime = System.currentTimeMillis();
    }

    public void setOperationStatus(VideoPlayerPresenter.OPERATION_STATUS operationStatus) {
        mOperationStatus = operationStatus;
    }

    /**
     * An idle player is started again with the network check. Otherwise it resumes unless the user
     * paused it and this call is not forced; a forced resume clears the user-pause flag and
     * reopens the play segment.
     */
    public void resume(boolean shouldResume) {
        if (mPlayerStatus == VideoPlayerPresenter.PLAYER_STATUS.PLAYER_IDLE) {
            startPlayback(true);
        } else {
            if (!mPausedByUser || shouldResume) {
                mVideoView.resume();
                mPausedByUser = false;
                mPanelView.onVideoResume(shouldResume);
                updatePlayDuration(true);
            }
        }
    }

	/**
	 * Reads the live player position; requires initPlayer to have set mVideoView.
	 */
	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();

	}

    /**
     * Only positive start positions are recorded, so starting from 0 leaves playTime as it was.
     */
    public void setStatsStartPosition(int startPosition) {
        if (null != mStatistics) {
            if (startPosition > 0) {
                mStatistics.playTime = startPosition;
            }
        }
    }

	/**
	 * The position is captured only when the player is not idle. Passing false does not clear an
	 * earlier user pause, so a pause by the user stays in force until resume(true). Closing the
	 * play segment stops the time from counting while paused.
	 */
	public void pause(boolean pausedByUser) {
        if (mPlayerStatus != VideoPlayerPresenter.PLAYER_STATUS.PLAYER_IDLE) {
            mPausePosition = mVideoView.getCurrentPosition();
        }
		mVideoView.pause();
        if (pausedByUser) {
            mPausedByUser = true;
        }
        mPanelView.onVideoPause(pausedByUser);
        updatePlayDuration(false);
	}

	public int getDuration() {
		return mVideoView.getDuration();
	}

    /**
     * Does nothing until play info exists. Playback goes ahead when no check is asked for, on
     * Wi-Fi, with no connection at all, or when the file is on the device; otherwise, on a
     * non-Wi-Fi connection, the panel is told the start is forbidden. Message 10000 hands the
     * setup work to the player thread, so initPlayer must have run.
     */
    public void startPlayback(boolean shouldCheckNetwork) {
        if (!hasVideoInfo()) {
            return;
        }

        if (!shouldCheckNetwork || NetWorkUtils.isWifi(mContext) || !NetWorkUtils.isConnected(mContext)
                || isLocalCached(mVideoSourceKey)) {
            updatePlayDuration(true);
            mLoadStartTime = System.currentTimeMillis();
            if (mPlayInfo.isOnline()) {
                mPanelView.onLoadingStart();
            }
            mPlayHandler.sendEmptyMessage(10000);
            mPanelView.onLoadingStart();
            mPanelView.onPlayButtonStateChange(false);
        } else {
            mPanelView.onStartForbid();
        }
    }

	/**
	 * Takes the player view from the panel only once but creates a new P2PManager on every call.
	 * When the inside SDK is not used, the player loads its native libraries from the app's files
	 * directory; otherwise the paths are cleared. Registering this presenter for every callback
	 * ties the player's events to the state here, and the threads are created last.
	 */
	public void initPlayer() {
		mTransferTask = new P2PManager();
        if (null == mVideoView) {
            mVideoView = mPanelView.getBVideoView();
        }

        BVideoView.setAKSK("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
        if (!VideoPluginManager.getInstance().isUsingInsideSdk()) {
            BVideoView.setNativeLibsFileName(getFilesDirPath() + "/libcyberplayer-netdisk.so", getFilesDirPath()
                    + "/libcyberplayer-core.so");
        } else {
            BVideoView.setNativeLibsFileName(null, null);
        }

        mVideoView.showCacheInfo(false);

		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
        mVideoView.setOnCompletionWithParamListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnInfoListener(this);

        mVideoView.setOnPlayingBufferCacheListener(this);
        mVideoView.setOnSeekCompleteListener(this);
        mVideoView.setOnP2pUsedListener(this);
        // 设置解码模式
        mVideoView.setDecodeMode(1);

        mVideoView.setOnReportLogListener(mReportLogListener);
        initPlayerThreads();
	}

    /**
     * Quitting the looper drops any setup messages still queued, and then the collected play
     * statistics are logged.
     */
    public void release() {
        mPlayThread.quit();
        reportPlayStatistics();
	}

	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	/**
	 * When the player is active, its position is saved as the pause position before stopping, so
	 * the next start can resume from there; the play segment is always closed and the operation
	 * status reset.
	 */
	public void stop() {
        if (mPlayerStatus != VideoPlayerPresenter.PLAYER_STATUS.PLAYER_IDLE) {
            mPausePosition = mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
        }
        updatePlayDuration(false);
        mOperationStatus = VideoPlayerPresenter.OPERATION_STATUS.OPERATION_NONE;

	}

    /**
     * Duration is the last position the player reported, and user play time runs from creation
     * until now. Each stutter after the first adds the gap between its start time and the previous
     * one, so n stutters give n - 1 intervals: starts at 1000, 4000 and 9000 add 3000 and 5000.
     */
    public void submitStatistics() {
        if (null != mStatistics) {
            mStatistics.duration = mLastPosition;
            mStatistics.userPlayDuration = System.currentTimeMillis() - mCreateTime;
            if ((null != mStatistics.stutters) && (mStatistics.stutters.size() > 0)) {
                for (int i = 0; i < mStatistics.stutters.size(); i++) {
                    if (i == 0) {
                        continue;
                    } else {
                        mStatistics.stutterIntervals.add(mStatistics.stutters.get(i).startTime
                                - mStatistics.stutters.get(i - 1).startTime);
                    }
                }
            }
            new StutterReporter().reportStutter(mStatistics);
        }
    }

	/**
	 * With info, a prepared player resumes and respects a user pause, and any other state starts
	 * playback without the network check. Without info, the controller fetches it, and onInfoReady
	 * then starts playback.
	 */
	public void play() {
        if (hasVideoInfo()) {
            if (mPlayerStatus == VideoPlayerPresenter.PLAYER_STATUS.PLAYER_PREPARED) {
                resume(false);
            } else {
                startPlayback(false);
            }
        } else {
            if (mVideoController == null) {
                mVideoController = new VideoController();
            }
            mVideoController.start(mContext, mVideoSource, this);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("get_video_info_start");
        }
	}

    public VideoPlayerConstants.VideoPlayQuality getCurrentQuality() {
        return mCurrentQuality;
    }

    public String getVideoId() {
        return hasVideoInfo() ? mPlayInfo.getTitle() : null;
    }

    public String getVideoFileName() {
        return hasVideoInfo() ? mPlayInfo.getMd5() : null;
    }

    public int getVideoDuration() {
        return hasVideoInfo() ? mPlayInfo.getDuration() : 0;
    }

    public String getVideoUrl() {
        return hasVideoInfo() ? mPlayInfo.getSourcePath() : null;
    }

    @Size(2)
    public String[] getVideoResolutions() {
        return hasVideoInfo() ? new String[] {
                mPlayInfo.getSubtitlePath(), mPlayInfo.getLocalPath()
        } : new String[] {
                null, null
        };
    }

    public String getVideoCoverUrl() {
        return hasVideoInfo() ? mPlayInfo.getSmoothPath() : null;
    }

    /**
     * Returns null when there is no video operation.
     */
    public String getVideoServerPath() {
        return mVideoOperation != null ? mVideoOperation.getVideoServerPath() : null;
    }

    /**
     * Marks the player idle and wakes one waiter on mLock. The end check resets the resume
     * position when the last reported position is at most 10 ms past it: with mCurrentPosition
     * 5000, a last position of 5008 gives 0, while 60000 keeps 5000.
     */
    @Override
    public void onCompletion() {
        mPlayerStatus = VideoPlayerPresenter.PLAYER_STATUS.PLAYER_IDLE;
        // wake threads waiting for playback to stop
        synchronized (mLock) {
            mLock.notify();
        }
        mPanelView.onComplete(mShouldNotifyComplete);
        mShouldNotifyComplete = true;
        if (mLastPosition > 0 && mLastPosition <= mCurrentPosition + 10) {
            mCurrentPosition = 0;
        }
        mLastPosition = 0;
        mOperationStatus = VideoPlayerPresenter.OPERATION_STATUS.OPERATION_NONE;
    }

    /**
     * Every player error is logged, per quality when P2P is playing, and added to the statistics.
     * The player goes idle, a waiter is woken, and all positions return to 0, so the next start
     * begins from the beginning.
     */
    @Override
    public boolean onError(int arg0, int arg1) {
        new StringBuilder("video_onError:arg0:").append(arg0).append(",arg1:").append(arg1);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("VIDEO_PLAY_ERROR",
                mVideoSourceStatsKey);
        PlayError stats = new PlayError(arg0, arg1);
        if (mIsP2pPlaying) {
            if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.ORIGINAL) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_original_p2p_play_error");

            } else if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.SMOOTH) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_smooth_p2p_play_error");
            }
        }

        if (mStatistics != null) {
            mStatistics.errors.add(stats);
        }
        mPlayerStatus = VideoPlayerPresenter.PLAYER_STATUS.PLAYER_IDLE;
        synchronized (mLock) {
            mLock.notify();
        }
        mCurrentPosition = 0;
        mLastPosition = 0;
        mPlayPosition = mCurrentPosition;

        mPanelView.onErrorCompletion(arg0);

        return false;
    }

    /**
     * After any code, the last and play positions are refreshed from the player, which sets the
     * start position for the next stall.
     */
    @Override
    public boolean onInfo(int arg0, int arg1) {
        switch (arg0) {
            // buffering start
            case 701:
                // The speed listener is attached only while a real stall is open and is detached
                // when it ends.
                mVideoView.setOnNetworkSpeedListener(mNetworkSpeedListener);
                mBufferStartPosition = mLastPosition;
                mBufferStartTime = System.currentTimeMillis();
                mPanelView.onLoadingStart();
                updateClutterCount(arg0);

                break;
            // buffering end
            case 702:
                // A stall is recorded only when one was opened with a position above 0. A stall
                // that ends during a seek is not stored, does not count as the first shutter and
                // is logged as a seek error count instead.
                if (mBufferStartPosition > 0) {
                    StreamStats streamStats = new StreamStats();
                    streamStats.networkType = NetWorkUtils.getNetworkName(mContext);
                    streamStats.duration = System.currentTimeMillis() - mBufferStartTime;
                    streamStats.speeds.addAll(mStutterTimes);
                    int clutterType = 0;
                    if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.ORIGINAL) {
                        clutterType = 1;
                    }
                    streamStats.playMode = clutterType;
                    streamStats.playTime = mBufferStartPosition;
                    streamStats.startTime = mBufferStartTime;
                    streamStats.endUrl = mVideoView.getCurrentPlayingUrl();
                    int playByP2p = 0;
                    if (mIsP2pPlaying) {
                        playByP2p = 1;
                    }
                    streamStats.playType = playByP2p;
                    boolean shouldUpdtaeClutterCount = !mSeeking;
                    if (mIsSeekPending) {
                        mIsSeekPending = false;
                    }
                    if (mSeeking) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("old_video_seek_error_cnt");
                    }
                    if (mStatistics != null && shouldUpdtaeClutterCount) {
                        streamStats.wifiRssi = NetWorkUtils.getWifiRssi(mContext);
                        mStatistics.stutters.add(streamStats);
                    }
                    if (shouldUpdtaeClutterCount && mIsFirstShutter) {
                        mIsFirstShutter = false;

                        String key = "smooth_video_shutter";
                        if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.ORIGINAL) {
                            key = "original_video_shutter";
                        }
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(key);
                        if (mIsP2pPlaying) {
                            // 统计p2p和正在播放时原清晰度和流畅度视频的占比
                            if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.ORIGINAL) {
                                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                        "original_p2p_video_shutter");
                            } else if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.SMOOTH) {
                                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                        "smooth_p2p_video_shutter");
                            }
                        }
                    }
                    if (shouldUpdtaeClutterCount && mIsFirstResolution) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "video_shutter_resolution", mResolution);
                        mIsFirstResolution = false;
                    }
                    // Logged for every recorded real stall, even one during a seek, with type 1
                    // for ORIGINAL and 0 otherwise.
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("nature_clutter",
                            String.valueOf(clutterType));
                    mStutterTimes.clear();
                    mBufferStartPosition = 0;
                    mVideoView.setOnNetworkSpeedListener(null);
                    new StringBuilder("video_stutter_log:").append(streamStats.toJson().toString());
                }
                mPanelView.onLoadingEnd();
                break;
            // mock buffering start
            case 703:
                mPanelView.onLoadingStart();
                updateClutterCount(arg0);
                break;
            // mock buffering end
            case 704:
                // The last field is 1 for the first mock stall of this presenter and 2 for every
                // later one.
                int clutterType = 0;
                if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.ORIGINAL) {
                    clutterType = 1;
                }
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "mock_clutter",
                        String.valueOf(clutterType),
                        String.valueOf(mIsFirstMockClutter ? 1 : 2));
                mIsFirstMockClutter = false;
                mPanelView.onLoadingEnd();
                break;
            default:
                break;
        }
        mLastPosition = getCurrentPosition();
        mPlayPosition = getCurrentPosition();
        return false;
    }

    /**
     * Attached to the player only between buffering start (701) and buffering end (702).
     */
    private BVideoView.OnNetworkSpeedListener mNetworkSpeedListener = new NetworkSpeedListener(this);

    /**
     * Only changes in P2P state are logged: entering P2P logs the quality-specific event, and
     * play_video_by_p2p is logged just once per presenter. Leaving P2P logs an exit event for the
     * current quality.
     */
    @Override
    public void onP2pUsed(int p2pUsed) {
        if (p2pUsed == 1 && !mIsP2pPlaying) {
            mIsP2pPlaying = true;
            if (!mP2pReported) {
                mP2pReported = true;
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("play_video_by_p2p");
            }
            if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.ORIGINAL) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_original_p2p_play");
            } else if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.SMOOTH) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_smooth_p2p_play");
            }

        } else if (p2pUsed != 1 && mIsP2pPlaying) {
            mIsP2pPlaying = false;
            if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.ORIGINAL) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("original_video_exit_p2p");
            } else if (mCurrentQuality == VideoPlayerConstants.VideoPlayQuality.SMOOTH) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("smooth_video_exit_p2p");
            }
        }
    }

    /**
     * Shows the buffered percent in the loading text, but only while the panel page is available.
     */
    @Override
    public void onPlayingBufferCache(int percent) {
        if (mPanelView.checkPageAvailable()) {
            String loadingText = mContext.getResources().getString(R.string.is_buffered,
                    percent);
            mPanelView.onLoadingStartWithText(loadingText);
        }
    }

    /**
     * Init time is reported first, which needs mCurrentQuality from onInfoReady. A change of size
     * is logged and stored as "width*height", for example 1280*720. mFinalResolution takes only
     * the first change after a size was already known, so going from 1280*720 to 854*480 sets it
     * to 854*480, and later changes leave it as it is.
     */
    @Override
    public void onPrepared() {
        reportInitTime();
        mPlayerStatus = VideoPlayerPresenter.PLAYER_STATUS.PLAYER_PREPARED;
        mPanelView.onPrepared();
        new StringBuilder("video size ").append(mVideoView.getVideoWidth()).append(" ")
                .append(mVideoView.getVideoHeight());
        int videoWidth = mVideoView.getVideoWidth();
        int videoHeight = mVideoView.getVideoHeight();
        String tempResolution = null;
        if (videoWidth > 0 && videoHeight > 0) {
            tempResolution = videoWidth + "*" + videoHeight;
        }
        if (tempResolution != null && !tempResolution.equals(mResolution)) {
            if (mResolution != null && null == mFinalResolution) {
                mFinalResolution = tempResolution;
            }
            mIsFirstResolution = true;
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "video_switch_resolution", tempResolution);
            mResolution = tempResolution;
        }
    }

    /**
     * Ends the seek window, so stalls from now on count as stutters again.
     */
    @Override
    public void onSeekComplete() {
        mSeeking = false;
        mPanelView.onSeekComplete();
    }

    private BVideoView.OnReportLogListener mReportLogListener = new ReportLogListener(this);

    /**
     * seekTo treats any status other than idle or prepared, such as preparing, by only storing the
     * target position.
     */
    enum PLAYER_STATUS {
        PLAYER_IDLE,
        PLAYER_PREPARING,
        PLAYER_PREPARED
    }

    public enum OPERATION_STATUS {
        OPERATION_NONE,
        OPERATION_MODECHANGE,
        OPERATION_READRECORDER
    }
}
