/*
 * Handles a right-button click by first hiding the title bar's right-button tag view, even when no
 * listener is set. It then forwards the click to the current listener, if there is one.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {

    RightButtonClickListener(CommonTitleBar b) {
        titleBar = b;
    }

    @Override
    public void onClick(View view) {
        titleBar.mRightBtnTag.setVisibility(View.GONE);
        if (titleBar.mClickListener != null) {
            titleBar.mClickListener.onRightButtonClicked();
        }
    }

    //////////////////////////// fields
    final CommonTitleBar titleBar;
}
