/*
 * Forwards back-button clicks of a TextTitleBar to its click listener, which is read at each
 * click, and does nothing while that listener is null.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.view.View;

class TextTitleBarBackClickListener implements View.OnClickListener {

    final TextTitleBar titleBar;

    TextTitleBarBackClickListener(
            TextTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if(titleBar.mClickListener != null){
            titleBar.mClickListener.onBackButtonClicked();
        }
    }

}
