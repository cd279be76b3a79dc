/*
 * Click handler that reaches the hosting follow-list tab activity through the fragment and asks it
 * to create an empty group.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

class CreateEmptyGroupClickListener implements View.OnClickListener {
    final FollowListTabBaseFragment fragment;

    CreateEmptyGroupClickListener(FollowListTabBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getFollowListTabActivity().creatEmptyGroup();
    }
}
