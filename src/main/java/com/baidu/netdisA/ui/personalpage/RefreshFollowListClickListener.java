/*
 * Retry handler for the follow list's empty view: it puts the empty view into its loading state,
 * then has the activity fetch the list from the server again with true.
 */
package com.baidu.netdisA.ui.personalpage;

import android.view.View;

import com.baidu.netdisA.R;

class RefreshFollowListClickListener implements View.OnClickListener {
    final FollowListActivity activity;

    RefreshFollowListClickListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mEmptyView.setLoading(R.string.refresh_button_text);
        activity.getFollowListFromServer(true);
    }
}
