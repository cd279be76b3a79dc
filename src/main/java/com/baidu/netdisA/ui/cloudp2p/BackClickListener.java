/*
 * Forwards a back-button click to the image quick-send activity's onBackClicked; the listener
 * keeps no state of its own.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

// 返回按钮事件
class BackClickListener implements View.OnClickListener {
    final ImageQuicklySendActivity activity;

    BackClickListener(ImageQuicklySendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackClicked();
    }
}
