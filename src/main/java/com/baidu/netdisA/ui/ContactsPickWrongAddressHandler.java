/*
 * Message 6 toggles the wrong-address tip on ContactsPickActivity. An arg1 of 0 shows it, an arg1
 * of 1 hides it, and any other arg1 leaves it unchanged. Messages with any other what code are
 * passed to the superclass handleMessage.
 */
package com.baidu.netdisA.ui;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class ContactsPickWrongAddressHandler extends WeakRefHandler<ContactsPickActivity> {

    public ContactsPickWrongAddressHandler(ContactsPickActivity father) {
        super(father);
    }

    @Override
    protected void handleTargetMessage(ContactsPickActivity father, Message msg) {
        switch (msg.what) {
            // show or hide the wrong address tip
            case 6:
                if (msg.arg1 == 0) {
                    father.showWrongAddressTips(true);
                } else if (msg.arg1 == 1) {
                    father.showWrongAddressTips(false);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
