/*
 * Plain holder for one list row's icon and four text views; it has no logic of its own.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.ImageView;
import android.widget.TextView;

class BatchTransferTaskViewHolder {
    ImageView icon;
    TextView titleText;
    TextView subtitleText;
    TextView detailText;
    TextView extraText;

    BatchTransferTaskViewHolder() {

    }
}
