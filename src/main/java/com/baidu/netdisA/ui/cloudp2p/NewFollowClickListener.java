/*
 * Passes a tap on a recommended user's follow control to the adapter's follow listener, with that
 * user's id and key.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

/**
 * 点击回调
 */
class NewFollowClickListener implements View.OnClickListener {

    final NewFollowRecommendAdapter adapter;
    final long id;
    final String userKey;

    NewFollowClickListener(NewFollowRecommendAdapter newFollowRecommendAdapter, long id, String userkey) {
        this.adapter = newFollowRecommendAdapter;
        this.id = id;
        this.userKey = userkey;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mOnNewFollowClickListener != null) {
            // The source is always the literal "normal"; with no listener set, the tap does
            // nothing.
            adapter.mOnNewFollowClickListener.onClickToAddFollow(id, userKey, "normal");
        }
    }
}
