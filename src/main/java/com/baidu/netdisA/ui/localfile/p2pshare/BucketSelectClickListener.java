/*
 * Forwards a tap on a bucket's select control to the adapter's OnBucketSelectButtonClickListener,
 * with the bucket position and name captured when bound; the listener is read at tap time, and a
 * tap with none set is ignored.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;

class BucketSelectClickListener implements View.OnClickListener {
    final P2PShareFileBucketsAdapter adapter;

    final int position;

    final String bucketName;

    BucketSelectClickListener(P2PShareFileBucketsAdapter adapter,
                              int position, String bucketName) {
        this.adapter = adapter;
        this.position = position;
        this.bucketName = bucketName;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mOnBucketSelectButtonClickListener != null) {
            adapter.mOnBucketSelectButtonClickListener.
                    onBucketSelectButtonClick(position, bucketName);
        }
    }
}
