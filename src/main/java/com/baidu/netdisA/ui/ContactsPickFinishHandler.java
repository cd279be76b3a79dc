/*
 * Finishes the ContactsPickActivity held through WeakRefHandler when a message with what 200 or
 * 201 arrives. Every other message is ignored, and arg1 and the message payload are never read.
 */
package com.baidu.netdisA.ui;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class ContactsPickFinishHandler extends WeakRefHandler<ContactsPickActivity> {

    public ContactsPickFinishHandler(ContactsPickActivity father) {
        super(father);
    }

    @Override
    protected void handleTargetMessage(ContactsPickActivity father, Message msg) {
        switch (msg.what) {
            case 200:
            case 201:
                father.finish();
                break;
            default:
                break;
        }
    }
}
