/*
 * Closes an advertise through the image pager activity's presenter when its close view is clicked,
 * then clears the activity's floating advertise reference.
 */
package com.baidu.netdisA.ui;

import android.view.View;

import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;

class ImagePagerAdvertiseCloseListener implements View.OnClickListener {
    final AdvertiseImageLoader advertise;
    final ImagePagerActivity activity;

    ImagePagerAdvertiseCloseListener(ImagePagerActivity imagePagerActivity, AdvertiseImageLoader advertiseImageLoader) {
        this.activity = imagePagerActivity;
        this.advertise = advertiseImageLoader;
    }

    @Override
    public void onClick(View view) {
        this.activity.mAdvertisePresenter.closeAdvertise(this.advertise);
        // Cleared after closing so the activity no longer holds the closed advertise.
        this.activity.mFloatAdvertise = null;
    }
}
