/*
 * Click handler for one contact row: it keeps that row's id, name and number and passes them to
 * the adapter's mOnContactButtonClick callback.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class ContactItemClickListener implements View.OnClickListener {
    final ContactsCursorAdapter adapter;
    final long contactId;
    final String contactName;
    final String contactNumber;

    ContactItemClickListener(ContactsCursorAdapter adapter, long contactId, String contactName, String contactNumber) {
        this.adapter = adapter;
        this.contactId = contactId;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
    }

    @Override
    public void onClick(View v) {
        // The callback is read when the click happens, so a click made before any callback is set
        // does nothing.
        if (adapter.mOnContactButtonClick != null) {
            adapter.mOnContactButtonClick.onContactButtonClick(contactId, contactName, contactNumber);
        }
    }
}
