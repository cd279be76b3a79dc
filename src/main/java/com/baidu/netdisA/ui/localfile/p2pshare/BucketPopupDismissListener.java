/*
 * Resets the fragment's mIsPopupMenuShowing when the photo popup closes, so
 * BucketPhotoClickListener accepts the next normal-mode tap.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.widget.PopupWindow;

class BucketPopupDismissListener implements PopupWindow.OnDismissListener {
    final P2PShareFileBucketFragment fragment;

    BucketPopupDismissListener(P2PShareFileBucketFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDismiss() {
        fragment.mIsPopupMenuShowing = false;
    }
}
