/*
 * Caches the avatar, name, selection and role views of one member cell;
 * MemberCursorAdapter.newView fills them in.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.ImageView;
import android.widget.TextView;

class MemberViewHolder {

    ImageView avatarView;
    TextView nameView;
    ImageView selectView;
    ImageView roleView;

    private MemberViewHolder() {
    }

    MemberViewHolder(byte ignored) {
        this();
    }
}
