/*
 * Routes a click to ContactsPickActivity.onButtonPickContacts. Unlike the send listener, it does
 * not pass the clicked view on.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class ContactsPickButtonListener implements View.OnClickListener {
    final ContactsPickActivity activity;

    ContactsPickButtonListener(ContactsPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonPickContacts();
    }

}
