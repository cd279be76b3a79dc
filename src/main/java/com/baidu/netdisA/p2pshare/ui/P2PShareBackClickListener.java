/*
 * Click listener that sends a view click to the activity's onBackPressed, so it acts like the
 * system back key.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;

class P2PShareBackClickListener implements View.OnClickListener {
    final P2PShareActivity activity;

    P2PShareBackClickListener(P2PShareActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
