package com.baidu.netdisA.ui.open;

import android.view.View;

class TitleBarRightClickListener2 implements View.OnClickListener {

    final NetdiskOpenTitleBar titleBar;

    TitleBarRightClickListener2(NetdiskOpenTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.rightClickListener != null) {
            titleBar.rightClickListener.onRightButtonClicked(v, titleBar.getRootView());
        }
    }
}
