/*
 * Click listener that calls the activity's showQuit with false.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;

class P2PShareQuitClickListener implements View.OnClickListener {

    final P2PShareActivity activity;

    P2PShareQuitClickListener(P2PShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showQuit(false);
    }
}
