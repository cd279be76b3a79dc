/*
 * Forwards back-button clicks of a TitleBarViewHolder to its clickListener, which is read at each
 * click, and does nothing while that listener is null.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.view.View;

class ViewHolderBackClickListener implements View.OnClickListener {
    final TitleBarViewHolder titleBar;

    ViewHolderBackClickListener(
            TitleBarViewHolder titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.clickListener != null) {
            titleBar.clickListener.onBackButtonClicked();
        }
    }
}
