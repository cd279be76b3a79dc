/*
 * Holds the views of one AlbumOperationAdapter row: thumbnail, text fields, avatar, badge, check
 * mark and follow button, plus a final reference to the adapter, which is set at construction.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.personalpage.widget.NetdiskFollowView;

class AlbumOperationViewHolder {

    final AlbumOperationAdapter adapter;

    ImageView thumbView;

    TextView titleView;

    TextView sizeView;

    TextView timeView;

    TextView countView;

    TextView pathView;

    TextView nameView;

    ImageView badgeView;

    ImageView avatarView;

    TextView infoView;

    TextView dateView;

    ImageView checkView;

    NetdiskFollowView followView;

    AlbumOperationViewHolder(AlbumOperationAdapter adapter) {
        this.adapter = adapter;
    }
}
