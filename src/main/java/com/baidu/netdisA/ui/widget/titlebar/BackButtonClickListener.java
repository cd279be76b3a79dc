/*
 * Forwards a back-button click to the title bar's click listener. The listener is read at click
 * time, so one set or cleared later takes effect; with none set, the click is ignored.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {

    BackButtonClickListener(CommonTitleBar titlebar) {
        this.titleBar = titlebar;
    }

    @Override
    public void onClick(View view) {
        if (titleBar.mClickListener != null) {
            titleBar.mClickListener.onBackButtonClicked();
        }
    }

    ////////////////////////// fields
    final CommonTitleBar titleBar;
}
