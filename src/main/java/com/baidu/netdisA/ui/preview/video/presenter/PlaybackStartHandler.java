/*
 * Runs the start step of playback on the looper of the thread that creates it. For what 10000 it
 * restores a saved position, starts the video view and marks the player as preparing; other codes
 * are ignored, as are messages that arrive after the presenter is gone.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PlaybackStartHandler extends Handler {

    private WeakReference<VideoPlayerPresenter> presenterRef;

    PlaybackStartHandler(VideoPlayerPresenter presenter) {
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoPlayerPresenter presenter = presenterRef.get();
        if (presenter != null) {
            switch (msg.what) {
                case 10000:
                    new StringBuilder().append("VideoPlayerDBG mPauseTime:").append(presenter.mPausePosition);
                    // Both positions are one-shot: each is cleared after use, so a later start
                    // does not seek to it again. If both are set, the current position is sought
                    // last and wins, and it is also kept in mSeekPosition.
                    if (presenter.mPausePosition > 0) {
                        presenter.mVideoView.seekTo(presenter.mPausePosition);
                        presenter.mPausePosition = 0;
                    }
                    if (presenter.mCurrentPosition > 0) {
                        presenter.mVideoView.seekTo(presenter.mCurrentPosition);
                        presenter.mSeekPosition = presenter.mCurrentPosition;
                        presenter.mCurrentPosition = 0;
                    }
                    presenter.mVideoView.start();
                    presenter.mPlayerStatus = VideoPlayerPresenter.PLAYER_STATUS.PLAYER_PREPARING;
                    break;
            }
        }
    }

}
