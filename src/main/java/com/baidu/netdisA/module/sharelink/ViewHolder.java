/*
 * Holds one row's views so ShareFileAdapter can reach them through the view tag without repeated
 * lookups; the fragment is stored at construction.
 */
package com.baidu.netdisA.module.sharelink;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView nameView;

    TextView dateView;

    TextView sizeView;

    ImageView iconView;

    CheckBox checkBox;

    final  MutilShareFileFragment fragment;

    ViewHolder(MutilShareFileFragment talblecloudfilefragment) {
        super();
        fragment = talblecloudfilefragment;
    }
}
