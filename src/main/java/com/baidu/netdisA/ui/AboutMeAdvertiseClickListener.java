/*
 * A click asks the about-me activity's advertise presenter to show the advertise image loader
 * supplied at construction. The clicked view itself is not used.
 */
package com.baidu.netdisA.ui;

import android.view.View;

import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;

class AboutMeAdvertiseClickListener implements View.OnClickListener {
    final AboutMeActivity activity;
    final AdvertiseImageLoader advertise;

    AboutMeAdvertiseClickListener(AboutMeActivity activity, AdvertiseImageLoader advertise) {
        this.activity = activity;
        this.advertise = advertise;
    }

    @Override
    public void onClick(View v) {
        activity.mAdvertisePresenter.showAdvertise(advertise);
    }

}
