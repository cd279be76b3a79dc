/*
 * On tap, tells the fragment's mListener to reset the bottom bar. mListener is read at click time,
 * not when this listener is built.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class ImageFooterListenerClickListener implements View.OnClickListener {

    private final OnImagePagerFooterToolBarFragment fragment;

    ImageFooterListenerClickListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.onBottomBarReset();
    }
}
