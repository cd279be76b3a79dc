package com.baidu.netdisA.ui.preview.video;

import android.os.SystemClock;

/**
 * Runs on whatever thread it is given and blocks it 200 ms per try, so up to 1 s over five tries.
 */
class NavigationBarHideRunnable implements Runnable {

    final VideoPlayerActivity activity;

    NavigationBarHideRunnable(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mNavigationBarState = VideoPlayerActivity.NavigationBarStatus.NAVIGATION_BAR_CHANGING;
        int num = 0;
        // Ask to hide the navigation bar again, at most five times, while its state is still changing
        do {
            num++;
            activity.mHideNBHandler.sendEmptyMessage(0);
            SystemClock.sleep(200);
        } while (activity.mNavigationBarState == VideoPlayerActivity.NavigationBarStatus.NAVIGATION_BAR_CHANGING
                && num < 5);
        // The state is forced to HIDE even when all five tries end while it is still changing.
        activity.mNavigationBarState = VideoPlayerActivity.NavigationBarStatus.NAVIGATION_BAR_HIDE;
    }
}
