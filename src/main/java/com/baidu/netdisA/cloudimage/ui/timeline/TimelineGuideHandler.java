/*
 * Passes each message it handles to handAnimMessage on the owning guide view, which the
 * WeakRefHandler base supplies.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class TimelineGuideHandler extends WeakRefHandler<TimelineGuideView> {

    public TimelineGuideHandler(TimelineGuideView owner) {
        super(owner);
    }

    @Override
    protected void handleTargetMessage(TimelineGuideView owner, Message msg) {
        owner.handAnimMessage(msg);
    }
}
