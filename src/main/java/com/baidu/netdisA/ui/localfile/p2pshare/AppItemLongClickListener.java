/*
 * On a long press outside select mode, asks the adapter to enter select mode with this row's
 * position and index selected, and consumes the press. In select mode it returns false, so the
 * press is not consumed.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;

/**
 * P2PShareFileAppsAdapter.java item long click listener.
 */
class AppItemLongClickListener implements View.OnLongClickListener {
    final P2PShareFileAppsAdapter adapter;
    final int position;
    final int index;

    AppItemLongClickListener(P2PShareFileAppsAdapter adapter, int position, int index) {
        this.adapter = adapter;
        this.position = position;
        this.index = index;
    }

   /** {@inheritDoc} */
    @Override
    public boolean onLongClick(View v) {
        if (!adapter.mIsSelectMode) {
            adapter.enterSelectModeAndSelectItem(this.position, this.index);
            return true;
        }
        return false;
    }
}
