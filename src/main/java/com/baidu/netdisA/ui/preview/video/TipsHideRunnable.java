/*
 * Hides the activity's tips view; TipsHandler posts it with a 2000 ms delay when the tips fade
 * animation could not be loaded.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

class TipsHideRunnable implements Runnable {

    final TipsHandler handler;
    final VideoPlayerActivity activity;

    TipsHideRunnable(TipsHandler handler, VideoPlayerActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mTipsView.setVisibility(View.GONE);
    }
}
