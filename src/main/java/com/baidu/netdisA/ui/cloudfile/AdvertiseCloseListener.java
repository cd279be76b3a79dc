/*
 * Closes a floating advertisement when its close control is tapped. The presenter is told which
 * loader to close, and then the fragment's floating advertisement reference is set to null.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.view.View;

import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;

class AdvertiseCloseListener implements View.OnClickListener {
    final MyNetdiskFragment fragment;
    final AdvertiseImageLoader advertise;

    AdvertiseCloseListener(MyNetdiskFragment fragment1, AdvertiseImageLoader advertise) {
        fragment = fragment1;
        this.advertise = advertise;
    }

    @Override
    public void onClick(View v) {
        fragment.mAdvertisePresenter.closeAdvertise(advertise);
        fragment.mFloatAdvertise = null;
    }
}
