/*
 * Forwards a tap on the footer's share button, along with the tapped view, to the fragment's
 * sharePic.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class ImageFooterShareClickListener implements View.OnClickListener {
    private final OnImagePagerFooterToolBarFragment fragment;

    ImageFooterShareClickListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sharePic(v);
    }
}
