/*
 * Receives the result of one advertisement image load and forwards it to the presenter's view. A
 * loaded bitmap is shown together with its loader, while a failed or cancelled load hides the view
 * with hideNow false. It holds the presenter and the loader for the life of that one request.
 */
package com.baidu.netdisA.ui.advertise.presenter;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

class AdvertiseImageListener implements ImageLoadingListener {
    final AdvertisePresenter presenter;
    final AdvertiseImageLoader advertise;

    AdvertiseImageListener(AdvertisePresenter presenter, AdvertiseImageLoader adv) {
        this.presenter = presenter;
        this.advertise = adv;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        presenter.advertiseView.hideAdvertiseView(false);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // A null or recycled bitmap is ignored, which leaves the view as it was.
        if (bitmap != null && !bitmap.isRecycled()) {
            presenter.advertiseView.showAdvertiseImage(advertise, bitmap);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        presenter.advertiseView.hideAdvertiseView(false);
    }
}
