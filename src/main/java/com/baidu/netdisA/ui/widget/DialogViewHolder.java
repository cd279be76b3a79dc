/*
 * Plain fields holding the title, message, two buttons, icon and extra text views of one dialog
 * layout.
 */
package com.baidu.netdisA.ui.widget;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The parts of FlowAlertDialog's layout.
 */
class DialogViewHolder {
    TextView titleView;
    TextView messageView;
    Button confirmButton;
    Button cancelButton;
    ImageView iconView;
    TextView extraView;
}
