/*
 * Message handler built on WeakRefHandler. On a message whose what is 1, it opens MainActivity
 * with a custom transition and finishes the current activity; every other message is ignored.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class ActivityMessageHandler extends WeakRefHandler<Activity> {

    public ActivityMessageHandler(Activity target) {
        super(target);
    }

    @Override
    protected void handleTargetMessage(Activity activity, Message message) {
        // Does nothing when the activity is gone or already finishing, so a message that arrives
        // after the screen closes starts nothing.
        if (activity != null && !activity.isFinishing()) {
            switch (message.what) {
                case 1:
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(2130968621, 2130968623);
                    activity.finish();
                    break;

                default:
                    break;
            }
        }
    }
}
