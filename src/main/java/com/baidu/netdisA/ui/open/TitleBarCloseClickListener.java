/*
 * Relays a click to the owning title bar's mClickListener as a back-button event.
 */
package com.baidu.netdisA.ui.open;

import android.view.View;

class TitleBarCloseClickListener implements View.OnClickListener {

    final NetdiskOpenTitleBar titleBar;

    TitleBarCloseClickListener(NetdiskOpenTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at each click; when it is null the click does nothing.
        if (titleBar.mClickListener != null) {
            titleBar.mClickListener.onBackButtonClicked();
        }
    }
}
