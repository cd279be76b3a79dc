/*
 * Forwards a tap on a video panel advertisement to the panel fragment's advertise presenter,
 * passing along the advertisement this listener was built with.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;

import com.baidu.netdisA.ui.advertise.loader.AdvertiseImageLoader;

class AdvertiseClickListener implements View.OnClickListener {

    final VideoPlayerPanelFragment fragment;
    final AdvertiseImageLoader advertise;

    AdvertiseClickListener(VideoPlayerPanelFragment fragment, AdvertiseImageLoader advertise) {
        this.fragment = fragment;
        this.advertise = advertise;
    }

    @Override
    public void onClick(View view) {
        // The presenter is read from the fragment at click time, so it reflects whatever the
        // fragment holds when the tap happens.
        fragment.mAdvertisePresenter.handleClick(advertise);
    }
}
