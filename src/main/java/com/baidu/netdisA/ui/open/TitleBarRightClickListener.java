/*
 * Passes right-button clicks, with the clicked view and the title bar's root view, on to
 * rightClickListener when one is set.
 */
package com.baidu.netdisA.ui.open;

import android.view.View;

class TitleBarRightClickListener implements View.OnClickListener {

    final NetdiskOpenTitleBar titleBar;

    TitleBarRightClickListener(NetdiskOpenTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.rightClickListener != null) {
            titleBar.rightClickListener.onRightButtonClicked(v, titleBar.getRootView());
        }
    }
}
