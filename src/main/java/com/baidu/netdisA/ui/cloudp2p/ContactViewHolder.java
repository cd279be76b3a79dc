/*
 * Holds the views of one contact row (avatar, name, time, status, and accept and reject buttons)
 * tied to its adapter; the constructor is private.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    final ContactsCursorAdapter adapter;

    private ContactViewHolder(ContactsCursorAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView avatarView;
    TextView nameView;
    TextView timeView;
    Button acceptButton;
    Button rejectButton;
    TextView statusView;
}
