/*
 * A do-nothing IVideoPlayerView for presenter tests. Every display call is ignored, except that
 * dlnaRenderlistEnable bumps a counter the test can read. Both getActivity and getContext hand
 * back the one activity the test puts in the field. A static helper writes the account's uk by
 * reflection before a presenter reads it.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisA.ui.preview.video.view.IVideoPlayerView;

import org.robolectric.util.ReflectionHelpers;

/**
 * The player screen as its presenter sees it: it shows nothing, gives its activity and counts the
 * render lists it is told to enable.
 */
class PlayerScreen implements IVideoPlayerView {

    /**
     * Set by the test before the presenter asks for it; if it is left null, both getActivity and
     * getContext return null.
     */
    Activity activity;

    /**
     * Starts at 0 and rises by one per dlnaRenderlistEnable call, so two calls leave 2.
     */
    int renderListEnabled;

    /** Gives the signed-in account this uk, which arrives with the user info after sign-in. */
    static void setUk(long value) {
        // Written by field name through reflection on the AccountUtils singleton, so a renamed
        // field fails at run time rather than at compile time.
        ReflectionHelpers.setField(AccountUtils.getInstance(), "uk", value);
    }

    @Override public void showActionBar(boolean visible) { }
    @Override public void showVideoTitle(String fileName) { }
    @Override public void showLastPostionRecorderHint() { }
    @Override public void showDlnaEnableLoading() { }
    @Override public void dismissDlnaEnableLoading() { }
    @Override public void dlnaRenderlistEnable() { renderListEnabled++; }
    @Override public void showDlnaOperationPrompt() { }
    @Override public void initControlOperation(IVideoOperation.VideoOperationType[] operations,
            IVideoOperation operation) { }
    @Override public void onControlViewStateChanged(boolean visible) { }
    @Override public void onQualityBoxClick(boolean visible) { }
    @Override public void onVoiceSeekBarClick(boolean visible) { }
    @Override public void onPopupShow() { }
    @Override public void onVideoDelete(boolean deleteSuccess) { }
    @Override public void onPauseWithUnLogin() { }
    @Override public Activity getActivity() { return activity; }
    @Override public Context getContext() { return activity; }
    @Override public void startProgress(int resId) { }
    @Override public void stopProgress(int resId) { }
    @Override public void showError(int resId) { }
    @Override public void showError(String msg) { }
    @Override public void showSuccess(int resId) { }
    @Override public void showSuccess(String msg) { }
    /**
     * Always false, so the screen never reports itself as going away.
     */
    @Override public boolean isDestroying() { return false; }
}
