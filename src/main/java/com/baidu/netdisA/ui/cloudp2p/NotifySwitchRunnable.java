/*
 * Writes the single conversation's notification setting to the activity's detail URI;
 * SingleConversationNotifyClickListener runs it on a worker thread.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.content.ContentValues;

class NotifySwitchRunnable implements Runnable {

    final SingleConversationNotifyClickListener parent;

    NotifySwitchRunnable(SingleConversationNotifyClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // A checked box stores 0 and an unchecked box stores 1 under is_ignore_notify, inserted
        // together with the peer's uk.
        int isIgnoreNotify = parent.activity.mNotificationCheckBox.isChecked() ? 0
                : 1;
        ContentValues values = new ContentValues(1);
        values.put("is_ignore_notify", isIgnoreNotify);
        values.put("uk", parent.activity.mUserUk);
        parent.activity.getContentResolver().insert(
                parent.activity.mDetailUri, values);
    }
}
