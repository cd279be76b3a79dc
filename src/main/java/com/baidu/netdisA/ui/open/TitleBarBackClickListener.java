/*
 * Passes back-button clicks on to the title bar's mClickListener and does nothing while that
 * listener is null.
 */
package com.baidu.netdisA.ui.open;

import android.view.View;

class TitleBarBackClickListener implements View.OnClickListener {

    final NetdiskOpenTitleBar titleBar;

    TitleBarBackClickListener(NetdiskOpenTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.mClickListener != null) {
            titleBar.mClickListener.onBackButtonClicked();
        }
    }
}
