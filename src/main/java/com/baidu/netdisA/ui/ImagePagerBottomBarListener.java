/*
 * Receives results from the image pager's footer toolbar. A successful delete updates the
 * activity's view and broadcasts message 1090 with zero arguments and no objects, while a failed
 * delete shows a toast. A toolbar reset brings the image tools back.
 */
package com.baidu.netdisA.ui;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.utils.HandlerBroadcaster;
import com.baidu.netdisA.util.ToastHelper;

class ImagePagerBottomBarListener implements OnImagePagerFooterToolBarFragment.IImagePagerBottomBarListener {
    final ImagePagerActivity activity;

    ImagePagerBottomBarListener(ImagePagerActivity imagePagerActivity) {
        this.activity = imagePagerActivity;
    }

    @Override // com.baidu.netdisA.ui.OnImagePagerFooterToolBarFragment.IImagePagerBottomBarListener
    public void onDeleteResult(boolean success) {
        if (success) {
            this.activity.changeDelView();
            HandlerBroadcaster.broadcastFull(1090, 0, 0, null, null);
            // Returning here keeps the failure toast from showing after a success.
            return;
        }
        this.activity.getContext();
        ToastHelper.showToast(R.string.some_deletion_failed);
    }

    @Override // com.baidu.netdisA.ui.OnImagePagerFooterToolBarFragment.IImagePagerBottomBarListener
    public void onBottomBarReset() {
        this.activity.showImageTools();
    }
}
