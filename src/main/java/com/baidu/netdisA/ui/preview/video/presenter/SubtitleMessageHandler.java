/*
 * Routes messages to a subtitle presenter: the WeakRefHandler base supplies the target, and this
 * subclass forwards every message unchanged to its handleMessage.
 */
package com.baidu.netdisA.ui.preview.video.presenter;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

/**
 * presenter message handler
 *
 */
class SubtitleMessageHandler extends WeakRefHandler<VideoSubtitlePresenter> {

    public SubtitleMessageHandler(VideoSubtitlePresenter instance) {
        super(instance);
    }

    @Override
    protected void handleTargetMessage(VideoSubtitlePresenter presenter, Message msg) {
        presenter.handleMessage(msg);
    }
}
