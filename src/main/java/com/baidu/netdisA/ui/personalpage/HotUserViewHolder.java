/*
 * Caches the avatar, name, intro and follow button views of one hot user row.
 * HotUserAdapter.newView fills the fields and sets the holder as the row's tag, and bindView reads
 * it back.
 */
package com.baidu.netdisA.ui.personalpage;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.widget.ProgressButton;

class HotUserViewHolder {

    ImageView avatar;
    /**
     * Binding View
     */
    TextView nameText;

    TextView introText;

    ProgressButton followButton;

    /**
     * 热点用户Fragment
     */
    final HotUserFragment fragment;

    HotUserViewHolder(HotUserFragment fragment) {
        this.fragment = fragment;
    }
}
