/*
 * Sends a tap on the title bar's back control to the activity's titleBack method.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    TitleBackClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.titleBack();
    }
}
