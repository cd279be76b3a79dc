/*
 * Relays a click to the owning title bar's rightClickListener, passing the clicked view and the
 * bar's root view.
 */
package com.baidu.netdisA.ui.open;

import android.view.View;

class TitleBarActionClickListener implements View.OnClickListener {

    final NetdiskOpenTitleBar titleBar;

    TitleBarActionClickListener(NetdiskOpenTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so a listener set later still applies; when none is set the click is
        // ignored.
        if (titleBar.rightClickListener != null) {
            titleBar.rightClickListener.onRightButtonClicked(v, titleBar.getRootView());
        }
    }
}
