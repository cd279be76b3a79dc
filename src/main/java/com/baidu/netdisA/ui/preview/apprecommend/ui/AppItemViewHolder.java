/*
 * Keeps the name, summary, icon, status icon, radio button and progress bar views of one
 * recommended-app row together.
 */
package com.baidu.netdisA.ui.preview.apprecommend.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

final class AppItemViewHolder {
    TextView nameText;

    TextView summaryText;

    ImageView icon;

    ImageView statusIcon;

    RadioButton selectRadio;

    ProgressBar progressBar;
}
