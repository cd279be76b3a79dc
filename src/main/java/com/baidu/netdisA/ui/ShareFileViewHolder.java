/*
 * Holds the name TextView for one row of a ShareFileListAdapter list, along with that adapter.
 */
package com.baidu.netdisA.ui;

import android.widget.TextView;

class ShareFileViewHolder {
    final ShareFileListAdapter adapter;
    TextView nameView;

    ShareFileViewHolder(final ShareFileListAdapter adapter) {
        this.adapter = adapter;
    }
}
