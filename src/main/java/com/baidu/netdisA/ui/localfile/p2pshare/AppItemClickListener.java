/*
 * Routes a tap on an app row to the adapter. In select mode it toggles selection using the
 * captured button and icon. Otherwise it opens the normal-mode action, at most once while the
 * adapter's mIsPopupMenuShowing flag is set.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * P2PShareFileAppsAdapter.java item click listener.
 */
class AppItemClickListener implements View.OnClickListener {
    final P2PShareFileAppsAdapter adapter;
    final int position;
    final Button button;
    final int index;
    final ImageView icon;
    final View row;

    AppItemClickListener(P2PShareFileAppsAdapter adapter, int position,
        Button button, int index, ImageView icon, View row) {
        this.adapter = adapter;
        this.position = position;
        this.button = button;
        this.index = index;
        this.icon = icon;
        this.row = row;
    }

    /**
     * Process click event.
     * @param v item
     */
    @Override
    public void onClick(View v) {
        if (adapter.mIsSelectMode) {
            adapter.processAppClickInSelectMode(this.position, this.button, this.index, this.icon);
        } else {
            // The flag is set before the normal-mode call, so a second quick tap returns early;
            // AppPopupDismissListener clears it when the popup closes.
            if (!adapter.mIsPopupMenuShowing) {
                adapter.mIsPopupMenuShowing = true;
            } else {
                return;
            }

            adapter.processAppClickInNormalMode(this.row, this.position, this.index);
        }
    }
}
