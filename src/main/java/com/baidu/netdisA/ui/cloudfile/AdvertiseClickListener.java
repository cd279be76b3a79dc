/*
 * Forwards a click on an advertisement view to the fragment's advertisement presenter. It passes
 * the loader captured at construction, so the presenter knows which advertisement was tapped.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;

class AdvertiseClickListener implements View.OnClickListener {
    final MyNetdiskFragment fragment;
    final AdvertiseImageLoader advertise;

    AdvertiseClickListener(MyNetdiskFragment fragment1, AdvertiseImageLoader advertise) {
        fragment = fragment1;
        this.advertise = advertise;
    }

    @Override
    public void onClick(View v) {
        fragment.mAdvertisePresenter.handleClick(advertise);
    }
}
