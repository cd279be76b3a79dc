/*
 * Passes every message received through WeakRefHandler straight to
 * ContactsPickActivity.handleRecipientMessage, without looking at its what code.
 */
package com.baidu.netdisA.ui;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class ContactsPickRecipientHandler extends WeakRefHandler<ContactsPickActivity> {

    public ContactsPickRecipientHandler(ContactsPickActivity father) {
        super(father);
    }

    @Override
    protected void handleTargetMessage(ContactsPickActivity father, Message msg) {
        father.handleRecipientMessage(msg);
    }
}
