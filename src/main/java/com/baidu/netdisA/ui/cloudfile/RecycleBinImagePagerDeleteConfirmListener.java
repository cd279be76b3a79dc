/*
 * Accepting the delete dialog in the recycle-bin image pager makes the footer fragment send its
 * delete request; cancelling does nothing.
 */
package com.baidu.netdisA.ui.cloudfile;

import com.baidu.netdisA.ui.manager.DialogCtrListener;

class RecycleBinImagePagerDeleteConfirmListener implements DialogCtrListener {
    RecycleBinImagePagerDeleteConfirmListener(RecycleBinImagePagerFooterFragment fragment) {
        this.fragment = fragment;
    }

    final RecycleBinImagePagerFooterFragment fragment;

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        fragment.sendRequestDelFile();
    }
}
