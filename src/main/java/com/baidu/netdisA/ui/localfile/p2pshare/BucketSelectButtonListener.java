/*
 * When a bucket's select button is pressed, switches the fragment into select mode if the list had
 * no choice mode. It then selects every photo in the bucket, or deselects them all if all were
 * already selected.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.widget.AbsListView;

class BucketSelectButtonListener implements P2PShareFileBucketsAdapter.OnBucketSelectButtonClickListener {
    final P2PShareFileBucketFragment fragment;

    BucketSelectButtonListener(P2PShareFileBucketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBucketSelectButtonClick(int position, String bucketName) {
        if (fragment.mBucketListView.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
            fragment.setSelectMode(true);
        }

        boolean select = !fragment.isAllSelectedBucket(bucketName);
        fragment.selectBucket(position, bucketName, select);
    }
}
