/*
 * Does the same as AppSelectButtonClickListener: a tap passes the captured position and button to
 * the adapter's onSelectButtonClick, and the clicked view is ignored.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;
import android.widget.Button;

/**
 * P2PShareFileAppsAdapter.java select click listener.
 */
class AppSelectClickListener implements View.OnClickListener {
    final P2PShareFileAppsAdapter adapter;
    final int position;
    final Button button;

    AppSelectClickListener(P2PShareFileAppsAdapter adapter, int position, Button button) {
        this.adapter = adapter;
        this.position = position;
        this.button = button;
    }

    /**
     * Process select button click event.
     * @param v select button
     */
    @Override
    public void onClick(View v) {
        adapter.onSelectButtonClick(this.position, this.button);
    }
}
