/*
 * Binds one photo view's tap to the adapter's OnPhotoClickListener, passing the view, the photo
 * path, its child position and the bucket position. The listener is read at tap time, so one set
 * after binding still applies.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;

class BucketPhotoItemClickListener implements View.OnClickListener {
    final P2PShareFileBucketsAdapter adapter;

    final String path;

    final int position;

    final int bucketPosition;

    BucketPhotoItemClickListener(P2PShareFileBucketsAdapter adapter,
                                 String path, int position, int bucketPosition) {
        this.adapter = adapter;
        this.path = path;
        this.position = position;
        this.bucketPosition = bucketPosition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // With no listener set, the tap is silently dropped.
        if (adapter.mOnPhotoClickListener != null) {
            adapter.mOnPhotoClickListener.onPhotoClick(v, path, position,
                    bucketPosition);
        }
    }
}
