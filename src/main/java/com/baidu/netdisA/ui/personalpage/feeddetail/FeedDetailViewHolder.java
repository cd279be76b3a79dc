/*
 * Caches the views of one feed detail row together with the adapter that owns it.
 */
package com.baidu.netdisA.ui.personalpage.feeddetail;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.ui.personalpage.widget.NetdiskFollowView;

class FeedDetailViewHolder {

    private FeedDetailViewHolder(FeedDetailAdapter adapter) {
        owner = adapter;
    }

    /**
     * Package-visible constructor. The byte argument is ignored and only chains to the private
     * one.
     */
    FeedDetailViewHolder(FeedDetailAdapter adapter, byte unused) {
        this(adapter);
    }

    TextView contentText;
    ImageView avatarImage;
    TextView nameText;
    TextView timeText;
    TextView moreText;
    TextView likeText;
    TextView commentText;
    TextView shareText;
    NetdiskFollowView followView;
    final FeedDetailAdapter owner;
}
