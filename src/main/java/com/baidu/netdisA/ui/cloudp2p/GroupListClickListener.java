/*
 * Click handler in the follow list that asks the owning tab activity to switch to the group list
 * page.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class GroupListClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        fragment.getFollowListTabActivity().toGroupListPage();
    }

    final FollowListFragment fragment;

    GroupListClickListener(FollowListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
