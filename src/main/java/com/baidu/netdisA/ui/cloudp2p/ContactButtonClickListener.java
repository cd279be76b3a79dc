/*
 * Click handler for a contact row's button that passes the contact string captured at bind time to
 * the adapter's mOnContactButtonClick callback, and does nothing when no callback is set.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ContactButtonClickListener implements View.OnClickListener {
    final ContactsCursorAdapter adapter;
    final String contact;

    ContactButtonClickListener(ContactsCursorAdapter adapter, String contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mOnContactButtonClick != null) {
            adapter.mOnContactButtonClick.onContactButtonClick(contact);
        }
    }
}
