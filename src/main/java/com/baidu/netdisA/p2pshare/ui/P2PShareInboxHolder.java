/*
 * View holder caching an inbox row's icon, status icon, name and size views, together with the
 * owning adapter.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.widget.ImageView;
import android.widget.TextView;

class P2PShareInboxHolder {
    ImageView icon;
    ImageView statusIcon;
    TextView nameView;
    TextView sizeView;

    final P2PShareInboxAdapter adapter;

    P2PShareInboxHolder(P2PShareInboxAdapter adapter) {
        this.adapter = adapter;
    }
}
