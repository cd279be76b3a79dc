/*
 * Closes a video panel advertisement through the fragment's advertise presenter when its close
 * control is tapped.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;

class AdvertiseCloseListener implements View.OnClickListener {

    final VideoPlayerPanelFragment fragment;
    final AdvertiseImageLoader advertise;

    AdvertiseCloseListener(VideoPlayerPanelFragment fragment, AdvertiseImageLoader advertise) {
        this.fragment = fragment;
        this.advertise = advertise;
    }

    @Override
    public void onClick(View view) {
        fragment.mAdvertisePresenter.closeAdvertise(advertise);
        // The fragment's float advertisement reference is cleared after closing, so it no longer
        // points at the closed advertisement.
        fragment.mFloatAdvertise = null;
    }
}
