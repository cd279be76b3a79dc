/*
 * Routes subtitle messages to the panel fragment's handleSubtitleMsg, passing the fragment to the
 * WeakRefHandler base, which hands it back in handleTargetMessage.
 */
package com.baidu.netdisA.ui.preview.video;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class SubtitleMessageHandler extends WeakRefHandler {

    public SubtitleMessageHandler(VideoPlayerPanelFragment c) {
        super(c);
    }

    protected void dispatchSubtitleMessage(VideoPlayerPanelFragment thiz, Message msg) {
        thiz.handleSubtitleMsg(msg);
    }

    @Override
    protected void handleTargetMessage(Object target, Message msg) {
        // The cast relies on the target being the fragment given to the constructor.
        dispatchSubtitleMessage((VideoPlayerPanelFragment) target, msg);
    }
}
