/*
 * Extends IView with what a video player screen must offer: action-bar and title display, a hint
 * about the last recorded position, DLNA loading and prompts, setup of the control operations, and
 * reactions to control-view, quality-box, voice seek bar, popup, delete and unlogged-pause events;
 * getActivity exposes the hosting Activity.
 */
package com.baidu.netdisA.ui.preview.video.view;

import android.app.Activity;

import com.baidu.netdisA.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisA.ui.preview.video.source.IVideoOperation.VideoOperationType;
import com.baidu.netdisA.ui.view.IView;

public interface IVideoPlayerView extends IView {
    void showActionBar(boolean visible);
    void showVideoTitle(String fileName);

    void showLastPostionRecorderHint();

    void showDlnaEnableLoading();
    void dismissDlnaEnableLoading();
    void dlnaRenderlistEnable();
    // 显示DLNA操作的提示
    void showDlnaOperationPrompt();
    void initControlOperation(VideoOperationType[] operations, IVideoOperation operation);
    void onControlViewStateChanged(boolean visible);

    void onQualityBoxClick(boolean visible);

    void onVoiceSeekBarClick(boolean visible);

    void onPopupShow();

    void onVideoDelete(boolean deleteSuccess);

    void onPauseWithUnLogin();

    Activity getActivity();
}
