/*
 * Holds the icon, title and detail views of one share row.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.ImageView;
import android.widget.TextView;

class ShareItemViewHolder {
    ImageView iconView;
    TextView titleView;
    TextView detailView;
}
