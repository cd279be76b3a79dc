/*
 * Collects network speed samples from the player by appending every reported value to the
 * presenter's mStutterTimes list.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import com.baidu.cyberplayer.core.BVideoView.OnNetworkSpeedListener;

class NetworkSpeedListener implements OnNetworkSpeedListener {
    final VideoPlayerPresenter presenter;

    NetworkSpeedListener(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNetworkSpeedUpdate(int speed) {
        presenter.mStutterTimes.add(speed);
    }
}
