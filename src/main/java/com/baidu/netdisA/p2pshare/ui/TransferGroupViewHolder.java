/*
 * Holds a group row's title view so BaseTransferListAdapter can reuse it.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.widget.TextView;

class TransferGroupViewHolder {
    // ui
    TextView titleView;

    final BaseTransferListAdapter adapter;

    TransferGroupViewHolder(BaseTransferListAdapter adapter) {
        this.adapter = adapter;
    }
}
