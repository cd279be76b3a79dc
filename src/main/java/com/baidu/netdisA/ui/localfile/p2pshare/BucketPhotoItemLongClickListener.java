/*
 * Binds one photo view's long press to the adapter's OnPhotoLongClickListener, passing path, child
 * position and bucket position. It returns the listener's answer, or false when none is set, so
 * the press is then not consumed.
 */
package com.baidu.netdisA.ui.localfile.p2pshare;

import android.view.View;

class BucketPhotoItemLongClickListener implements View.OnLongClickListener {

    final P2PShareFileBucketsAdapter adapter;

    final String path;

    final int position;

    final int bucketPosition;

    BucketPhotoItemLongClickListener(P2PShareFileBucketsAdapter adapter,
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
    public boolean onLongClick(View v) {
        if (adapter.mOnPhotoLongClickListener != null) {
            return adapter.mOnPhotoLongClickListener.onPhotoLongClick(v, path, position,
                    bucketPosition);
        }
        return false;
    }
}
