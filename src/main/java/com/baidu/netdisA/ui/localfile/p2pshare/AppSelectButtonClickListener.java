/*
 * Forwards a tap on an app section's select button to the adapter's onSelectButtonClick, with the
 * position and button captured at construction, so the adapter can update that button.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;
import android.widget.Button;

/**
 * P2PShareFileAppsAdapter.java item select click listener.
 */
class AppSelectButtonClickListener implements View.OnClickListener {
    final P2PShareFileAppsAdapter adapter;
    final int position;
    final Button button;

    AppSelectButtonClickListener(P2PShareFileAppsAdapter adapter, int position,
            Button button) {
        this.adapter = adapter;
        this.position = position;
        this.button = button;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        adapter.onSelectButtonClick(this.position, this.button);
    }
}
