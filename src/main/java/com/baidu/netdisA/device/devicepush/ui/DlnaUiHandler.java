/*
 * Forwards every message that reaches this handler to the activity's handleUIMessage. The target
 * comes from the WeakRefHandler base via handleTargetMessage.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class DlnaUiHandler extends WeakRefHandler {

    public DlnaUiHandler(DlnaToRelateActivity activity) {
        super(activity);
    }

    @Override
    protected void handleTargetMessage(Object target, Message msg) {
        // The cast assumes the target is the DlnaToRelateActivity given to the constructor.
        handleActivityMessage((DlnaToRelateActivity) target, msg);
    }

    protected void handleActivityMessage(DlnaToRelateActivity target, Message msg) {
        target.handleUIMessage(msg);
    }

}
