/*
 * Finishes the settings screen when message 200 or 201 arrives and ignores every other message.
 * The activity is held weakly, so queued messages do not keep it alive, and messages that arrive
 * after it is collected are dropped.
 */
package com.baidu.netdisA.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SettingsMessageHandler extends Handler {

    private final WeakReference<SettingsActivity> activityRef;

    public SettingsMessageHandler(final SettingsActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SettingsActivity activity = activityRef.get();

        if (activity != null) {
            new StringBuilder("msg id ").append(msg.what);

            switch (msg.what) {
                case 200:
                case 201:
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
