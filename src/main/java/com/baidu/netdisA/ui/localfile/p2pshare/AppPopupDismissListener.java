/*
 * Clears the adapter's mIsPopupMenuShowing flag when the popup closes, so AppItemClickListener
 * accepts the next normal-mode tap.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.widget.PopupWindow;

/**
 * P2PShareFileAppsAdapter.java popup dismiss listener.
 */
class AppPopupDismissListener implements PopupWindow.OnDismissListener {
    final P2PShareFileAppsAdapter adapter;

    AppPopupDismissListener(P2PShareFileAppsAdapter adapter) {
        this.adapter = adapter;
    }

    /** {@inheritDoc} */
    @Override
    public void onDismiss() {
        adapter.mIsPopupMenuShowing = false;
    }
}
