/*
 * Forwards a tap on the footer's download button, along with the tapped view, to the fragment's
 * downloadPic.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class ImageFooterDownloadClickListener implements View.OnClickListener {

    private final OnImagePagerFooterToolBarFragment fragment;

    ImageFooterDownloadClickListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.downloadPic(v);
    }
}
