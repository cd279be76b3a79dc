package com.baidu.netdisA.ui.preview.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the clock in the player's title bar on every minute tick.
 */
class TimeTickReceiver extends BroadcastReceiver {
    final VideoPlayerActivity activity;

    TimeTickReceiver(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            activity.setTitleBarTimeView();
        }
    }
}
