/*
 * Finishes the weakly held activity on message what 1, skipping the message when the activity is
 * gone or already finishing; other messages are ignored.
 */
package com.baidu.netdisA.ui.advertise;

import android.app.Activity;
import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class FinishActivityHandler extends WeakRefHandler<Activity> {
    public FinishActivityHandler(Activity f) {
        super(f);
    }

    @Override
    protected void handleTargetMessage(Activity ac, Message msg) {
        if (ac == null || ac.isFinishing()) {
            return;
        }

        switch (msg.what) {
            case 1:
                ac.finish();
                break;
            default:
                break;
        }
    }
}
