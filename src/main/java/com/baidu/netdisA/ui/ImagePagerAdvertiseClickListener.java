/*
 * Forwards a click on an advertise view to the image pager activity's advertise presenter. It
 * passes the loader captured at construction, so the presenter knows which advertise was clicked.
 */
package com.baidu.netdisA.ui;

import android.view.View;

import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;

class ImagePagerAdvertiseClickListener implements View.OnClickListener {
    final AdvertiseImageLoader advertise;
    final ImagePagerActivity activity;

    ImagePagerAdvertiseClickListener(ImagePagerActivity imagePagerActivity, AdvertiseImageLoader advertiseImageLoader) {
        this.activity = imagePagerActivity;
        this.advertise = advertiseImageLoader;
    }

    @Override
    public void onClick(View view) {
        this.activity.mAdvertisePresenter.handleClick(this.advertise);
    }
}
