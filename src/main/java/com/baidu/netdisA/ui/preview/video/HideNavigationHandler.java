package com.baidu.netdisA.ui.preview.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Hides the navigation bar of the player on the main thread; NavigationBarHideRunnable sends it
 * message 0 while the bar is changing (API 14 to 18, where the hide is not sticky).
 */
class HideNavigationHandler extends Handler {
    private final WeakReference<VideoPlayerActivity> activityRef;

    HideNavigationHandler(VideoPlayerActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<VideoPlayerActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoPlayerActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || msg.what != 0) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
