/*
 * Caches the views of one subtitle list row for the subtitle list adapter; the view fields are
 * filled after construction and stay null until then.
 */
package com.baidu.netdisA.ui.preview.video;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.RotateImageView;

class SubtitleItemHolder {

    final  VideoSubtitleListAdapter adapter;
    TextView nameText;
    TextView durationText;
    ImageView iconView;
    RotateImageView rotateIcon;

    SubtitleItemHolder(VideoSubtitleListAdapter adapter) {
        this.adapter = adapter;
    }
}
