/*
 * Holds the avatar, name, description, follow button and progress bar of one row in the new-follow
 * recommendation list, plus its adapter.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class NewFollowViewHolder {
    ImageView avatar;
    TextView nameText;
    TextView descText;
    Button followButton;
    ProgressBar progressBar;

    final NewFollowRecommendAdapter adapter;

    private NewFollowViewHolder(NewFollowRecommendAdapter newFollowRecommendAdapter) {
        this.adapter = newFollowRecommendAdapter;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    NewFollowViewHolder(NewFollowRecommendAdapter newFollowRecommendAdapter, byte unused) {
        this(newFollowRecommendAdapter);
    }
}
