/*
 * On a long press while the bucket list is not in multiple-choice mode, records the pressed
 * photo's path, position and bucket position on the fragment. It then looks up the bucket's
 * BucketInfo through its id and enters select mode with it, consuming the press. The recorded
 * fields are the ones BucketPhotoMenuListener reads later.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;
import android.widget.AbsListView;

class BucketPhotoLongClickListener implements P2PShareFileBucketsAdapter.OnPhotoLongClickListener {
    final P2PShareFileBucketFragment fragment;

    BucketPhotoLongClickListener(P2PShareFileBucketFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPhotoLongClick(View v, String path, int position, int groupPos) {
        if (fragment.mBucketListView.getChoiceMode() != AbsListView.CHOICE_MODE_MULTIPLE) {
            fragment.mClickPhotoPath = path;
            fragment.mClickPhotoPosition = position;
            fragment.mClickBucketPosition = groupPos;
            String bid = fragment.mBucketAdater.getBucketId(groupPos);
            // The map is keyed by bucket id, not list position, so the id is resolved through the
            // adapter first.
            BucketInfo bucketInfo = fragment.mBucketMap.get(bid);
            fragment.enterSelectModeAndSelectItem(v, bucketInfo);
            return true;
        }
        return false;
    }
}
