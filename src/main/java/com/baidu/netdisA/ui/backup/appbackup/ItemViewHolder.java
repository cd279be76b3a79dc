/*
 * Holds the views of one backed-up app row; the click listener reads the actionButton's Integer
 * tag to pick install, retry or cancel.
 */
package com.baidu.netdisA.ui.backup.appbackup;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ItemViewHolder {
    ImageView icon;
    TextView sizeText;
    TextView statusText;
    TextView title;
    TextView subtitle;
    ProgressBar progressBar;
    Button actionButton;
}
