/*
 * Links the playback progress seek bar to the panel fragment. Every progress change updates the
 * time text. Starting a drag shows the large position label and stops progress refresh messages,
 * and releasing seeks both the player and the subtitles to the same position.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;
import android.widget.SeekBar;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerPanelFragment fragment;

    ProgressSeekBarListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.updateCurrentTime(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.mBigCurrpostion.setVisibility(View.VISIBLE);
        // Both the player view and the UI handler must exist before refresh messages are removed.
        if (fragment.mVideoPlayerView != null && fragment.mUIHandler != null) {
            // stop refreshing the progress while the user drags
            fragment.mUIHandler.removeMessages(1);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.mBigCurrpostion.setVisibility(View.GONE);
        // The seek statistics key is set before seekTo, so it is already in place when the
        // presenter performs the seek.
        fragment.mVideoPlayerPresenter.mSeekStatKey = "seek_bar_video_seek_step";
        fragment.mVideoPlayerPresenter.seekTo(seekBar.getProgress());
        fragment.mVideoSubtitlePresenter.seekTo(seekBar.getProgress());
    }
}
