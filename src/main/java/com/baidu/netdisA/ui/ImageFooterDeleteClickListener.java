/*
 * Forwards a tap on the footer's delete button, along with the tapped view, to the fragment's
 * deletePic.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class ImageFooterDeleteClickListener implements View.OnClickListener {

    private final OnImagePagerFooterToolBarFragment fragment;

    ImageFooterDeleteClickListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.deletePic(v);
    }
}
