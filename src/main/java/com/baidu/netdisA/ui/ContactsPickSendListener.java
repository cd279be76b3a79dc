/*
 * A click calls ContactsPickActivity.onButtonSend and, unlike the pick listener, passes the
 * clicked view along.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class ContactsPickSendListener implements View.OnClickListener {
    final ContactsPickActivity activity;

    ContactsPickSendListener(ContactsPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonSend(v);
    }

}
