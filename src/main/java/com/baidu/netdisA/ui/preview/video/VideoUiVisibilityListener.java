/*
 * Tracks whether the system navigation bar is hidden for VideoPlayerActivity and, when it
 * reappears, asks the activity to go back to full-screen mode.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

class VideoUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final VideoPlayerActivity videoActivity;

    VideoUiVisibilityListener(VideoPlayerActivity activity) {
        videoActivity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Only the hide-navigation flag is checked; any other visibility change counts as shown.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            videoActivity.mNavigationBarState = VideoPlayerActivity.NavigationBarStatus.NAVIGATION_BAR_HIDE;
        } else {
            videoActivity.mNavigationBarState = VideoPlayerActivity.NavigationBarStatus.NAVIGATION_BAR_SHOW;
            videoActivity.showFullScreenMode(true);
        }

    }
}
