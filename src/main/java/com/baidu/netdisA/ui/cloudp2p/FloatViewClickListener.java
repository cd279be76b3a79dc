/*
 * Forwards a click to changeFloatView on the image quick-send activity; the listener keeps no
 * state of its own.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

// 切换浮层
class FloatViewClickListener implements View.OnClickListener {
    final ImageQuicklySendActivity activity;

    FloatViewClickListener(ImageQuicklySendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.changeFloatView();
    }
}
