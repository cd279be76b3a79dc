/*
 * View holder caching an inbox row's icon, name view, size view and selection check box, together
 * with the owning adapter.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class P2PShareInboxViewHolder {
    ImageView icon;
    TextView nameView;
    TextView sizeView;
    CheckBox checkBox;

    final P2PShareInboxAdapter adapter;

    P2PShareInboxViewHolder(P2PShareInboxAdapter adapter) {
        this.adapter = adapter;
    }
}
