/*
 * Routes a photo tap in the bucket list by the list's choice mode. With no choice mode, it opens
 * the normal-mode action once until BucketPopupDismissListener clears mIsPopupMenuShowing. In any
 * other mode, it toggles that photo's selection within its bucket.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;
import android.widget.AbsListView;

class BucketPhotoClickListener implements P2PShareFileBucketsAdapter.OnPhotoClickListener {
    final P2PShareFileBucketFragment fragment;

    BucketPhotoClickListener(P2PShareFileBucketFragment fragment) {
        this.fragment = fragment;
    }

    /** {@inheritDoc} */
    @Override
    public void onPhotoClick(View v, String path, int position, int groupPos) {
        if (fragment.mBucketListView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
            if (!fragment.mIsPopupMenuShowing) {
                fragment.mIsPopupMenuShowing = true;
            } else {
                return;
            }

            fragment.processPhotoClickInNormalMode(v, path, position, groupPos);
        } else {
            fragment.processPhotoClickInSelectMode(v, path, groupPos);
        }
    }
}
