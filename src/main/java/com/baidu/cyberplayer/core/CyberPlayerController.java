/*
 * Wraps one CyberPlayer, relays its callbacks to a single PlayerEventListener, and keeps its own
 * playerState. openAndPrepare moves the state to PLAYER_INIT, onPrepared moves it to
 * PLAYER_PREPARED, and onCompletion or onError move it back to PLAYER_IDLE. Position, duration,
 * start, pause and seek calls pass through only in PLAYER_PREPARED; otherwise they do nothing or
 * return 0. Most other calls need only a live player, and return -1, 0 or null once it is gone.
 * The static directory setters must run before the constructor, which pushes their values to
 * CyberPlayer.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.IOException;

class CyberPlayerController
    implements CyberPlayer.OnBackupFileFinishListener, CyberPlayer.OnBufferingUpdateListener,
    CyberPlayer.OnCompletionListener, CyberPlayer.OnCompletionWithParamListener,
    CyberPlayer.OnErrorListener, CyberPlayer.OnInfoListener,
    CyberPlayer.OnOnLogReportListener, CyberPlayer.OnOnNetworkSpeedListener,
    CyberPlayer.OnP2pUsedListener, CyberPlayer.OnPlayingBufferCacheListener,
    CyberPlayer.OnPreparedListener, CyberPlayer.OnSeekCompleteListener
{

    private static String TAG                = "CyberPlayerController";
    private static String nativeLibsDirectory    = null;

    public static void setNativeLibsDirectory(String nativeLibsDirectory) {
        CyberPlayerController.nativeLibsDirectory = nativeLibsDirectory;
    }

    private static String nativeFilesDirectory    = null;

    public static void setNativeFilesDirectory(String nativeFilesDirectory) {
        CyberPlayerController.nativeFilesDirectory = nativeFilesDirectory;
    }

    /**
     * When true, isStreamingUrl treats every non-null URL as streaming. onCompletion clears it
     * again, so it lasts only until the next completion.
     */
    private static boolean forceProxy = false;

    public static void setForceProxy(boolean isProxyStreaming) {
        forceProxy = isProxyStreaming;
    }

    public static boolean isStreamingUrl(String streamUrl) {
        if (streamUrl == null) {
            return false;
        }
        if ((streamUrl.startsWith("http://")) || (streamUrl.startsWith("https://"))
            || (streamUrl.startsWith("rtsp://")) || (streamUrl.startsWith("rtmp://"))
            || forceProxy) {
            return true;
        }
        return false;
    }

    public static boolean isP2pUrl(String streamUrl) {
        if (streamUrl == null) {
            return false;
        }
        return  streamUrl.startsWith("p2p://");
    }

    private Context context;

    private CyberPlayer player                = null;
    private String dataSourceUrl            = null;
    private CyberPlayerSurface surface                 = null;
    /**
     * Changed only by openAndPrepare and by the onPrepared, onCompletion and onError callbacks; it
     * gates most of the player calls below.
     */
    private PlayerState playerState        = PlayerState.PLAYER_IDLE;
    /**
     * Kept within 1 or 2 by setScalingMode and reapplied to the player on every openAndPrepare.
     */
    private int scalingMode                = 2;
    private int minBufferSeconds            = 5;
    private boolean autoRestart             = false;

    private boolean networkRetry            = false;
    private Handler eventHandler             = null;
    private PlayerEventListener listener                = null;
    /**
     * Credentials and native directories are static on CyberPlayer, so they are set before the
     * CyberPlayer instance is built; the handler is only stored.
     */
    public CyberPlayerController(Context context, String accessKey, String accessSecret, String licenseKey, Handler handler) {
        CyberPlayer.setBAEKey(accessKey, accessSecret);
        if (null != nativeLibsDirectory) {
            CyberPlayer.setNativeLlibsDirectory(nativeLibsDirectory);
        }

        if (null != nativeFilesDirectory) {
            CyberPlayer.setNativeFilesDirectory(nativeFilesDirectory);
        }

        player        = new CyberPlayer(context);
        this.context = context;
        this.eventHandler = handler;

    }

    /**
     * Returns 0 outside PLAYER_PREPARED, including while preparation is still running, so callers
     * cannot tell that apart from position zero.
     */
    public double getCurrentPosition() {
        if ((player != null) && (playerState == PlayerState.PLAYER_PREPARED)) {
            double value = player.getCurrentPosition();
            return value;
        }
        return 0;
    }

    public double getDurationOf(int seconds) {
        if ((player != null) && (playerState == PlayerState.PLAYER_PREPARED)) {
            double value = player.getDuration(seconds);
            return value;
        }
        return 0;
    }

    /**
     * Not gated on playerState: whatever the player reports is returned, and -1 only once release
     * has dropped the player.
     */
    public int getVideoWidth() {
        int width = -1;
        if (player != null) {
            width = player.getVideoWidth();
        }
        return width;
    }

    public int openExtSubtitle(String subUrl) {
        if (player != null) {
            return player.openExtSubFile(subUrl);
        }
        return -1;
    }

    public Bitmap takeSnapshot() {
        if (player != null) {
            return player.takeSnapshot();
        }
        return null;
    }

    public String getCurrentPlayingUrl() {
        if (player != null) {
            return player.getCurrentPlayingUrl();
        }
        return null;
    }

    public void pause() {
        if ((player != null) && (playerState == PlayerState.PLAYER_PREPARED)) {
            player.pause();
        }
    }

    public void seekTo(double pos) {
        if ((player != null) && (playerState == PlayerState.PLAYER_PREPARED)) {
            player.seekTo(pos);
        }
    }

    public void setDecodeMode(int mode) {
        if (player != null) {
            player.setDecodeMode(mode);
        }
    }

    public void setSurface(CyberPlayerSurface surface) {
        if (player != null) {
            player.setDisplay(surface);
            this.surface = surface;
        }
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the URL and surface, then reconfigures the existing player: reset, scaling mode,
     * cloud transcoding level, display and the core listeners. This lets the controller be reused
     * for a new URL without building a new player. After release it records the URL but does
     * nothing else.
     */
    public void openAndPrepare(String url, CyberPlayerSurface surface)
    {
        this.dataSourceUrl = url;
        this.surface = surface;
        if (player != null)
        {
            // When the native library failed to load, the listener gets onError(-1100, 0) and then
            // onCompletion, both leaving the state at PLAYER_IDLE, and the player is not touched.
            if (CyberPlayerCore.nativeLoadFailed) {
                this.onError(player, -1100, 0);
                this.onCompletion(player);
                return;
            }
            player.reset();

            player.setVideoScalingMode(this.scalingMode);
            player.setVideoCloudTransLevel(1074);
            player.setDisplay(this.surface);

            player.setOnCompletionListener(this);
            player.setOnCompletionWithParamListener(this);
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            player.setOnInfoListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnBackupFileFinishListener(this);
            player.setOnP2pUsedListener(this);

            // A failed setDataSource is only printed. prepareAsync is still attempted and the
            // state still becomes PLAYER_INIT, so any failure shows up later through onError.
            try {
                player.setDataSource(this.dataSourceUrl);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if ((CyberPlayerController.isStreamingUrl(this.dataSourceUrl)) || (CyberPlayerController.isP2pUrl(this.dataSourceUrl))) {
                player.setOnBufferingUpdateListener(this);
                player.setOnPlayingBufferCacheListener(this);
                player.setOnNetworkSpeedListener(this);
                player.setOnLogReportListener(this);
            }

            try {
                player.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // Set after prepareAsync returns and announced with a 0x0 size; the real size arrives
            // with the PLAYER_PREPARED report.
            playerState = PlayerState.PLAYER_INIT;
            if (this.listener != null) {
                this.listener.onPlayStatusChanged(playerState, 0, 0);
            }
        }
    }

    /**
     * Returns false when not prepared, whatever the player itself reports.
     */
    public boolean isPlaying() {
        boolean playing = false;
        if (player != null)
        {
            if (playerState == PlayerState.PLAYER_PREPARED) {
                playing = player.isPlaying();
            }
        }
        return playing;
    }

    public double getDuration() {
        if ((player != null) && (playerState == PlayerState.PLAYER_PREPARED)) {
            double value = player.getDuration();
            return value;
        }
        return 0;
    }

    public int getVideoHeight() {
        int Height = -1;
        if (player != null) {
            Height = player.getVideoHeight();
        }
        return Height;
    }

    public String getRemoteIp() {
        String remoteIp = null;
        if (player != null) {
            remoteIp = player.getRemoteIP();
        }
        return remoteIp;
    }

    public void start() {
        if ((player != null) && (playerState == PlayerState.PLAYER_PREPARED)) {
            player.start();
        }
    }

    /**
     * Any mode other than 1 or 2 falls back to 2; for example, setScalingMode(5) stores 2. In
     * PLAYER_IDLE the value is only stored and takes effect at the next openAndPrepare.
     */
    public void setScalingMode(int mode)
    {
        if (mode == 1 || mode == 2)
        {
            this.scalingMode = mode;
        } else
        {
            scalingMode = 2;
        }

        if ((player != null) && (playerState != PlayerState.PLAYER_IDLE)) {
            player.setVideoScalingMode(this.scalingMode);
        }
    }

    public void setAutoCloudTranscoding(boolean auto) {
        if (player != null) {
            player.setAutoVideoCloudTranscoding(auto);
        }
    }

    public int getBufSize() {
        if (player != null) {
            return player.getBufSize();
        } else {
            return -1;
        }
    }

    public String getVersion() {
        if (player != null) {
            return player.getVersion();
        }
        return null;
    }

    /**
     * Unlike pause or seekTo, this is also allowed in PLAYER_INIT. It leaves playerState as it is,
     * so only a later callback or openAndPrepare changes it.
     */
    public void stop() {
        if ((player != null) && (playerState != PlayerState.PLAYER_IDLE)) {
            player.stop();
        }
    }

    public void setSubtitleVisibility(int mode) {
        if (player != null) {
            player.setSubtitleVisibility(mode);
        }
    }

    public int getBufPercent() {
        if (player != null) {
            return player.getBufPercent();
        } else {
            return -1;
        }
    }

    /**
     * Dropping the reference turns every later call into a no-op that returns its default, so the
     * controller cannot be reused afterwards.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setSubtitleColor(int color) {
        if (player != null) {
            player.setSubtitleColor(color);
        }
    }

    public int getConsumedByteSpeed() {
        if (player != null) {
            return player.getConsumedByteSpeed();
        } else {
            return -1;
        }
    }

    public void cancelMockCache() {
        if (player != null) {
            player.cancelMockCache();
        }
    }

    public void setSubtitleFontScale(int scale) {
        if (player != null) {
            player.setSubtitleFontScale(scale);
        }
    }

    /**
     * Returns 0 without a player, where the other counters return -1.
     */
    public int getLocalFileHitNum() {
        if (player != null) {
            return player.getLocalFileHitNUm();
        } else {
            return 0;
        }
    }

    public void setSubtitleAlignMethod(int method) {
        if (player != null) {
            player.setSubtitleAlignMethod(method);
        }
    }

    public void syncSubtitleManually(int sec) {
        if (player != null) {
            player.manualSyncSubtitle(sec);
        }
    }

    @Override
    public void onBackupFileFinish(CyberPlayer mp, int ret) {
        if (this.listener != null) {
            this.listener.onBackupFileFinish(ret);
        }
    }

    @Override
    public void onBufferingUpdate(CyberPlayer mp, int percent)
    {
        if (this.listener != null) {
            this.listener.onCachingUpdate(percent);
        }
    }

    /**
     * Clears the static forceProxy after notifying, so the flag is shared by every controller and
     * lasts only until a completion.
     */
    @Override
    public void onCompletion(CyberPlayer mp)
    {
        this.playerState = PlayerState.PLAYER_IDLE;
        if (this.listener != null)
        {
            this.listener.onPlayStatusChanged(this.playerState, 0, 0);
            this.listener.onCompletion();
        }
        forceProxy = false;
    }

    @Override
    public void onCompletionWithParam(CyberPlayer player, int param) {
        if (this.listener != null) {
            this.listener.OnCompletionWithParam(param);
        }
    }

    /**
     * The listener's answer is returned to the player, or false when there is no listener. The
     * state drops to PLAYER_IDLE before notifying, so calls made from the listener already see it
     * as idle.
     */
    @Override
    public boolean onError(CyberPlayer mp, int what, int extra)
    {
        boolean ret = false;
        this.playerState = PlayerState.PLAYER_IDLE;

        if (this.listener != null) {
            this.listener.onPlayStatusChanged(this.playerState, 0, 0);
            ret = this.listener.onError(what, extra);
        }
        return ret;
    }

    @Override
    public boolean onInfo(CyberPlayer mp, int what, int extra)
    {
        // Info codes 701 and 703 are reported as CACHE_START, and 702 and 704 as CACHE_END. Every
        // code, these included, is also forwarded raw through onInfo, and false is always
        // returned.
        if ((what == 701) || (what == 703)) {
            if (this.listener != null) {
                this.listener.onCacheStatusChanged(CacheStatus.CACHE_START);
            }
        } else if (((what == 702) || (what == 704))
                   && (this.listener != null)) {
            this.listener.onCacheStatusChanged(CacheStatus.CACHE_END);
        }

        if (this.listener != null) {
            this.listener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onOnLogReport(CyberPlayer player, String log) {
        if (this.listener != null)
        {
            this.listener.onLogReport(log);
        }
    }

    @Override
    public void onOnNetworkSpeedUpdate(CyberPlayer player, int speed)
    {
        if (this.listener != null)
        {
            this.listener.onNetworkSpeedUpdate(speed);
        }
    }

    @Override
    public void onP2pUsed(CyberPlayer player, int state) {
        if (this.listener != null) {
            this.listener.onP2pUsed(state);
        }
    }

    @Override
    public void onPlayingBufferCache(CyberPlayer player, int percent)
    {
        if (this.listener != null) {
            this.listener.onPlayingBufferCache(percent);
        }
    }

    /**
     * The state becomes PLAYER_PREPARED before the listener runs, so getDuration and seekTo work
     * inside onPrePared. Playback then starts automatically, whether or not a listener exists.
     */
    @Override
    public void onPrepared(CyberPlayer mp)
    {
        this.playerState = PlayerState.PLAYER_PREPARED;
        if (this.listener != null)
        {
            this.listener.onPlayStatusChanged(this.playerState, mp.getVideoWidth(), mp.getVideoHeight());
            this.listener.onPrePared();
        }
        mp.start();
    }

    @Override
    public void onSeekComplete(CyberPlayer player)
    {
        if (this.listener != null)
            this.listener.onSeekCompleted();
    }

    /**
     * Caching phases reported to PlayerEventListener.onCacheStatusChanged.
     */
    public enum CacheStatus {
        CACHE_START, CACHE_END,
    }
}
