/*
 * Holds the icon, title and detail views of one simple list row.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.ImageView;
import android.widget.TextView;

class SimpleItemViewHolder {
    ImageView iconView;
    TextView titleView;
    TextView detailView;
}
