/*
 * Declares the callbacks a video player panel view implements: page-state checks, access to the
 * BVideoView that plays the video, and notifications for preparation, loading progress and text,
 * errors, play-button state, completion, pause and resume, quality, subtitle and online-play
 * changes, paused-subtitle loading, seek completion and a refused start.
 */
package com.baidu.netdisA.ui.preview.video.view;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.netdisA.preview.video.VideoPlayerConstants;
import com.baidu.netdisA.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;

public interface IVideoPlayerPanelView {
    void showProgressView();
    boolean checkPageAvailable();
    boolean checkPageHasExit();
    BVideoView getBVideoView();
    void onPrepared();
    void onLoadingStartWithText(final String text);
    void onLoadingStart();
    void updateLoadingText(int stringId);
    void onLoadingEnd();
    void onErrorCompletion(final int count);
    void onError(final int errorCode);
    void onPlayButtonStateChange(boolean isPlaying);
    void onComplete(boolean isRapidUpload);
    void onVideoPause(boolean isFromFilePreview);
    void onVideoResume(boolean isFileDeleted);
    void onUpdateQuality(VideoPlayQuality current);
    void onUpdateSubtitleEnable(final boolean enable);
    void onUpdateIsOnlinePlay(final boolean isOnline);
    void onLoadPauseSubtitle(SubtitleInfo info);
    void onSeekComplete();
    void onStartForbid();
}
