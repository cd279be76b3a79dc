/*
 * Image-loader callback that keeps the avatar activity's progress indicator in step with a load:
 * it shows the indicator when loading starts and hides it when the load completes or fails.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.netdisA.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class AvatarImageLoadingListener implements ImageLoadingListener {
    final AvatarViewActivity activity;

    AvatarImageLoadingListener(AvatarViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        activity.mLoadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.mLoadingProgress.setVisibility(View.GONE);
        // Only a failed load sets a placeholder background on the image view; a successful load
        // leaves the background as it was.
        activity.mImageView.setBackgroundResource(R.drawable.cloud_p2p_bg_avatar_loading);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.mLoadingProgress.setVisibility(View.GONE);
    }

    /**
     * Cancellation does nothing, so an indicator shown at the start of a cancelled load stays
     * visible.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
