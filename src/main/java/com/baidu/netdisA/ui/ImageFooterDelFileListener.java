/*
 * Callback for the image pager footer's delete-confirmation dialog. OK asks the fragment to send
 * the delete request; cancel does nothing.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class ImageFooterDelFileListener implements DialogCtrListener {

    private final OnImagePagerFooterToolBarFragment fragment;

    ImageFooterDelFileListener(OnImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        fragment.sendRequestDelFile();
    }
}
