/*
 * Applies the player's numbered events to a BVideoView on the thread whose looper was current when
 * that view was built, since the view creates this handler in a field initializer. It reads and
 * writes the view's package-private fields directly: engine, surface, playState, duration,
 * idleTicks and the widgets reached through the static bridges. Code 2 creates and opens the
 * engine, and code 3 reacts to state changes. Code 4 is a progress tick that re-posts itself every
 * updateIntervalMs and hides the controller after a run of idle ticks. Codes 5 to 10 and 109
 * handle cache display, subtitles and the surface.
 */
package com.baidu.cyberplayer.core;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.baidu.cyberplayer.core.CyberPlayerController.CacheStatus;

// Runs the video view's player events on the UI thread
class BVideoView$PlayerEventHandler extends Handler
{

    /**
     * View whose fields this handler shares; it is never replaced after construction.
     */
    final BVideoView videoView;

    BVideoView$PlayerEventHandler(BVideoView bvideoview)
    {
        videoView = bvideoview;
    }

    @Override
    public void handleMessage(Message message)
    {
        // The view posts 2 from start(), 3 from onPlayStatusChanged, 5 from onCacheStatusChanged,
        // 6 from onPlayingBufferCache, 8 from onCompletion, 9 from surfaceChanged and
        // surfaceCreated, and 10 from stopPlayback; 4 comes from here, from onSeekCompleted and
        // from the PREPARED branch.
        switch (message.what)
        {
        case 2:
            // create the engine and the surface, then open the video
            if (videoView.playState == PlayerState.PLAYER_IDLE)
            {
                // The engine takes the static keys set through setAKSK at this moment and reports
                // back to the view as its listener, so keys set later do not reach it.
                videoView.engine = new CyberPlayerController(videoView.context, BVideoView.mAccessKey, BVideoView.mSecretKey, videoView.videoPath, videoView.eventHandler);
                videoView.engine.setListener(videoView);
                videoView.engine.setAutoCloudTranscoding(videoView.mockCacheEnabled);
                videoView.engine.setDecodeMode(videoView.decodeMode);
                // The spinner stays up until the PREPARED branch of code 3 hides it for the same
                // kinds of URL.
                if ((CyberPlayerController.isP2pUrl(videoView.videoPath) || CyberPlayerController.isStreamingUrl(videoView.videoPath)) && videoView.cacheInfoEnabled)
                {
                    BVideoView.setLoadingVisible(videoView, true);
                }
                // A surface kept from an earlier run, such as one held by retainLastFrame, is
                // reused rather than rebuilt.
                if (videoView.surface == null)
                {
                    videoView.surface = new CyberPlayerSurface(videoView.context);
                    videoView.surface.getHolder().addCallback(videoView);
                    videoView.surfaceContainer.removeAllViews();
                    videoView.surfaceContainer.addView(videoView.surface, new RelativeLayout.LayoutParams(-2, -2));
                    videoView.surface.setZOrderMediaOverlay(true);
                }
                // Modes 1 to 3 open right away; DECODE_HW (0) is opened later by surfaceCreated
                // once the new surface exists.
                if (videoView.decodeMode == 1 || videoView.decodeMode == 2 || videoView.decodeMode == 3)
                {
                    videoView.engine.setScalingMode(videoView.scalingMode);
                    videoView.engine.openAndPrepare(videoView.videoPath, videoView.surface);
                }
                videoView.seekSubtitle(0);
            }
            break;

        case 3:
            // play state changed
            if (videoView.eventHandler != null)
            {
                // Teardown on IDLE hides the indicators, stops the tick loop and releases the
                // engine; clearing startSent lets the next start() post code 2 again.
                if (videoView.playState == PlayerState.PLAYER_IDLE)
                {
                    BVideoView.setLoadingVisible(videoView, false);
                    BVideoView.setCacheTextVisible(videoView, false);
                    // With retainLastFrame set, the surface and its last picture are kept for the
                    // next run.
                    if (!videoView.retainLastFrame)
                    {
                        videoView.surfaceContainer.removeAllViews();
                        videoView.surface = null;
                    }
                    videoView.eventHandler.removeMessages(4);
                    if (videoView.engine != null)
                    {
                        videoView.engine.release();
                        videoView.engine = null;
                        videoView.startSent = false;
                    }
                } else
                if (videoView.playState == PlayerState.PLAYER_PREPARED)
                {
                    if (CyberPlayerController.isP2pUrl(videoView.videoPath) || CyberPlayerController.isStreamingUrl(videoView.videoPath))
                    {
                        BVideoView.setLoadingVisible(videoView, false);
                    }
                    // Removing before sending keeps exactly one tick loop pending, even if
                    // PREPARED arrives twice.
                    videoView.eventHandler.removeMessages(4);
                    videoView.eventHandler.sendEmptyMessage(4);
                }
                // The controller is refreshed for every state, not only for IDLE and PREPARED.
                if (videoView.mMediaController != null)
                {
                    videoView.mMediaController.UpdateUI(videoView.playState);
                }
            }
            break;

        case 4:
            // periodic progress update and auto-hide of the controller
            if (videoView.eventHandler == null || videoView.engine == null || videoView.mMediaController == null || videoView.mMediaController.getIsDragging())
            {
                break;
            }
            if (videoView.engine.isPlaying())
            {
                // Visibility 0 is View.VISIBLE; while the controller is hidden the idle count is
                // reset and no progress is pushed.
                if (videoView.mMediaController.getVisibility() != 0)
                {
                    videoView.idleTicks = 0;
                    videoView.eventHandler.sendEmptyMessageDelayed(4, videoView.updateIntervalMs);
                    break;
                }
                // idleTicks counts visible ticks and is zeroed by any touch. With the defaults of
                // 200 ms and 30, the 31st tick (31 > 30), about 6.2 s, hides the controller.
                videoView.idleTicks = videoView.idleTicks + 1;
                if (videoView.mMediaController.getVisibility() == 0 && videoView.idleTicks > videoView.hideDelayTicks)
                {
                    videoView.mMediaController.hide();
                    videoView.idleTicks = 0;
                }
                // Position and duration are truncated to int before going to the controller;
                // progress is pushed again after setMax when the duration is non-zero.
                int i = (int)videoView.engine.getCurrentPosition();
                BVideoView.updateProgress(videoView, i);
                videoView.duration = (int)videoView.engine.getDuration();
                videoView.mMediaController.setMax(videoView.duration);
                if (videoView.duration != 0)
                {
                    BVideoView.updateProgress(videoView, i);
                }
                videoView.eventHandler.sendEmptyMessageDelayed(4, videoView.updateIntervalMs);
                break;
            }
            // The post-increment compares the count before it is raised, so while paused the hide
            // happens on the 32nd visible tick with the default 30; the loop keeps running while
            // paused.
            if (videoView.mMediaController.getVisibility() == 0 && videoView.idleTicks++ > videoView.hideDelayTicks)
            {
                videoView.idleTicks = 0;
                videoView.mMediaController.hide();
            }
            videoView.eventHandler.sendEmptyMessageDelayed(4, videoView.updateIntervalMs);
            break;

        case 5:
            // cache status changed
            if (videoView.cacheInfoEnabled)
            {
                boolean flag;
                // Only CACHE_START shows the spinner and the text; any other status hides both.
                if ((CacheStatus)message.obj == CacheStatus.CACHE_START)
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                BVideoView.setLoadingVisible(videoView, flag);
                BVideoView.setCacheTextVisible(videoView, flag);
            } else
            {
                BVideoView.setLoadingVisible(videoView, false);
                BVideoView.setCacheTextVisible(videoView, false);
            }
            break;

        case 6:
            // arg1 is shown as a whole percent, e.g. 45 becomes "Caching: 45%".
            BVideoView.setCacheText(videoView, (new StringBuilder("Caching: ")).append(message.arg1).append("%").toString());
            break;

        case 7:
            // arg1 is a percentage of the duration
            int j = (int)((double)message.arg1 / 100D * (double)videoView.duration);
            if (videoView.duration != 0)
            {
                BVideoView.updateCacheProgress(videoView, j);
            }
            break;

        case 8:
            if (videoView.subtitleManager != null)
            {
                videoView.subtitleManager.releaseSubtitle();
            }
            break;

        case 9:
            // re-attach a surface when playback runs without one
            if (!videoView.surfaceReleased && videoView.surface == null && (Build.VERSION.SDK_INT < 16 || videoView.decodeMode == BVideoView.DECODE_SW) && videoView.isPlaying())
            {
                videoView.surfaceContainer.removeAllViews();
                videoView.surface = new CyberPlayerSurface(videoView.context);
                videoView.surface.getHolder().addCallback(videoView);
                videoView.surfaceContainer.addView(videoView.surface, new RelativeLayout.LayoutParams(-2, -2));
                // The new surface registers the view as its holder callback and is handed to the
                // engine, so frames and surface lifecycle events resume.
                videoView.engine.setSurface(videoView.surface);
            }
            break;

        case 10:
            // Views are removed only while the surface is still alive; once surfaceDestroyed has
            // run, the container is left as is.
            if (!videoView.surfaceReleased)
            {
                videoView.surfaceContainer.removeAllViews();
            }
            break;

        case 109:
            // arg1 is used unchanged as the controller's progress value.
            BVideoView.updateProgress(videoView, message.arg1);
            break;

        default:
            break;
        }
    }
}
