/*
 * Plain holder with package-visible, mutable references to the widgets of one push transfer row:
 * progress area, icons, title, checkbox, time, size, status and speed text, retry button and
 * spinner. Every field starts null.
 */
package com.baidu.netdisA.ui.transfer;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.RotateProgress;

final class PushTransferViewHolder {
    RelativeLayout progressContainer;

    ImageView fileIcon;

    TextView titleView;

    CheckBox checkBox;

    TextView timeView;

    TextView sizeView;

    TextView statusView;

    TextView speedView;

    Button retryButton;

    RotateProgress loadingProgress;

    ImageView actionIcon;
}
