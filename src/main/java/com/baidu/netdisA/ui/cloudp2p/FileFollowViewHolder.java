/*
 * Caches the title, subtitle and icon views of one row of the file follow list, with a reference
 * to the adapter passed in.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.ImageView;
import android.widget.TextView;

class FileFollowViewHolder {
    FileFollowViewHolder(GuideshareFileFollowListAdapter adapter) {
        this.adapter = adapter;
    }

    final GuideshareFileFollowListAdapter adapter;

    TextView titleText;
    TextView subtitleText;
    ImageView iconView;
}
