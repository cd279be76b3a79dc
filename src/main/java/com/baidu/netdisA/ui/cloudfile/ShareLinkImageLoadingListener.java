/*
 * Finishes a share-by-link once the preview image load ends. The receiver supplies the progress
 * dialog and the file's name, size and paths. Every outcome except "started" dismisses that
 * dialog. Success shares using the loaded bitmap. Failure shares through a different
 * shareDataWithPic call with no bitmap.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class ShareLinkImageLoadingListener implements ImageLoadingListener {
    final FileListFragment.ShareByLinkResultReceiver receiver;
    final FileListFragment fragment;
    final String shareUrl;

    ShareLinkImageLoadingListener(FileListFragment.ShareByLinkResultReceiver receiver, FileListFragment fragment, String shareUrl) {
        this.receiver = receiver;
        this.fragment = fragment;
        this.shareUrl = shareUrl;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // A cancelled load only dismisses the dialog and shares nothing.
        this.receiver.mDialog.dismiss();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        this.receiver.mDialog.dismiss();
        // The link and the bitmap are passed as the last two arguments.
        this.fragment.shareDataWithPic(this.receiver.mName, this.receiver.mSize, this.receiver.mServerPath, this.receiver.mFullPath, this.shareUrl, bitmap);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        this.receiver.mDialog.dismiss();
        this.fragment.shareDataWithPic(this.receiver.mName, this.receiver.mSize, this.receiver.mServerPath, this.receiver.mFullPath, this.receiver.mServerPath, this.shareUrl);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }
}
