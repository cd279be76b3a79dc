/*
 * Holds one child row's widgets, looked up once in BaseTransferAdapter.createViewHolder and kept
 * as the row view's tag so that recycled rows skip findViewById. The adapters set and read its
 * fields directly.
 */
package com.baidu.netdisA.ui.transfer;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.RotateProgress;

final class TransferViewHolder {
    ImageView iconView;
    TextView nameView;
    TextView sizeView;
    TextView statusView;
    TextView speedView;
    RelativeLayout itemLayout;
    ImageView actionIcon;
    CheckBox checkBox;
    RelativeLayout bottomLayout;
    Button actionButton;
    RotateProgress progressView;
    LinearLayout retryLayout;
}
